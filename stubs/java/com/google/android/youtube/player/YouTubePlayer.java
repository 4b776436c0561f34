/*
 * ErrorReason here has only UNKNOWN, where the real API's enum lists many failure reasons.
 */
package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player interface, with the members ActivityPlay
 * calls. internal.YouTubePlayerImpl implements it over the stand-in embedded player.
 */
public interface YouTubePlayer {

    void release();

    int getCurrentTimeMillis();

    void loadVideo(String videoId, int timeMillis);

    void setFullscreen(boolean fullscreen);

    /** Autoplay on load. */
    void b(boolean autoplay);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoaded(String videoId);

        void onLoading();

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        UNKNOWN
    }

    interface Provider {
        void initialize(String apiKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}

package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player interface, with the members ActivityPlay
 * calls. com.google.android.youtube.player.a.t implements it over the stand-in embedded player.
 */
public interface YouTubePlayer {

    /** Releases the player. */
    void a();

    /** Current playback position in milliseconds. */
    int b();

    /** Loads and plays a video from the given position in milliseconds. */
    void a(String videoId, int timeMillis);

    /** Enters or leaves fullscreen. */
    void a(boolean fullscreen);

    /** Autoplay on load. */
    void b(boolean autoplay);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    /** a: loading, b: ad started, c: video started, d: video ended. */
    interface PlayerStateChangeListener {
        void onLoaded(String videoId);

        void a();

        void b();

        void c();

        void d();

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

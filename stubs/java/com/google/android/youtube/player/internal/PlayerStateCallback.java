package com.google.android.youtube.player.internal;

/** Stand-in for the YouTube Android Player API's player state callback. */
public final class PlayerStateCallback {
    public abstract static class Stub {
        public abstract void onLoaded(String videoId);

        /** Error, by reason name. */
        public abstract void onError(String reasonName);

        public abstract void onLoading();

        public abstract void onAdStarted();

        public abstract void onVideoStarted();

        public abstract void onVideoEnded();
    }
}

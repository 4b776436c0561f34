package com.google.android.youtube.player.internal;

/** Stand-in for the YouTube Android Player API's fullscreen callback. */
public final class FullscreenCallback {
    public abstract static class Stub {
        public abstract void onFullscreen(boolean fullscreen);
    }
}

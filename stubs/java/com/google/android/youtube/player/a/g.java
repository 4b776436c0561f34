package com.google.android.youtube.player.a;

/** Stand-in for the YouTube Android Player API's fullscreen callback. */
public final class g {
    public abstract static class a_2 {
        public abstract void a(boolean fullscreen);
    }
}

package com.google.android.youtube.player.a;

/**
 * Stand-in for the YouTube Android Player API's connection client to the YouTube service. There is
 * no service here, so there is nothing to tell it.
 */
public final class d {
    public void a(boolean isPlaying) {
    }

    public void d() {
    }
}

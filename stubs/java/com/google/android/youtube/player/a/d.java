package com.google.android.youtube.player.a;

/**
 * Stand-in for the YouTube Android Player API's connection client to the YouTube service. There is
 * no service here: it only keeps the playing flag and whether it was disconnected.
 */
public final class d {
    private boolean playing;
    private boolean disconnected;

    public void a(boolean isPlaying) {
        playing = isPlaying;
    }

    public void d() {
        disconnected = true;
    }
}

/*
 * Both methods have empty bodies.
 */
package com.google.android.youtube.player.internal;

/**
 * Stand-in for the YouTube Android Player API's connection client to the YouTube service. There is
 * no service here, so there is nothing to tell it.
 */
public final class ConnectionClient {
    public void a(boolean isPlaying) {
    }

    public void d() {
    }
}

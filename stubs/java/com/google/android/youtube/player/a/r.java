package com.google.android.youtube.player.a;

/** Stand-in for the YouTube Android Player API's unchecked wrapper of a remote failure. */
public final class r extends RuntimeException {
    public r(Throwable cause) {
        super(cause);
    }
}

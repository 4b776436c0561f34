package com.google.android.youtube.player.internal;

/** Stand-in for the YouTube Android Player API's null check. */
public final class Preconditions {
    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}

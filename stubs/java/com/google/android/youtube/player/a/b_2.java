package com.google.android.youtube.player.a;

/** Stand-in for the YouTube Android Player API's null check. */
public final class b_2 {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}

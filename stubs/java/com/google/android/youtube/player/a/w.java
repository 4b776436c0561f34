package com.google.android.youtube.player.a;

/** Stand-in for the YouTube Android Player API's object unwrapper: objects pass unwrapped here. */
public final class w {
    public static Object a(Object wrapped) {
        return wrapped;
    }
}

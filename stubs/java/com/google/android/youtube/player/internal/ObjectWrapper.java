package com.google.android.youtube.player.internal;

/** Stand-in for the YouTube Android Player API's object unwrapper: objects pass unwrapped here. */
public final class ObjectWrapper {
    public static Object unwrap(Object wrapped) {
        return wrapped;
    }
}

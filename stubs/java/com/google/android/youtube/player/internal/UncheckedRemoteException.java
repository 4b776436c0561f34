package com.google.android.youtube.player.internal;

/** Stand-in for the YouTube Android Player API's unchecked wrapper of a remote failure. */
public final class UncheckedRemoteException extends RuntimeException {
    public UncheckedRemoteException(Throwable cause) {
        super(cause);
    }
}

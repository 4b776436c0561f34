package com.google.android.youtube.player.internal;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;

/**
 * Stand-in for the YouTube Android Player API's embedded player (a device-bound player that is not
 * rebuilt here). It plays nothing: it remembers the video, position and fullscreen state, reports
 * loaded and started to the state listener on each load, and endVideo() reports the end, for runs
 * and tests.
 */
public final class EmbeddedPlayer {
    private final View view;
    private FullscreenCallback.Stub fullscreenListener;
    private PlayerStateCallback.Stub stateListener;
    private String videoId;
    private int positionMillis;
    private boolean fullscreen;

    public EmbeddedPlayer(View view) {
        this.view = view;
    }

    public void setOnFullscreenListener(FullscreenCallback.Stub listener) throws RemoteException {
        fullscreenListener = listener;
    }

    public void setPlayerStateChangeListener(PlayerStateCallback.Stub listener) throws RemoteException {
        stateListener = listener;
    }

    /** Loads a video and starts it from the given position. */
    public void loadVideo(String videoId, int timeMillis) throws RemoteException {
        this.videoId = videoId;
        this.positionMillis = timeMillis;
        if (stateListener != null) {
            stateListener.onLoaded(videoId);
            // Loaded and started are reported at once, with no onLoading between them; with no
            // listener set, the load is silent.
            stateListener.onVideoStarted();
        }
    }

    /** Enters or leaves fullscreen and reports it. */
    public void setFullscreen(boolean fullscreen) throws RemoteException {
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    public void c(boolean autoplay) throws RemoteException {
    }

    /** Current position in milliseconds. */
    public int getCurrentTimeMillis() throws RemoteException {
        // The position never advances while playing: it stays at the loaded time until endVideo
        // sets it to 0.
        return positionMillis;
    }

    /** Release. */
    public void a(boolean finishing) throws RemoteException {
    }

    /** The player's view. */
    public Object s() throws RemoteException {
        return view;
    }

    public void a(Configuration newConfig) throws RemoteException {
    }

    public boolean a(int keyCode, KeyEvent keyEvent) throws RemoteException {
        return false;
    }

    public boolean b(int keyCode, KeyEvent keyEvent) throws RemoteException {
        return false;
    }

    public boolean a(Bundle savedInstanceState) throws RemoteException {
        return false;
    }

    public void e(boolean isFullscreen) throws RemoteException {
    }

    public void l() throws RemoteException {
    }

    public void m() throws RemoteException {
    }

    public void n() throws RemoteException {
    }

    public void o() throws RemoteException {
    }

    public void p() throws RemoteException {
    }

    public void q() throws RemoteException {
    }

    public Bundle r() throws RemoteException {
        return new Bundle();
    }

    /** The video the player holds. */
    public String videoId() {
        return videoId;
    }

    /** Plays the loaded video to its end: the state listener hears that the video ended. */
    public void endVideo() {
        positionMillis = 0;
        if (stateListener != null) {
            stateListener.onVideoEnded();
        }
    }
}

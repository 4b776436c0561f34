package com.google.android.youtube.player.a;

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
public final class f {
    private final View view;
    private g.a_2 fullscreenListener;
    private i.a_2 stateListener;
    private String videoId;
    private int positionMillis;
    private boolean fullscreen;

    public f(View view) {
        this.view = view;
    }

    public void a(g.a_2 listener) throws RemoteException {
        fullscreenListener = listener;
    }

    public void a(i.a_2 listener) throws RemoteException {
        stateListener = listener;
    }

    /** Loads a video and starts it from the given position. */
    public void b(String videoId, int timeMillis) throws RemoteException {
        this.videoId = videoId;
        this.positionMillis = timeMillis;
        if (stateListener != null) {
            stateListener.a(videoId);
            stateListener.c();
        }
    }

    /** Enters or leaves fullscreen and reports it. */
    public void b(boolean fullscreen) throws RemoteException {
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.a(fullscreen);
        }
    }

    public void c(boolean autoplay) throws RemoteException {
    }

    /** Current position in milliseconds. */
    public int h() throws RemoteException {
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
            stateListener.d();
        }
    }
}

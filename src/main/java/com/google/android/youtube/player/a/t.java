package com.google.android.youtube.player.a;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;

public final class t implements com.google.android.youtube.player.YouTubePlayer {

    private d a;
    private f b;

    public t(d connectionClient, f embeddedPlayer) {
        this.a =
                com.google.android.youtube.player.a.b_2.a(connectionClient, "connectionClient cannot be null");
        this.b =
                com.google.android.youtube.player.a.b_2.a(embeddedPlayer, "embeddedPlayer cannot be null");
    }

    @Override
    public void release() {
        // Same as c(true), so the connection client is also told playback is active and then d()
        // is called on it.
        c(true);
    }

    public void a(Configuration newConfig) {
        try {
            b.a(newConfig);
        } catch (RemoteException e) {
            // Every call to the embedded player turns a RemoteException into r. No method here
            // declares a checked exception, so r must be unchecked and callers are not forced to
            // catch it.
            throw new r(e);
        }
    }

    @Override
    public void setOnFullscreenListener(final com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener listener) {
        try {
            // Wraps the caller's listener in the callback type the embedded player accepts. A null
            // listener fails only when a callback arrives, not here.
            b.a(new g.a_2() {

                @Override
                public void a(boolean fullscreen) {
                    listener.onFullscreen(fullscreen);
                }
            });
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    @Override
    public void setPlayerStateChangeListener(final com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener listener) {
        try {
            b.a(new i.a_2() {

                @Override
                public void a(String videoId) {
                    listener.onLoaded(videoId);
                }

                @Override
                public void b(String reasonName) {
                    com.google.android.youtube.player.YouTubePlayer.ErrorReason reason;
                    try {
                        // valueOf throws IllegalArgumentException for an unmatched name and
                        // NullPointerException for null. Both fall back to UNKNOWN, so the
                        // listener never receives null.
                        reason = com.google.android.youtube.player.YouTubePlayer.ErrorReason.valueOf(reasonName);
                    }
                    catch (IllegalArgumentException e) {
                        reason = com.google.android.youtube.player.YouTubePlayer.ErrorReason.UNKNOWN;
                    }
                    catch (NullPointerException e) {
                        reason = com.google.android.youtube.player.YouTubePlayer.ErrorReason.UNKNOWN;
                    }
                    listener.onError(reason);
                }

                @Override
                public void a() {
                    listener.onLoading();
                }

                @Override
                public void b() {
                    listener.onAdStarted();
                }

                @Override
                public void c() {
                    listener.onVideoStarted();
                }

                @Override
                public void d() {
                    listener.onVideoEnded();
                }
            });
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    @Override
    public void loadVideo(String videoId, int timeMillis) {
        try {
            b.b(videoId, timeMillis);
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        try {
            b.b(fullscreen);
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    public boolean a(int keyCode, KeyEvent keyEvent) {
        try {
            return b.a(keyCode, keyEvent);
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    public boolean a(Bundle savedInstanceState) {
        try {
            return b.a(savedInstanceState);
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    @Override
    public int getCurrentTimeMillis() {
        try {
            return b.h();
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    @Override
    public void b(boolean autoplay) {
        try {
            b.c(autoplay);
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    public boolean b(int keyCode, KeyEvent keyEvent) {
        try {
            return b.b(keyCode, keyEvent);
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    public View c() {
        try {
            return (View) w.a(b.s());
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    /**
     * Order matters: the embedded player is updated before the connection client. Because each
     * catch rethrows, a.d() runs only if both calls succeeded.
     */
    public void c(boolean isPlaying) {
        try {
            // A RemoteException here skips a.a(isPlaying), so the two sides can disagree.
            b.a(isPlaying);
            a.a(isPlaying);
        } catch (RemoteException e) {
            throw new r(e);
        }
        a.d();
    }

    public void d() {
        try {
            b.m();
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    public void d(boolean isFullscreen) {
        try {
            b.e(isFullscreen);
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    public void e() {
        try {
            b.n();
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    public void f() {
        try {
            b.o();
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    public void g() {
        try {
            b.p();
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    public void h() {
        try {
            b.q();
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    public void i() {
        try {
            b.l();
        } catch (RemoteException e) {
            throw new r(e);
        }
    }

    public Bundle j() {
        try {
            return b.r();
        } catch (RemoteException e) {
            throw new r(e);
        }
    }
}

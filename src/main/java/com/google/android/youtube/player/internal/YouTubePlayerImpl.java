/*
 * Adapts an embedded player object to the YouTubePlayer interface. Almost every method forwards
 * one call to embeddedPlayer and rethrows any RemoteException as UncheckedRemoteException. The
 * listener setters wrap the caller's listener in a callback stub that embeddedPlayer invokes.
 * c(boolean) is the only method that also calls connectionClient, and it always calls
 * embeddedPlayer first. Both collaborators are set in the constructor and never reassigned in this
 * class.
 */
package com.google.android.youtube.player.internal;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;

public final class YouTubePlayerImpl implements com.google.android.youtube.player.YouTubePlayer {

    private ConnectionClient connectionClient;
    private EmbeddedPlayer embeddedPlayer;

    /**
     * Each argument passes through Preconditions.checkNotNull with a message naming it, and the
     * field keeps what that call returns.
     */
    public YouTubePlayerImpl(ConnectionClient connectionClient, EmbeddedPlayer embeddedPlayer) {
        this.connectionClient =
                Preconditions.checkNotNull(connectionClient, "connectionClient cannot be null");
        this.embeddedPlayer =
                Preconditions.checkNotNull(embeddedPlayer, "embeddedPlayer cannot be null");
    }

    @Override
    public void release() {
        // Same as c(true), so the connection client is also told playback is active and then d()
        // is called on it.
        c(true);
    }

    public void a(Configuration newConfig) {
        try {
            embeddedPlayer.a(newConfig);
        } catch (RemoteException e) {
            // Every call to the embedded player turns a RemoteException into
            // UncheckedRemoteException. No method here declares a checked exception, so it must
            // be unchecked and callers are not forced to catch it.
            throw new UncheckedRemoteException(e);
        }
    }

    @Override
    public void setOnFullscreenListener(final com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener listener) {
        try {
            // Wraps the caller's listener in the callback type the embedded player accepts. A null
            // listener fails only when a callback arrives, not here.
            embeddedPlayer.setOnFullscreenListener(new FullscreenCallback.Stub() {

                @Override
                public void onFullscreen(boolean fullscreen) {
                    // The listener runs on whatever thread the embedded player uses for the
                    // callback; nothing here switches threads.
                    listener.onFullscreen(fullscreen);
                }
            });
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    @Override
    public void setPlayerStateChangeListener(final com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener listener) {
        try {
            // Every callback passes its arguments straight to the listener, except onError, which
            // first turns the reason name into an ErrorReason.
            embeddedPlayer.setPlayerStateChangeListener(new PlayerStateCallback.Stub() {

                @Override
                public void onLoaded(String videoId) {
                    listener.onLoaded(videoId);
                }

                @Override
                public void onError(String reasonName) {
                    // valueOf matches constant names exactly, including case, so a lower-case form
                    // of a valid name also ends up as UNKNOWN.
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
                public void onLoading() {
                    listener.onLoading();
                }

                @Override
                public void onAdStarted() {
                    listener.onAdStarted();
                }

                @Override
                public void onVideoStarted() {
                    listener.onVideoStarted();
                }

                @Override
                public void onVideoEnded() {
                    listener.onVideoEnded();
                }
            });
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    @Override
    public void loadVideo(String videoId, int timeMillis) {
        try {
            // videoId and timeMillis are passed through unchanged, and neither is checked here.
            embeddedPlayer.loadVideo(videoId, timeMillis);
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        try {
            embeddedPlayer.setFullscreen(fullscreen);
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    public boolean a(int keyCode, KeyEvent keyEvent) {
        try {
            // Returns exactly the boolean the embedded player returns. a(Bundle),
            // getCurrentTimeMillis and b(int, KeyEvent) below work the same way.
            return embeddedPlayer.a(keyCode, keyEvent);
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    public boolean a(Bundle savedInstanceState) {
        try {
            return embeddedPlayer.a(savedInstanceState);
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    @Override
    public int getCurrentTimeMillis() {
        try {
            return embeddedPlayer.getCurrentTimeMillis();
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    @Override
    public void b(boolean autoplay) {
        try {
            // b(boolean) forwards to embeddedPlayer.c, so the method names on the two sides do not
            // line up here.
            embeddedPlayer.c(autoplay);
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    public boolean b(int keyCode, KeyEvent keyEvent) {
        try {
            return embeddedPlayer.b(keyCode, keyEvent);
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    public View c() {
        try {
            // The result of embeddedPlayer.s() goes through ObjectWrapper.unwrap and is cast to
            // View. A result that is not a View throws ClassCastException.
            return (View) ObjectWrapper.unwrap(embeddedPlayer.s());
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    /**
     * Order matters: the embedded player is updated before the connection client. Because each
     * catch rethrows, connectionClient.d() runs only if both calls succeeded.
     */
    public void c(boolean isPlaying) {
        try {
            // A RemoteException here skips connectionClient.a(isPlaying), so the two sides can
            // disagree.
            embeddedPlayer.a(isPlaying);
            connectionClient.a(isPlaying);
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
        // Sits outside the try, so any exception that leaves the block above skips it, including
        // unchecked ones the catch does not handle.
        connectionClient.d();
    }

    public void d() {
        try {
            embeddedPlayer.m();
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    public void d(boolean isFullscreen) {
        try {
            // d(boolean) forwards to embeddedPlayer.e, another pair whose names differ.
            embeddedPlayer.e(isFullscreen);
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    /**
     * e, f, g, h and i each forward to one no-argument embedded method, in the pairs e to n, f to
     * o, g to p, h to q and i to l. Each wraps failures the same way.
     */
    public void e() {
        try {
            embeddedPlayer.n();
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    public void f() {
        try {
            embeddedPlayer.o();
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    public void g() {
        try {
            embeddedPlayer.p();
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    public void h() {
        try {
            embeddedPlayer.q();
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    public void i() {
        try {
            embeddedPlayer.l();
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }

    public Bundle j() {
        try {
            // Returns the embedded player's Bundle as it comes; this class neither copies nor
            // inspects it.
            return embeddedPlayer.r();
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
    }
}

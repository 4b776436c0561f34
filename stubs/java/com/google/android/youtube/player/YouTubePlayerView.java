package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.youtube.player.a.d;
import com.google.android.youtube.player.a.f;
import com.google.android.youtube.player.a.t;

/**
 * Stand-in for the YouTube Android Player API's player view. initialize hands the listener a real
 * com.google.android.youtube.player.a.t over the stand-in connection client and embedded player.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private f embeddedPlayer;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        embeddedPlayer = new f(this);
        listener.onInitializationSuccess(this, new t(new d(), embeddedPlayer), false);
    }

    /** The embedded player of the last initialize, for runs and tests to drive. */
    public f embeddedPlayer() {
        return embeddedPlayer;
    }
}

package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.youtube.player.internal.ConnectionClient;
import com.google.android.youtube.player.internal.EmbeddedPlayer;
import com.google.android.youtube.player.internal.YouTubePlayerImpl;

/**
 * Stand-in for the YouTube Android Player API's player view. initialize hands the listener a real
 * YouTubePlayerImpl over the stand-in connection client and embedded player.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private EmbeddedPlayer embeddedPlayer;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        // The API key is ignored and initialization succeeds at once, synchronously, with
        // wasRestored false; each call replaces the embedded player.
        embeddedPlayer = new EmbeddedPlayer(this);
        listener.onInitializationSuccess(this, new YouTubePlayerImpl(new ConnectionClient(), embeddedPlayer), false);
    }

    /** The embedded player of the last initialize, for runs and tests to drive. */
    public EmbeddedPlayer embeddedPlayer() {
        return embeddedPlayer;
    }
}

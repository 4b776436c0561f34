package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API's base activity (a device-bound player that is not
 * rebuilt here). A plain Activity.
 */
public class YouTubeBaseActivity extends Activity {
}

package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's tracker (no analytics service here). It keeps and logs each
 * hit, with the screen name set last.
 */
public class Tracker {
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    /** Sets the screen name of the hits that follow. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        // Hits are kept and logged, never sent to a service; &cd takes the latest screen name,
        // even null.
        sent.put("&cd", screenName);
        hits.add(sent);
        Log.i("Tracker", sent.toString());
    }

    /** The hits sent so far. */
    public List<Map<String, String>> hits() {
        return hits;
    }
}

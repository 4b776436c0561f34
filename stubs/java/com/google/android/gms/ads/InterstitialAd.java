package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's full-screen ad (an ad service is not rebuilt here). It never
 * has an ad ready.
 */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * The listener is dropped, so onAdClosed never fires here.
     */
    public void setAdListener(AdListener listener) {
    }

    /** Never: there is no ad here. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

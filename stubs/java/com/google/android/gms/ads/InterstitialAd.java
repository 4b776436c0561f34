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

    public void setAdListener(AdListener listener) {
    }

    /** Whether an ad is ready: never. */
    public boolean a() {
        return false;
    }

    /** Show: there is never an ad to show. */
    public void b() {
    }
}

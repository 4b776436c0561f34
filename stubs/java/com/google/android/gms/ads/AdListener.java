/*
 * Nothing in these ads classes ever calls this listener.
 */
package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's ad listener (an ad service is not rebuilt here). */
public abstract class AdListener {

    public void onAdClosed() {
    }
}

/*
 * The builder here has only build(), with no request options.
 */
package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's ad request (an ad service is not rebuilt here). */
public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

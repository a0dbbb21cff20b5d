/*
 * Stand-in for Google Mobile Ads' AdRequest: an ad service that is not rebuilt here. A request
 * carries nothing, since the InterstitialAd stand-in sends none.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

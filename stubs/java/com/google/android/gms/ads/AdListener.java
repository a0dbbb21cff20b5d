/*
 * Stand-in for Google Mobile Ads' AdListener: an ad service that is not rebuilt here. The
 * callbacks are empty; the InterstitialAd stand-in never calls them, since it has no ad network.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}

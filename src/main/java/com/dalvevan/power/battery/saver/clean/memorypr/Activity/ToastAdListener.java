/*
 * An AdListener whose five overridden callbacks all have empty bodies, so subclasses such as the
 * one in MainActivity override only the events they need. The stored context is never read here.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Activity;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ToastAdListener extends AdListener {
    private Context mContext;

    public ToastAdListener(Context context) {
        mContext = context;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdLeftApplication() {
    }
}

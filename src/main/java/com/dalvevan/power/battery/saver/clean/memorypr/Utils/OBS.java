package com.dalvevan.power.battery.saver.clean.memorypr.Utils;

import android.app.Application;

/**
 * The app's Application. It keeps the running instance so that code with no Context of its own,
 * such as DeviceUtils, can reach the device.
 */
public class OBS extends Application {
    private static OBS mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null.
        mInstance = this;
    }

    public static OBS getInstance() {
        return mInstance;
    }
}

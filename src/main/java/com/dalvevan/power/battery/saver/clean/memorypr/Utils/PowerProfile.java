/*
 * Each getter looks up the named method, with the given parameter types, on the hidden class at
 * call time. It invokes that method on the instance built in the constructor, then unboxes the
 * returned Number.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Utils;

import android.content.Context;

/**
 * Reaches the platform's hidden PowerProfile through reflection. Any failure is printed and the
 * call gives 0.
 */
public class PowerProfile {
    private static final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
    private Object mPowerProfile;

    public PowerProfile(Context context) {
        try {
            // If construction fails, the field stays null, and any later invoke then fails and
            // gives 0.
            mPowerProfile = Class.forName(POWER_PROFILE_CLASS).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public double getAveragePower(String type) {
        return invoke("getAveragePower", new Class<?>[]{String.class}, type).doubleValue();
    }

    public double getAveragePower(String type, int level) {
        return invoke("getAveragePower", new Class<?>[]{String.class, int.class}, type, level).doubleValue();
    }

    public int getNumCpuClusters() {
        return invoke("getNumCpuClusters", new Class<?>[0]).intValue();
    }

    private Number invoke(String method, Class<?>[] types, Object... args) {
        try {
            return (Number) Class.forName(POWER_PROFILE_CLASS).getMethod(method, types).invoke(mPowerProfile, args);
        } catch (Exception e) {
            e.printStackTrace();
            // Returned boxed as an Integer, so both doubleValue and intValue still work on it.
            return 0;
        }
    }
}

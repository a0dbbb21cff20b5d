package com.dalvevan.power.battery.saver.clean.memorypr.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {
    private static final String PREFERENCE_NAME = "battery_saver";

    /**
     * Keeps a Boolean or Integer value under key in the app's preferences.
     */
    public static void saveToPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        // A value of any other type, including null, writes nothing.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        editor.apply();
    }

    /**
     * Returns the value stored under key when it is of the given type, else defaultValue.
     */
    public static Object getValueFromPreference(Context context, Class<?> type, String key, Object defaultValue) {
        Object value = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getAll().get(key);
        // isInstance is false for null, so a missing key gives defaultValue. A value stored under
        // another type, such as an Integer read as Boolean, also gives defaultValue.
        return type.isInstance(value) ? value : defaultValue;
    }

    /**
     * Pads 0-9 to two characters, so 7 becomes "07"; longer values are returned unchanged.
     */
    public static String DigitPad(int myNumber) {
        String mNumber = String.valueOf(myNumber);
        // Negative numbers are never padded: -5 is already two characters.
        if (mNumber.length() < 2) {
            mNumber = "0" + mNumber;
        }
        return mNumber;
    }
}

package com.dalvevan.power.battery.saver.clean.memorypr.Utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;

/**
 * Reads and switches the device settings behind the quick toggles, and tells how many minutes of
 * battery each current setting saves.
 */
public class DeviceUtils {

    /**
     * OBS.getInstance is only set once OBS.onCreate has run.
     */
    private static ContentResolver getContentResolver() {
        return OBS.getInstance().getContentResolver();
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Brightness from 0 to 255.
     */
    public static int getScreenBrightness() {
        // An unset value reads as 0, which brightnessTimeCalculation counts as the full 60
        // minutes.
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * mode 0 is manual and 1 automatic; value is from 0 to 255.
     */
    public static void setScreenBrightness(ContentResolver contentResolver, int mode, int value) {
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, value);
    }

    public static int getScreenTimeoutInMillis() {
        // An unset value reads as 0, which screenlockTimeCalculation counts as the full 60
        // minutes.
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    public static void setScreenTimeOut(ContentResolver contentResolver, int millis) {
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, millis);
    }

    public static boolean getSyncStatus(Context context) {
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void setSync(Context context, boolean enabled) {
        ContentResolver.setMasterSyncAutomatically(enabled);
    }

    public static boolean getWifiState(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    public static void turnOnWifi(Context context, boolean enabled) {
        getWifiManager(context).setWifiEnabled(enabled);
    }

    public static boolean getBluetoothState() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public static void turnOnBluetooth(boolean enabled) {
        if (enabled) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            BluetoothAdapter.getDefaultAdapter().disable();
        }
    }

    /**
     * The battery current in mA, whichever way it flows; the gauge gives microamperes signed by
     * the direction of flow.
     */
    public static int getBatteryCurrent(Context context) {
        // Integer division truncates. For example, -350000 µA gives 350, and anything under 1000
        // µA gives 0.
        return Math.abs(((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)) / 1000;
    }

    /**
     * Wi-Fi off saves 60 minutes, on saves none.
     */
    public static int wifiTimeCalculate() {
        return getWifiState(OBS.getInstance()) ? 0 : 60;
    }

    /**
     * Bluetooth off saves 45 minutes, on saves none.
     */
    public static int bluetoothTimeCalculate() {
        return getBluetoothState() ? 0 : 45;
    }

    /**
     * Auto-sync off saves 30 minutes, on saves none.
     */
    public static int syncTimeCalculate() {
        return getSyncStatus(OBS.getInstance()) ? 0 : 30;
    }

    /**
     * From 60 minutes at brightness 0 down to none at 255, e.g. 65 saves 44.
     */
    public static int brightnessTimeCalculation() {
        // Multiplying before dividing keeps precision in integer math. For example, 200 gives 55 *
        // 60 / 255 = 12.
        return (255 - getScreenBrightness()) * 60 / 255;
    }

    /**
     * From 60 minutes at no timeout down to none at 10 minutes or more, e.g. 30 s saves 57.
     */
    public static int screenlockTimeCalculation() {
        // The timeout is capped at 600 s. For example, 120 s gives (600 - 120) / 10 = 48.
        return (600 - Math.min(getScreenTimeoutInMillis() / 1000, 600)) / 10;
    }
}

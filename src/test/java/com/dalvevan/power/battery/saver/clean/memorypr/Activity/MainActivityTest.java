/*
 * Robolectric tests of the main screen, plus static helpers that the other screen tests import.
 * setUp posts a sticky battery broadcast at 50 percent, discharging, so any receiver for that
 * action gets a state at once. batteryData builds the app's own estimate broadcast with the extras
 * the screen reads. open launches the screen and waits 5 s of looper time. icon and text read a
 * view's drawable resource and its text, and estimates counts the estimate broadcasts sent so far.
 * Tests that touch brightness or timeout grant or deny the write-settings app op first.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevan.power.battery.saver.clean.memorypr.R;
import com.dalvevan.power.battery.saver.clean.memorypr.Services.BatteryTrack;
import com.dalvevan.power.battery.saver.clean.memorypr.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Estimate broadcasts carry this action. estimates counts broadcasts with it, and the receiver
     * test looks it up.
     */
    public static final String GET_BATTERY_DATA = "com.dalvevan.power.battery.saver.clean.memorypr.GET_BATTERY_DATA";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private MainActivity main;

    @Before
    public void setUp() {
        // The broadcast is sticky, so it also reaches receivers registered after it was sent.
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    public static Intent battery(int status) {
        // Level 50 over scale 100 gives 50 percent.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PRESENT, true);
    }

    public static Intent batteryData(String status, String hour, String minute) {
        // Hour and minute are strings, already zero-padded like "01", while the percentage is an
        // int.
        return new Intent(GET_BATTERY_DATA).putExtra("BatteryStatus", status).putExtra("BatteryPercentage", 50)
                .putExtra("BatteryTimeHour", hour).putExtra("BatteryTimeMinute", minute);
    }

    /** Grants or denies the write-settings permission: AppOpsManager.MODE_ALLOWED or MODE_ERRORED. */
    public static void writeSettings(Application app, int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Application.APP_OPS_SERVICE);
        // Settings.System.canWrite consults this op for the app's uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    public static void idle(long millis) {
        // Advances the main looper clock by millis and runs every message that falls due, so
        // idle(0) runs only what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the main screen from the launcher and waits out onResume's delay. */
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle(5000);
    }

    private int icon(int id) {
        // Gives the drawable resource the image was loaded from, for comparison with R.drawable
        // ids.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private long estimates() {
        // Counts every recorded broadcast with this action, including any the test sent itself.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> GET_BATTERY_DATA.equals(i.getAction())).count();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void opensWithTheDeviceState() {
        writeSettings(app, AppOpsManager.MODE_ALLOWED);
        ((WifiManager) app.getSystemService(Application.WIFI_SERVICE)).setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        // Wi-Fi off, Bluetooth and sync on, a 2 min timeout and brightness 100 should appear as
        // the icons checked below.
        open();
        assertEquals(R.drawable.wifi_disble, icon(R.id.wifi_control));
        assertEquals(R.drawable.bluethooth_enable, icon(R.id.bloothtooth_control));
        assertEquals(R.drawable.sync_enable, icon(R.id.sync_control));
        assertEquals(R.drawable.lock_2min, icon(R.id.screenlock_control));
        assertEquals(R.drawable.brightness_25, icon(R.id.brightness_control));
    }

    @Test
    public void showsEachEstimateThatArrives() {
        open();
        // A charging estimate shows the charge-time layout and joins hour and minute as "01:20".
        app.sendBroadcast(batteryData("Charging", "01", "20"));
        idle(0);
        assertEquals("50", text(R.id.battery_perc));
        assertEquals(app.getString(R.string.battery_charging_time), text(R.id.battery_status));
        assertEquals("01:20", text(R.id.battery_timing));
        assertEquals(View.VISIBLE, main.findViewById(R.id.batterycharge_time_layout).getVisibility());

        // Seeds the last time shown as 02:05.
        Utils.saveToPreference(app, "lastHour", 2);
        Utils.saveToPreference(app, "lastMin", 5);
        // With frames paused the new time has not started to show, so the text still begins with
        // the seeded time.
        ShadowChoreographer.setPaused(true);
        app.sendBroadcast(batteryData("Discharge", "04", "15"));
        idle(0);
        assertTrue(text(R.id.battery_timing).startsWith("02:05"));
        ShadowChoreographer.setPaused(false);
        // Once frames run, 3 s brings the text to the new time, and the new hour and minute are
        // stored as ints.
        idle(3000);
        assertEquals("04:15", text(R.id.battery_timing));
        assertEquals(app.getString(R.string.battery_time_remaining), text(R.id.battery_status));
        assertEquals(View.GONE, main.findViewById(R.id.batterycharge_time_layout).getVisibility());
        assertEquals(4, Utils.getValueFromPreference(app, Integer.class, "lastHour", 0));
        assertEquals(15, Utils.getValueFromPreference(app, Integer.class, "lastMin", 0));
    }

    @Test
    public void theAlarmStartsTrackingThatBringsEstimates() throws Exception {
        open();
        // Fires the alarm the screen scheduled, then skips started services until the BatteryTrack
        // start appears.
        shadowOf((AlarmManager) main.getSystemService(Application.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(BatteryTrack.class.getName()));
        // Creating the service is enough: within 3 s one estimate is broadcast, and the screen
        // shows it as time remaining in hh:mm form.
        Robolectric.buildService(BatteryTrack.class, started).create();
        idle(3000);
        assertEquals(1, estimates());
        assertEquals(app.getString(R.string.battery_time_remaining), text(R.id.battery_status));
        assertTrue(text(R.id.battery_timing).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void togglesFlipTheDeviceAndAskForAnEstimate() {
        open();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        // Starting states are read rather than assumed, so each check holds whichever way the
        // shadow starts.
        boolean wifi = wifiManager.isWifiEnabled();
        tap(R.id.wifi_control);
        assertEquals(!wifi, wifiManager.isWifiEnabled());
        assertEquals(wifi ? R.drawable.wifi_disble : R.drawable.wifi_enable, icon(R.id.wifi_control));
        assertEquals(!wifi, Utils.getValueFromPreference(app, Boolean.class, "wifi", wifi));
        // Each tap, including the battery status tap at the end, adds exactly one estimate
        // broadcast.
        assertEquals(1, estimates());

        boolean bluetooth = BluetoothAdapter.getDefaultAdapter().isEnabled();
        tap(R.id.bloothtooth_control);
        assertEquals(!bluetooth, BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(bluetooth ? R.drawable.bluethooth_disble : R.drawable.bluethooth_enable, icon(R.id.bloothtooth_control));
        assertEquals(!bluetooth, Utils.getValueFromPreference(app, Boolean.class, "bluetooth", bluetooth));
        assertEquals(2, estimates());

        boolean sync = ContentResolver.getMasterSyncAutomatically();
        tap(R.id.sync_control);
        assertEquals(!sync, ContentResolver.getMasterSyncAutomatically());
        assertEquals(sync ? R.drawable.sync_disble : R.drawable.sync_enable, icon(R.id.sync_control));
        assertEquals(3, estimates());

        tap(R.id.battery_status);
        assertEquals(4, estimates());
    }

    /** Taps the control once for each step and checks the setting and the icon that follow. */
    private void assertCycle(int control, String setting, int[] values, int[] icons) {
        // values and icons are matched by index, and each tap moves one step on from the previous
        // setting.
        for (int i = 0; i < values.length; i++) {
            tap(control);
            assertEquals(values[i], Settings.System.getInt(resolver, setting, 0));
            assertEquals(icons[i], icon(control));
        }
    }

    @Test
    public void timeoutAndBrightnessStepThroughTheirCycles() {
        writeSettings(app, AppOpsManager.MODE_ALLOWED);
        // 45 s is not a step of the cycle, and the first tap lands on 15 s. From 15 s the taps run
        // up to 10 min, then wrap back to 15 s.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 45000);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
        open();
        assertCycle(R.id.screenlock_control, Settings.System.SCREEN_OFF_TIMEOUT,
                new int[]{15000, 30000, 60000, 120000, 300000, 600000, 15000},
                new int[]{R.drawable.lock_15sec, R.drawable.lock_30sec, R.drawable.lock_1min, R.drawable.lock_2min,
                        R.drawable.lock_5min, R.drawable.lock_10min, R.drawable.lock_15sec});
        // After 255 the next tap switches to automatic mode, shown by brightness_auto, with 26
        // stored as the level.
        assertCycle(R.id.brightness_control, Settings.System.SCREEN_BRIGHTNESS,
                new int[]{27, 65, 129, 193, 255, 26},
                new int[]{R.drawable.brightness_10, R.drawable.brightness_25, R.drawable.brightness_50,
                        R.drawable.brightness_75, R.drawable.brightness_100, R.drawable.brightness_auto});
        // A mode of 1 is automatic.
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
    }

    @Test
    public void withoutThePermissionTheControlsOpenItsScreen() {
        writeSettings(app, AppOpsManager.MODE_ERRORED);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        open();
        // Drains the activities started while opening, so only the starts from the three taps are
        // left.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        tap(R.id.screenlock_control);
        tap(R.id.brightness_control);
        tap(R.id.custom_progressBar);
        // Each of the three taps opens the write-settings screen for this package, and neither
        // setting changes.
        for (int i = 0; i < 3; i++) {
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
            assertEquals("package:" + app.getPackageName(), intent.getDataString());
        }
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(100, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void leavingWithinTheDelayLeavesNoReceiver() {
        // Pausing before the 5 s delay passes leaves nothing registered for estimates afterwards.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        idle(5000);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(GET_BATTERY_DATA)).isEmpty());
    }

    @Test
    public void radioBroadcastsUpdateTheIconsWhileResumed() {
        open();
        // Here the system radio broadcasts, not the switches, drive the icons and the stored
        // preferences.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Delivers the queued broadcasts.
        idle(0);
        assertEquals(R.drawable.wifi_disble, icon(R.id.wifi_control));
        assertEquals(false, Utils.getValueFromPreference(app, Boolean.class, "wifi", true));
        assertEquals(R.drawable.bluethooth_enable, icon(R.id.bloothtooth_control));
        assertEquals(true, Utils.getValueFromPreference(app, Boolean.class, "bluetooth", false));
    }
}

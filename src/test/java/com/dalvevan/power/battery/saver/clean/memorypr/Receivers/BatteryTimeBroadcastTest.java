package com.dalvevan.power.battery.saver.clean.memorypr.Receivers;

import static com.dalvevan.power.battery.saver.clean.memorypr.Activity.MainActivityTest.battery;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import com.dalvevan.power.battery.saver.clean.memorypr.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryTimeBroadcastTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The estimate for a battery at 50%, 500 mA and the platform's capacity of 1000 mAh. */
    private String estimate(int status) {
        // Each call adds one more broadcast, and earlier ones stay in the shadow's list.
        new BatteryTimeBroadcast().onReceive(app, battery(status));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // So the last entry is the one this call sent.
        Intent data = sent.get(sent.size() - 1);
        assertEquals(BatteryTimeBroadcast.ACTION, data.getAction());
        assertEquals(50, data.getIntExtra("BatteryPercentage", 0));
        // Hours and minutes come as two-digit strings, so "3:0" would never match.
        return data.getStringExtra("BatteryStatus") + " " + data.getStringExtra("BatteryTimeHour") + ":" + data.getStringExtra("BatteryTimeMinute");
    }

    @Test
    public void figuresComeFromTheBatteryStateAndTheToggles() {
        BatteryManager batteryManager = (BatteryManager) app.getSystemService(Application.BATTERY_SERVICE);
        // The property is in microamperes, so this is 0.5 A. The charging case below uses the same
        // negative value, so the estimate goes by its size.
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -500000);
        // Sync on, full brightness and a 10 minute timeout save nothing.
        ContentResolver.setMasterSyncAutomatically(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        Utils.saveToPreference(app, "wifi", true);
        Utils.saveToPreference(app, "bluetooth", true);
        // 0.5 Ah at 0.5 A, times the level is 0.5 h, counted 4 times as 120 minutes, plus 60.
        assertEquals("Discharge 03:00", estimate(BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Wi-Fi off adds 60 minutes. A full battery still reports Discharge.
        Utils.saveToPreference(app, "wifi", false);
        assertEquals("Discharge 04:00", estimate(BatteryManager.BATTERY_STATUS_FULL));
        // Bluetooth off adds another 45 minutes.
        Utils.saveToPreference(app, "bluetooth", false);
        assertEquals("Discharge 04:45", estimate(BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Sync off, a 30 s timeout and brightness 65 save 30, 57 and 44 minutes more.
        ContentResolver.setMasterSyncAutomatically(false);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 65);
        // 04:45 plus 30, 57 and 44 minutes is 285 + 131 = 416 minutes, or 06:56.
        assertEquals("Discharge 06:56", estimate(BatteryManager.BATTERY_STATUS_DISCHARGING));

        // The 0.5 Ah still to charge takes an hour at 0.5 A, whatever the level.
        assertEquals("Charging 01:00", estimate(BatteryManager.BATTERY_STATUS_CHARGING));
    }
}

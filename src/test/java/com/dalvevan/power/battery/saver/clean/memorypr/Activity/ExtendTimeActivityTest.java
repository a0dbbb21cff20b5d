/*
 * Robolectric tests of the timed chain of steps that the ring on the main screen starts. open
 * builds the main screen, taps the ring, takes the intent it started for a result and builds the
 * step screen from that intent. returnToMain hands the step screen's result code and intent back
 * to the main screen, then reads the extended-time label, or null when the label is hidden. setUp
 * grants the write-settings permission, runs AsyncTasks inline and turns Bluetooth on, so the
 * Bluetooth step has something to change. idle moves the main looper clock past the steps' delays.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Activity;

import static com.dalvevan.power.battery.saver.clean.memorypr.Activity.MainActivityTest.idle;
import static com.dalvevan.power.battery.saver.clean.memorypr.Activity.MainActivityTest.writeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dalvevan.power.battery.saver.clean.memorypr.R;
import com.dalvevan.power.battery.saver.clean.memorypr.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ExtendTimeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final ActivityManager activityManager = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
    private MainActivity main;
    private Intent request;
    private ExtendTimeActivity extend;

    @Before
    public void setUp() {
        writeSettings(app, AppOpsManager.MODE_ALLOWED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /** Taps the ring on the main screen and opens the screen that it asks for. */
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.custom_progressBar).performClick();
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        extend = Robolectric.buildActivity(ExtendTimeActivity.class, request).setup().get();
    }

    private void tap(int id) {
        extend.findViewById(id).performClick();
    }

    private String returnToMain() {
        shadowOf(main).receiveResult(request, shadowOf(extend).getResultCode(), shadowOf(extend).getResultIntent());
        TextView extended = main.findViewById(R.id.extnd_time);
        return extended.getVisibility() == View.VISIBLE ? extended.getText().toString() : null;
    }

    @Test
    public void theChainExtendsTheTimeShownOnTheMainScreen() {
        // The process name differs from its package; the kill goes by the package listed in
        // pkgList.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("mail", 2, new String[]{"com.example.mail"});
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        ContentResolver.setMasterSyncAutomatically(true);
        wifiManager.setWifiEnabled(true);
        open();
        // The apps are closed as soon as the screen opens.
        assertEquals("com.example.mail", shadowOf(activityManager).getBackgroundPackage());
        // After 13 s, brightness, timeout and sync have been set and the Wi-Fi question is on
        // screen.
        idle(13000);
        // Brightness 200 is lowered to 65, and the 2 min timeout to 30 s.
        assertEquals(65, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(View.VISIBLE, extend.findViewById(R.id.wifi_skip_layout).getVisibility());
        tap(R.id.wifi_turnoff_button);
        assertFalse(wifiManager.isWifiEnabled());
        // The default of true makes sure that the value read is a stored false.
        assertEquals(false, Utils.getValueFromPreference(app, Boolean.class, "wifi", true));
        idle(4000);
        assertEquals(View.VISIBLE, extend.findViewById(R.id.bluetooth_skip_layout).getVisibility());
        tap(R.id.bluetooth_skip_button);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Skipping Bluetooth, the last step, ends the screen.
        assertTrue(extend.isFinishing());
        // 5 for closing apps, 44 for brightness 65, 57 for a 30 s timeout, 30 for sync and 60 for Wi-Fi.
        assertEquals("+196 MINUTES EXTENDED", returnToMain());
    }

    @Test
    public void stepsWithNothingToChangeAreSkipped() {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 64);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        // Brightness 64, a 15 s timeout, sync off and Wi-Fi off leave those steps nothing to
        // change, so the chain reaches Bluetooth within 4 s.
        ContentResolver.setMasterSyncAutomatically(false);
        wifiManager.setWifiEnabled(false);
        open();
        idle(4000);
        assertEquals(View.VISIBLE, extend.findViewById(R.id.bluetooth_skip_layout).getVisibility());
        tap(R.id.bluetooth_turnoff_button);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(false, Utils.getValueFromPreference(app, Boolean.class, "bluetooth", true));
        // Once Bluetooth is turned off, the screen finishes within 3 s.
        idle(3000);
        assertTrue(extend.isFinishing());
        assertEquals(64, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        // The 50 is 5 for closing apps plus 45 for turning Bluetooth off; the skipped steps add
        // nothing.
        assertEquals("+50 MINUTES EXTENDED", returnToMain());
    }

    @Test
    public void theCloseButtonEndsTheScreenWithNoResult() {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        open();
        tap(R.id.close_btn);
        assertTrue(extend.isFinishing());
        // Closing stops the chain. Even 13 s later brightness is untouched, the result is
        // RESULT_CANCELED and the main screen shows no extended time.
        idle(13000);
        assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(extend).getResultCode());
        assertEquals(null, returnToMain());
    }
}

/*
 * Checks that NotificationService, once MainActivity asks for it, keeps one notification with id
 * 100 whose text follows each estimate broadcast to it, whose tap opens MainActivity, and that it
 * stops and restarts BatteryTrack as the screen goes off and on. setUp builds the activity, takes
 * the first service it asked for and runs that service's start command twice. Each test then sends
 * broadcasts, calls idle(0) from MainActivityTest before reading the result, and inspects the
 * notification manager's or the application's recorded service requests.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Services;

import static com.dalvevan.power.battery.saver.clean.memorypr.Activity.MainActivityTest.batteryData;
import static com.dalvevan.power.battery.saver.clean.memorypr.Activity.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.dalvevan.power.battery.saver.clean.memorypr.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

    /** Opens the app and starts the notification service that it asks for, twice as a reopened app does. */
    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        // Start ids 1 and 2 give the same service two start commands; text() then asserts exactly
        // one notification, so a repeated start must update rather than add.
        Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1).startCommand(0, 2);
    }

    private String text() {
        // Requiring a size of one also catches an update that posts under a new id instead of
        // replacing id 100.
        assertEquals(1, shadowOf(notificationManager).size());
        return shadowOf(notificationManager).getNotification(100).extras.getString(Notification.EXTRA_TEXT);
    }

    private String textAfter(Intent batteryData) {
        app.sendBroadcast(batteryData);
        idle(0);
        return text();
    }

    @Test
    public void theNotificationFollowsEachEstimate() {
        assertEquals("Calculating Time", text());
        // batteryData takes status, hours and minutes as strings; the expected text keeps two
        // spaces before the colon, so any change to the format must change these strings too.
        assertEquals("Battery time remaining 05h  : 15m", textAfter(batteryData("Discharge", "05", "15")));
        assertEquals("Time until fully charged 01h  : 20m", textAfter(batteryData("Charging", "01", "20")));
        // A charging state with 00 hours and 00 minutes is treated as full, giving the completion
        // text instead of a time.
        assertEquals("Battery charge completed", textAfter(batteryData("Charging", "00", "00")));
        // The notification holds a PendingIntent, so the shadow is needed to recover the Intent it
        // would send and check its target.
        Intent tap = shadowOf(shadowOf(notificationManager).getNotification(100).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void trackingStopsWithTheScreenAndStartsWithIt() {
        // The empty loop drains every start request made so far, by MainActivity and setUp alike,
        // so the check after the screen-on broadcast sees only the start that broadcast caused.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertEquals(BatteryTrack.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A second poll returning null shows that screen-off stopped one service, and only once.
        assertEquals(null, shadowOf(app).getNextStoppedService());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertEquals(BatteryTrack.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

/*
 * Runs the app as a script rather than a check: it sets a sticky charging battery at 64% with
 * 800000 µA flowing, launches MainActivity from a launcher intent, and starts each service it
 * requests. It then advances the main looper by 6 seconds, fires the next scheduled alarm, starts
 * any services that alarm asked for and advances another 4 seconds. Finally it prints the battery
 * views and notification texts and renders the window to a PNG. The battery state is set before
 * the activity is built, so that whatever it reads while starting already sees it.
 */
package com.dalvevan.power.battery.saver.clean.memorypr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvevan.power.battery.saver.clean.memorypr.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would and plays only the device's part: a battery state, the alarm
 * going off, the services the app asks for, and the clock. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PRESENT, true);
        // Being sticky, the broadcast is still handed to receivers registered after it was sent.
        app.sendStickyBroadcast(battery);
        BatteryManager batteryManager = (BatteryManager) app.getSystemService(Application.BATTERY_SERVICE);
        // The property is in microamperes, so this is 800 mA; the positive sign matches the
        // charging status above.
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 800000);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before they are read or drawn.
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        startServices(app);
        // idleFor moves the looper clock forward and runs every task that falls due within those 6
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        AlarmManager alarmManager = (AlarmManager) main.getSystemService(Application.ALARM_SERVICE);
        // Firing the alarm's PendingIntent stands in for the alarm going off; this needs the app
        // to have scheduled one, else getNextScheduledAlarm gives null.
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        // What the alarm delivered may ask for further services, which only start when this loop
        // creates them.
        startServices(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        System.out.println("Battery " + text(main, R.id.battery_perc) + "%, " + text(main, R.id.battery_status)
                + " " + text(main, R.id.battery_timing));
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }

        View screen = main.getWindow().getDecorView();
        // The decor view's size comes from the layout done by setup(); a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/main-screen.png");
    }

    /**
     * The id must name a TextView in the activity's layout; otherwise the cast or the null view
     * throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Creates and starts each service that the app asked to start, as the system does. */
    private static void startServices(Application app) throws Exception {
        Intent intent;
        // Each poll removes one request, and services created inside the loop may add more, so the
        // loop runs until none are left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // The intent must name an explicit component, and asSubclass throws if that class is
            // not a Service.
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Flags 0 and start id 1 give each service one ordinary start command after create().
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }
}

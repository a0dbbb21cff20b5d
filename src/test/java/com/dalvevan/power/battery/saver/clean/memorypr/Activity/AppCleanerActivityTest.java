/*
 * Robolectric tests of the cleaner screen. open fakes the running processes on the shadow
 * ActivityManager, checks that the screen is a launcher entry, builds the screen and drains the
 * main looper. Each test sets the AsyncTask executor first. Running tasks inline makes the work
 * finish during open, while only queuing them keeps it from ever running. The shadow's background
 * package is the last one passed to killBackgroundProcesses, or null if no package was passed.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Activity;

import static com.dalvevan.power.battery.saver.clean.memorypr.Activity.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevan.power.battery.saver.clean.memorypr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCleanerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager activityManager = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
    private AppCleanerActivity cleaner;

    /** Runs these packages, one process each, and opens the screen from its launcher entry. */
    private void open(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String packageName : packages) {
            // Each package gets one process that lists only that package.
            processes.add(new ActivityManager.RunningAppProcessInfo(packageName, 2, new String[]{packageName}));
        }
        shadowOf(activityManager).setProcesses(processes);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        boolean listed = false;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            listed |= info.activityInfo.name.equals(AppCleanerActivity.class.getName());
        }
        // Fails unless the manifest gives the screen a launcher intent filter.
        assertTrue(listed);
        cleaner = Robolectric.buildActivity(AppCleanerActivity.class, launcher).setup().get();
        idle(0);
    }

    private String list() {
        return ((TextView) cleaner.findViewById(R.id.applist)).getText().toString();
    }

    /**
     * Depends on the layout: the button must be the first child of the content view's first child.
     */
    private void tapKill() {
        ((ViewGroup) ((ViewGroup) cleaner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
    }

    @Test
    public void listsTheBackgroundAppsAndKillsThem() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open("com.example.mail", "com.example.music", app.getPackageName());
        assertEquals("com.example.mail\n\ncom.example.music\n\n", list());
        // Opening the screen already killed both listed packages, and music, run second, was
        // killed last.
        assertEquals("com.example.music", shadowOf(activityManager).getBackgroundPackage());
        tapKill();
        assertEquals("Completed", ShadowToast.getTextOfLatestToast());
        assertTrue(cleaner.isFinishing());
        // This app's own package, run last, is never killed.
        assertEquals("com.example.music", shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void aTapBeforeTheListArrivesDoesNothing() {
        List<Runnable> pending = new ArrayList<>();
        // The tasks are only collected, so the list never loads.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        open("com.example.mail");
        tapKill();
        // A tap while the list is still pending does not finish the screen.
        assertFalse(cleaner.isFinishing());
        assertEquals(null, shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void onlyThisAppRunningLeavesTheListBlank() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open(app.getPackageName());
        // With only this app running, nothing is listed and nothing is killed.
        assertEquals("", list());
        assertEquals(null, shadowOf(activityManager).getBackgroundPackage());
    }
}

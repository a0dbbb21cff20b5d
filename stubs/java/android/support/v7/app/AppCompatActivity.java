/*
 * Stand-in for the Android support library's AppCompatActivity, which no registry here serves.
 * The app's activities call only the framework Activity's members, so this is a plain Activity.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the library class, this adds no support action bar and does not require an AppCompat
 * theme.
 */
public class AppCompatActivity extends Activity {
}

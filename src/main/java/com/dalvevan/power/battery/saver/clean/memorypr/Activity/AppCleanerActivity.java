/*
 * Starts a CleanUpTask when the screen is created and receives its list of strings through
 * cleaningComplete, which stores the list and shows it in a text view. killApps, called with a
 * View, then passes each stored string to ActivityManager.killBackgroundProcesses and closes the
 * screen. The result field links the two steps: until cleaningComplete has stored a list, killApps
 * does nothing. onDestroy detaches the listener.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Activity;

import android.app.ActivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevan.power.battery.saver.clean.memorypr.Listener.CleanUpListener;
import com.dalvevan.power.battery.saver.clean.memorypr.R;
import com.dalvevan.power.battery.saver.clean.memorypr.Services.CleanUpTask;

import java.util.ArrayList;

public class AppCleanerActivity extends AppCompatActivity implements CleanUpListener {

    TextView applist;
    private CleanUpTask mCleanUpTask;
    private ArrayList<String> result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_cleaner);

        applist = (TextView) findViewById(R.id.applist);
        // mCleanUpTask is null on every new instance, so each instance creates and starts exactly
        // one task in onCreate.
        if (mCleanUpTask == null) {
            mCleanUpTask = new CleanUpTask(getApplicationContext());
            mCleanUpTask.setCleanerListener(this);
            mCleanUpTask.execute();
        }
    }

    /**
     * With no stored list yet, this returns silently, with no toast and no finish. An exception
     * thrown while killing replaces the list text with the fallback message.
     */
    public void killApps(View view) {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        try {
            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    activityManager.killBackgroundProcesses(result.get(i));
                }
                Toast.makeText(this, "Completed", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            applist.setText("No Backgroud app found");
        }
    }

    @Override
    public void cleaningComplete(ArrayList<String> result) {
        // Stored before formatting, so killApps still gets the list even if building the text
        // fails.
        this.result = result;
        StringBuilder res = new StringBuilder();
        // A null list makes result.size() throw, which lands in the catch and shows the fallback
        // text. For example, ["a","b"] becomes "a\n\nb\n\n".
        try {
            for (int i = 0; i < result.size(); i++) {
                res.append(result.get(i)+"\n\n");
            }
            applist.setText(res.toString());
        } catch (Exception e) {
            applist.setText("No Backgroud app found");
        }
    }

    @Override
    protected void onDestroy() {
        // A scan still running reports to nobody once this screen is gone.
        mCleanUpTask.setCleanerListener(null);
        super.onDestroy();
    }

    @Override
    public void progessUpdate(String msg) {

    }
}

/*
 * Runs the kills off the main thread. doInBackground walks every running process and each package
 * it lists, skipping this app and any package already handled; it kills each remaining package,
 * records it and publishes its name. AsyncTask then hands each name to onProgressUpdate, and the
 * final list to onPostExecute, on the main thread. Both pass the value to the listener only if one
 * was set before the task ran.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Services;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.dalvevan.power.battery.saver.clean.memorypr.Listener.CleanUpListener;

import java.util.ArrayList;

/**
 * Kills the background processes of every running package but this app's own, reporting each
 * package name as it goes and the whole list when done.
 */
public class CleanUpTask extends AsyncTask<Void, String, ArrayList<String>> {
    private Context mContext;
    private CleanUpListener mCleanUpListener;

    public CleanUpTask(Context context) {
        mContext = context;
    }

    public void setCleanerListener(CleanUpListener cleanUpListener) {
        mCleanUpListener = cleanUpListener;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<String> packages = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            for (String packageName : process.pkgList) {
                // The contains check limits a package shared by several processes to one kill and
                // one report.
                if (!packageName.equals(mContext.getPackageName()) && !packages.contains(packageName)) {
                    activityManager.killBackgroundProcesses(packageName);
                    packages.add(packageName);
                    publishProgress(packageName);
                }
            }
        }
        return packages;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (mCleanUpListener != null) {
            // Each publishProgress call carries a single name, so only values[0] is used.
            mCleanUpListener.progessUpdate(values[0]);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        if (mCleanUpListener != null) {
            mCleanUpListener.cleaningComplete(result);
        }
    }
}

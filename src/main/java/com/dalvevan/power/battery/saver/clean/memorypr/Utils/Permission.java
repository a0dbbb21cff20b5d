package com.dalvevan.power.battery.saver.clean.memorypr.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The write-settings permission that the timeout and brightness controls need.
 */
public class Permission {
    private Activity mActivity;

    public Permission(Activity activity) {
        mActivity = activity;
    }

    public boolean getModifySystemPermissionState() {
        return Settings.System.canWrite(mActivity);
    }

    /**
     * Opens the system screen where the user grants this app the permission.
     */
    public void ModifySystemPermission() {
        // The "package:" URI opens the screen for this app only. No result comes back, so check
        // getModifySystemPermissionState again afterwards.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + mActivity.getPackageName()));
        mActivity.startActivity(intent);
    }
}

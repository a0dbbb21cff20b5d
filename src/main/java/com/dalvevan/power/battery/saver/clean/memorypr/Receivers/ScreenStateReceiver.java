package com.dalvevan.power.battery.saver.clean.memorypr.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvevan.power.battery.saver.clean.memorypr.Services.BatteryTrack;

/**
 * Makes battery estimates only while the screen is on: BatteryTrack starts with the screen and
 * stops with it, which unregisters its battery receiver.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent batteryTrack = new Intent(context, BatteryTrack.class);
        // Any other action is ignored. Both branches name the same component, so stopService ends
        // the service that screen-on started.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            context.startService(batteryTrack);
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            context.stopService(batteryTrack);
        }
    }
}

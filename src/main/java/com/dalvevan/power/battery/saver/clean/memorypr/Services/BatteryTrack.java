/*
 * Estimates the time until the battery is full or empty and broadcasts it under ACTION. onCreate
 * registers a BatteryTimeBroadcast for ACTION_BATTERY_CHANGED, and onDestroy unregisters it. The
 * estimator reads level, scale, status and presence from a battery-changed intent and gets
 * capacity from the platform power profile. It averages every current sample taken so far and puts
 * the percentage, a status word and two-digit hour and minute strings on one shared intent before
 * sending it.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.dalvevan.power.battery.saver.clean.memorypr.Receivers.BatteryTimeBroadcast;
import com.dalvevan.power.battery.saver.clean.memorypr.Utils.DeviceUtils;
import com.dalvevan.power.battery.saver.clean.memorypr.Utils.PowerProfile;

import java.util.ArrayList;
import java.util.List;

public class BatteryTrack extends Service {
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so it lives exactly as
	 * long as the service.
	 */
	BatteryTimeBroadcast batteryTimeBroadcast;
    float level;
    private BroadcastReceiver yourReceiver;
    private BatteryManager mBatteryManager;
    List<Number> currentSamples = new ArrayList<Number>();
    private float btlevel;
    private double duration;
    /**
     * The same Intent is reused for every broadcast; each send overwrites the same keys, so a
     * receiver sees only the latest values.
     */
    private Intent DataSendBroadcast = new Intent(ACTION);
    private PowerProfile powerProfile;
    public final static String ACTION = "com.dalvevan.power.battery.saver.clean.memorypr.GET_BATTERY_DATA";
    int DisplayBatteryLevel;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}
    public void onCreate()
    {
        super.onCreate();
        IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryTimeBroadcast = new BatteryTimeBroadcast();

        this.registerReceiver(batteryTimeBroadcast, theFilter);
    }
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(batteryTimeBroadcast);
    }
    /**
     * Does nothing unless EXTRA_PRESENT is true. The time estimate is the remaining charge, or the
     * missing charge, divided by the running average current. DisplayBatteryLevel keeps the raw
     * EXTRA_LEVEL, while level is rescaled to a percentage.
     */
    private void showSuccessfulBroadcast(Context ctx, Intent intent)
    {
        int current = DeviceUtils.getBatteryCurrent(ctx);
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
        DisplayBatteryLevel=intent.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
        boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        if (present)
        {
            if (rawlevel >= 0 && scale > 0)
            {
                // Integer division before the float store, e.g. raw 150 on scale 200 gives 75.
                level = (rawlevel * 100) / scale;
            }
            btlevel=level;
            // Capacity in mAh times the percentage, e.g. 3000 * 50 * 0.01 = 1500 mAh left.
            double energyLeftInmAh = getBatteryCapacity(ctx)*btlevel*0.01;
            // Every call appends one current sample in mA and never removes any, so the average
            // covers all readings since the service started.
            currentSamples.add(current);
            Integer currentTotal=0;
            double avgCurr=0;

            if (!currentSamples.isEmpty()) {
                for (Number sample : currentSamples) {
                    currentTotal += sample.intValue();
                }


                avgCurr = currentTotal.doubleValue() / currentSamples.size();
            }

            double ChargeLeftInAh=energyLeftInmAh/1000;
            // With capacity 3000 and 1500 mAh left, 1.5 Ah is still missing.
            double ChargeToFullInAh=(getBatteryCapacity(ctx)-energyLeftInmAh)/1000;
            DataSendBroadcast.putExtra("BatteryPercentage",DisplayBatteryLevel);
            // Only BATTERY_STATUS_CHARGING takes this branch; Full, Not Charging and Unknown fall
            // to the else branch and are sent as "Discharge".
            if (getStatusString(status).equals("Charging")){
                // Time to full is the missing charge over the average current, in hours.
                double hours = ChargeToFullInAh/(avgCurr/1000);
                duration=hours;
                // For 1.5 Ah missing at 400 mA, 3.75 hours splits into 3 and 0.75, giving 45
                // minutes, sent as "03" and "45".
                double fractionalpart = duration % 1;
                double integralpart = duration - fractionalpart;
                double minutes=fractionalpart*60;
                DataSendBroadcast.putExtra("BatteryStatus","Charging");
                DataSendBroadcast.putExtra("BatteryTimeHour",DigitPad((int) integralpart));
                DataSendBroadcast.putExtra("BatteryTimeMinute",DigitPad((int) minutes));
                sendBroadcast(DataSendBroadcast);
            }else{
            // Example: capacity 3000, level 50 and average 400 mA give 1.5/0.4 = 3.75, times 0.5 =
            // 1.875.
            double hours = ChargeLeftInAh/(avgCurr/1000);
            // level is a float, so level/100 keeps its fraction instead of truncating to zero.
            duration=hours*(level/100);
            double fractionalpart = duration % 1;
            double minutes=fractionalpart*60;
            double integralpart = duration - fractionalpart;
            // Continuing the example, 1.875 gives integral 1 and 52.5 minutes; both are multiplied
            // by four to give 240 + 210 = 450 minutes, sent as hour "07" (7.5 cast down) and
            // minute "30".
            double hourMinutes=integralpart*60*4;
            double fractionMinutes=minutes*4;
            double totalmin=hourMinutes+fractionMinutes;
            double hour=totalmin/60;
            double mainMInute=totalmin % 60;
            DataSendBroadcast.putExtra("BatteryStatus","Discharge");
            DataSendBroadcast.putExtra("BatteryTimeHour",DigitPad((int) hour));
            DataSendBroadcast.putExtra("BatteryTimeMinute",DigitPad((int) mainMInute));
            sendBroadcast(DataSendBroadcast);

        }

        }

    }
    /**
     * Left-pads a single character with "0", e.g. 7 becomes "07", while 12 and 123 stay as they
     * are.
     */
    public String DigitPad(int myNumber){
        String mNumber=String.valueOf(myNumber);
        if (mNumber.length()<2) {
            mNumber="0"+mNumber;
        }
        return mNumber;
    }

    /**
     * Maps the BatteryManager status codes to words, and any other code to "Unknown". The caller
     * compares the result against "Charging".
     */
    private String getStatusString(int status)
    {
        String statusString = "Unknown";

        switch (status)
        {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusString = "Charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusString = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusString = "Not Charging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusString = "Full";
                break;
        }

        return statusString;
    }

    /**
     * Builds the hidden com.android.internal.os.PowerProfile by reflection and asks it for the
     * average power of "battery.capacity". If either step throws, the stack trace is printed and
     * 0.0 is returned.
     */
    public double getBatteryCapacity(Context ctx)
    {
        Object mPowerProfile_ = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            // 得到 power profile
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(ctx);

        } catch (Exception e) {
            e.printStackTrace();
        }
        double batteryCapacity = 0.0;
        try {

//       利用Java反射机制调用隐藏的函数
            batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }
}

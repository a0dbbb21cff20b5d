/*
 * Turns a battery-status intent into a remaining-time estimate and rebroadcasts it under ACTION.
 * onReceive first creates a fresh outgoing intent and reads the wifi and bluetooth preferences. It
 * then hands off to showSuccessfulBroadcast, which combines the level, scale and status extras
 * with a capacity read by reflection from the platform PowerProfile. That method also averages
 * current readings held in this instance's sample list. It picks a charging or discharge formula
 * and sends hours and minutes as extras. The outgoing intent and preference flags are fields, so
 * onReceive must set them before the helper runs.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.dalvevan.power.battery.saver.clean.memorypr.Utils.DeviceUtils;
import com.dalvevan.power.battery.saver.clean.memorypr.Utils.PowerProfile;
import com.dalvevan.power.battery.saver.clean.memorypr.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BatteryTimeBroadcast extends BroadcastReceiver {
    /**
     * Accumulates one current reading per received intent on this instance. The average therefore
     * covers every reading this receiver object has seen, not just the latest one.
     */
    List<Number> currentSamples = new ArrayList<>();
    /**
     * Starts as the raw EXTRA_LEVEL and is rescaled to a percentage when scale is valid.
     * DisplayBatteryLevel keeps the unscaled value sent as BatteryPercentage.
     */
    float level;
    int DisplayBatteryLevel;
    private PowerProfile powerProfile;
    private float btlevel;
    private double duration;
    private Intent DataSendBroadcast;
    private boolean wifi;
    private boolean bluetooth;


    /**
     * Action of the outgoing broadcast. Listeners read the extras BatteryPercentage, BatteryStatus
     * ("Charging" or "Discharge"), BatteryTimeHour and BatteryTimeMinute.
     */
    public static final String ACTION = "com.dalvevan.power.battery.saver.clean.memorypr.GET_BATTERY_DATA";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new intent per call keeps extras from a previous estimate from leaking into this one.
        DataSendBroadcast = new Intent(ACTION);
        // Both flags default to false when unset. A false flag makes the discharge estimate add
        // extra minutes.
        wifi = (boolean) Utils.getValueFromPreference(context, Boolean.class, "wifi", false);
        bluetooth = (boolean) Utils.getValueFromPreference(context, Boolean.class, "bluetooth", false);
        showSuccessfulBroadcast(context, intent);
    }

    private void showSuccessfulBroadcast(Context context, Intent intent) {
        int current = DeviceUtils.getBatteryCurrent(context);
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        DisplayBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        String statusString = getStatusString(status);

        // With no battery present nothing is computed and no broadcast is sent.
        if (present) {
            if (rawlevel >= 0 && scale > 0) {
                // Integer arithmetic before the float store: rawlevel 45 with scale 200 gives 4500
                // / 200 = 22. A missing level (-1) or scale keeps the raw value.
                level = (rawlevel * 100) / scale;
            }
            btlevel = level;

            // Remaining charge is capacity times percent: 3000 mAh at 50 gives 1500 mAh, so
            // Charge_left and ChargeToFull are both 1.5 Ah.
            double charge_mAh = getBatteryCapacity(context) * btlevel * 0.01;
            // The sample is added before averaging, so the list is never empty at the check below.
            // The average includes the current reading.
            currentSamples.add(current);
            Integer currentTotal = 0;

            double current_avg = 0;
            if (!currentSamples.isEmpty()) {
                for (Number sample : currentSamples) {

                    currentTotal = currentTotal + (Integer) sample;
                }
                current_avg = currentTotal.doubleValue() / currentSamples.size();
            }
            double Charge_left = charge_mAh / 1000.0;
            double ChargeToFull = (getBatteryCapacity(context) - charge_mAh) / 1000.0;

            DataSendBroadcast.putExtra("BatteryPercentage", DisplayBatteryLevel);
            // Only BATTERY_STATUS_CHARGING takes this branch. Full, Not Charging, Discharging and
            // Unknown all use the discharge estimate.
            if (statusString.equals("Charging")) {
                // Ah still to charge over the average current in A gives hours. A zero average
                // sample gives a division by zero, which in double yields infinity or NaN rather
                // than an exception.
                double totalHrsFullCharge = ChargeToFull / (current_avg / 1000.0);
                duration = totalHrsFullCharge;

                // Splits decimal hours: 1.5 Ah still to charge at an average of 1000 mA gives 1.5
                // h. That yields fraction 0.5, so 30 minutes and 1 hour.
                double fractionalpart = duration % 1;
                double minutes = fractionalpart * 60.0;

                double integralpart = duration - fractionalpart;
                DataSendBroadcast.putExtra("BatteryStatus", "Charging");
                DataSendBroadcast.putExtra("BatteryTimeHour", Utils.DigitPad((int) integralpart));
                DataSendBroadcast.putExtra("BatteryTimeMinute", Utils.DigitPad((int) minutes));
                context.sendBroadcast(DataSendBroadcast);

            } else {
                // Example: 1.5 Ah left at a 500 mA average gives 3 h. Scaling by level 50% then
                // gives a duration of 1.5 h.
                double totalHrsFullCharge = Charge_left / (current_avg / 1000.0);
                float percentage_charge = level / 100.0f;
                duration = totalHrsFullCharge * percentage_charge;
                double fractionalpart = duration % 1;
                double minutes = fractionalpart * 60;

                double integralpart = duration - fractionalpart;
                // Both parts are converted to minutes and multiplied by 4. A 1.5 h duration gives
                // 240 + 120 = 360 minutes before the additions below.
                double hourMinutes = (integralpart * 60.0) * 4;
                double fractionMinutes = minutes * 4;
                double totaltimeinminute = hourMinutes + fractionMinutes;
                double totaltimeofusage;
                try {
                    double wifiUsageTimeDouble = 0;
                    // When the preference flag is false, a fixed 60 minutes for wifi and 45 for
                    // bluetooth are added. The catch path uses DeviceUtils figures for these
                    // instead.
                    if (wifi) {
                        wifiUsageTimeDouble = 0;

                    } else {
                        wifiUsageTimeDouble = 60;

                    }
                    double bluethoothTimeUsage = 0;

                    if (bluetooth) {
                        bluethoothTimeUsage = 0;
                    } else {
                        bluethoothTimeUsage = 45;
                    }
                    totaltimeofusage = 60.0 + totaltimeinminute + wifiUsageTimeDouble + bluethoothTimeUsage + DeviceUtils.syncTimeCalculate() + DeviceUtils.brightnessTimeCalculation() + DeviceUtils.screenlockTimeCalculation();
                } catch (Exception e) {
                    double wifiUsageTimeDouble = DeviceUtils.wifiTimeCalculate();

                    double bluethoothTimeUsage = DeviceUtils.bluetoothTimeCalculate();


                    totaltimeofusage = 60.0 + totaltimeinminute + wifiUsageTimeDouble + bluethoothTimeUsage + DeviceUtils.syncTimeCalculate() + DeviceUtils.brightnessTimeCalculation() + DeviceUtils.screenlockTimeCalculation();
                }
                // Hours are truncated by the int cast and minutes are the remainder. With 360 + 60
                // base + 60 wifi + 45 bluetooth = 525 minutes (plus any DeviceUtils terms), the
                // result is 8 h 45 min.
                double hour = totaltimeofusage / 60.0;
                double mainMInute = totaltimeofusage % 60.0;
                DataSendBroadcast.putExtra("BatteryStatus", "Discharge");
                DataSendBroadcast.putExtra("BatteryTimeHour", Utils.DigitPad((int) hour));
                DataSendBroadcast.putExtra("BatteryTimeMinute", Utils.DigitPad((int) mainMInute));
                context.sendBroadcast(DataSendBroadcast);
            }


            powerProfile = new PowerProfile(context);
            powerProfile.getAveragePower("dsp.audio");
            powerProfile.getAveragePower("dsp.video");
            powerProfile.getAveragePower("wifi.on");
            powerProfile.getAveragePower("screen.full");
            powerProfile.getAveragePower("gps.on");
            powerProfile.getAveragePower("bluetooth.on");
            powerProfile.getAveragePower("camera.avg");

            String k = "" + "NumCpuClusters :- " + powerProfile.getNumCpuClusters() + "\n\n" + "AUDIO :- " + powerProfile.getAveragePower("dsp.audio", 50) + "\n" + "VIDEO :- " + powerProfile.getAveragePower("dsp.video") + "\n" + "WIFI :- " + powerProfile.getAveragePower("wifi.on") + "\n" + "SCREEN :- " + powerProfile.getAveragePower("screen.on") + "\n" + "GPS :- " + powerProfile.getAveragePower("gps.on") + "\n" + "BLUETOOTH :- " + powerProfile.getAveragePower("bluetooth.on") + "\n" + "CAMERA :- " + powerProfile.getAveragePower("camera.avg");

            String.valueOf(k);
        }
    }

    /**
     * Maps BatteryManager status codes to labels. Any unlisted code stays "Unknown".
     */
    private String getStatusString(int status) {
        String statusString = "Unknown";

        switch (status) {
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
     * Reads "battery.capacity" from the internal platform PowerProfile through reflection, using
     * its Context constructor and getAveragePower(String). Any exception in either step is printed
     * and leaves the result at 0. A result of 0 makes both charge figures zero.
     */
    public double getBatteryCapacity(Context mContext) {
        Object mPowerProfile = null;

        double batteryCapacity = 0;

        try {
            mPowerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(mPowerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    private static final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
}

/*
 * Keeps one notification showing the battery time estimate that BatteryTrack broadcasts.
 * onStartCommand registers a screen on/off receiver and a receiver for BatteryTrack.ACTION, then
 * posts "Calculating Time". Each incoming broadcast rebuilds the notification text and posts it
 * again under the same id. onDestroy unregisters both receivers.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dalvevan.power.battery.saver.clean.memorypr.Activity.MainActivity;
import com.dalvevan.power.battery.saver.clean.memorypr.R;
import com.dalvevan.power.battery.saver.clean.memorypr.Receivers.ScreenStateReceiver;
import com.dalvevan.power.battery.saver.clean.memorypr.Utils.OBS;

public class NotificationService extends Service {
    /**
     * Every post uses this id, so each update replaces the previous notification instead of adding
     * one.
     */
    private static final int NOTIF_ID = 100;
    private NotificationManager mNotificationManager;
    private Context mContext;
    private ScreenStateReceiver mScreenStateReceiver = null;
     public static final int LAYOUT_ID = R.layout.notification_layout;
    /**
     * Builds, without posting, a notification whose tap opens MainActivity. setOnlyAlertOnce keeps
     * repeated updates under the same id from alerting again. mContext must already be set by
     * onStartCommand.
     */
    public NotificationCompat.Builder GenerateNotification(String Updatetext){

        final Intent appIntent = new Intent(mContext, MainActivity.class);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        PendingIntent startAppPintent = PendingIntent.getActivity(mContext, 0, appIntent, 0);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(OBS.getInstance().getApplicationContext())
                .setSmallIcon(R.drawable.battery)
                .setContentIntent(startAppPintent)

                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                .setAutoCancel(false).setOngoing(false).setOnlyAlertOnce(true)
                .setContentTitle(getResources().getString(R.string.app_name)).setContentText(Updatetext);
        return notification;
    }


    /**
     * Turns the status and time strings from BatteryTrack into notification text, e.g. hour "03"
     * and minute "45" become the charging label followed by "03h  : 45m".
     */
    BroadcastReceiver ReceiveBatteryDataBroadcast = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String BatteryStatus = intent.getStringExtra("BatteryStatus");
            String BatteryTimeHour = intent.getStringExtra("BatteryTimeHour");
            String BatteryTimeMinute = intent.getStringExtra("BatteryTimeMinute");


            // All three extras must be present, because calling a method on a missing (null)
            // string throws here.
            if (BatteryStatus.equalsIgnoreCase("Charging")){

                // Both fields are "00" when the charging estimate truncates to under one minute,
                // which is shown as charge completed.
                if (BatteryTimeHour.equals("00")&&BatteryTimeMinute.equals("00")) {

                    UpdateNotification(getResources().getString(R.string.battery_charge_completed));

                }
                else
                {
                    UpdateNotification(getResources().getString(R.string.battery_charging_time)+" " +BatteryTimeHour+"h  : " +BatteryTimeMinute+"m");

                }

            }
            else
            {

                // Any status other than "Charging", including "Discharge", is shown as time
                // remaining.
                UpdateNotification(getResources().getString(R.string.battery_time_remaining)+" " +BatteryTimeHour+"h  : " +BatteryTimeMinute+"m");

            }


        }};

    @Override


    public IBinder onBind(Intent intent) {
        return null;
    }

    public static final int ONGOING_NOTIFICATION_ID = 703710;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before GenerateNotification runs, because the PendingIntent is built from it.
        mContext = this;
        // Registered once per service instance; a later start finds them registered already.
        if (mScreenStateReceiver == null) {
            regScreenStateReceiver();
            regBatteryStateReceiver();
        }
        NotificationCompat.Builder notification = GenerateNotification("Calculating Time");
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIF_ID, notification.build());
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is not read here, so a null one on restart does no harm.
        return START_STICKY;
    }
    /**
     * Relies on onStartCommand having already set mNotificationManager and mContext.
     */
    public void UpdateNotification(String UpdatingData){
        NotificationCompat.Builder notification = GenerateNotification(UpdatingData);
        mNotificationManager.notify(NOTIF_ID, notification.build());

    }

    @Override
    public void onDestroy() {

       // Unregisters both receivers that onStartCommand registered on first start.
       unregisterReceiver(mScreenStateReceiver);
        unregisterReceiver(ReceiveBatteryDataBroadcast);
        super.onDestroy();
    }


    private void regScreenStateReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenStateReceiver = new ScreenStateReceiver();
        registerReceiver(mScreenStateReceiver, intentFilter);
    }
    private void regBatteryStateReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BatteryTrack.ACTION);

        registerReceiver(ReceiveBatteryDataBroadcast, intentFilter);
    }
}

/*
 * Shows the device's battery level and estimated time, and offers quick toggles for Wi-Fi,
 * Bluetooth, sync, screen timeout and brightness. onCreate loads an interstitial ad, binds views,
 * schedules the BatteryTrack service through a one-shot alarm, starts NotificationService and
 * paints each toggle icon from the current device state. Battery figures arrive as
 * BatteryTimeBroadcast.ACTION intents on ReceiveBatteryDataBroadcast. That receiver is registered
 * five seconds after each onResume, together with Wi-Fi and Bluetooth state changes, and dropped
 * in onPause. Toggling a control, or seeing a radio change, re-registers batteryTimeBroadcast for
 * ACTION_BATTERY_CHANGED so it receives the current battery intent again. The last shown hours and
 * minutes persist in preferences, so the countdown animates from the old value.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Activity;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevan.power.battery.saver.clean.memorypr.Misc.CircleProgressBarSimple;
import com.dalvevan.power.battery.saver.clean.memorypr.Misc.CircularProgressBar;
import com.dalvevan.power.battery.saver.clean.memorypr.R;
import com.dalvevan.power.battery.saver.clean.memorypr.Receivers.BatteryTimeBroadcast;
import com.dalvevan.power.battery.saver.clean.memorypr.Services.BatteryTrack;
import com.dalvevan.power.battery.saver.clean.memorypr.Services.NotificationService;
import com.dalvevan.power.battery.saver.clean.memorypr.Utils.DeviceUtils;
import com.dalvevan.power.battery.saver.clean.memorypr.Utils.Permission;
import com.dalvevan.power.battery.saver.clean.memorypr.Utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    private ImageView wifi_control, bloothtooth_control, sync_control, screenlock_control, brightness_control;
    private LinearLayout batterytime_remaining_layout, batterycharge_time_layout;
    private CircularProgressBar circularprogressbar;
    private TextView battery_perc, battery_timing, battery_status, extnd_time;
    /**
     * Last read states. getInitControlState refreshes them; the Wi-Fi and Bluetooth clicks in
     * onclickbtn re-read the live state before deciding which way to switch.
     */
    private boolean syncstate, bloothtoothstate, wifistate;
    private BatteryTimeBroadcast batteryTimeBroadcast;
    private Context mContext;
    private Permission permission;
    private InterstitialAd interstitialAds;
    private CircleProgressBarSimple circleProgressBar;
    private int lastBatteryPercentage;
    // Holds onResume's delayed registration, so onPause can drop it before it runs.
    private final Handler handler = new Handler();
    /**
     * Must run after setContentView and after permission is created, because it looks up views and
     * its circle click listener reads permission. Besides binding views, it arms a one-shot
     * RTC_WAKEUP alarm that starts BatteryTrack about ten seconds later. The PendingIntent uses
     * request code 0 and no flags, so a later call builds an equal PendingIntent and
     * AlarmManager.set replaces the earlier alarm rather than adding a second one.
     */
    public void InitField() {
        circleProgressBar = (CircleProgressBarSimple) findViewById(R.id.custom_progressBar);
        // Fixed starting value, shown until the first battery intent sets the real percentage.
        circleProgressBar.setProgressWithAnimation(56);
        circleProgressBar.setStrokeWidth(9);
        circleProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Extending time needs the modify-system-settings permission. Without it, the
                // click only asks for that permission, and the user must tap again to open
                // ExtendTimeActivity.
                if (permission.getModifySystemPermissionState()) {
                    Intent intent = new Intent(MainActivity.this, ExtendTimeActivity.class);
                    // The request code must match the check in onActivityResult.
                    startActivityForResult(intent, ExtendTimeActivity.EXTEND_REQUEST_CODE);
                } else {
                    permission.ModifySystemPermission();
                }
            }
        });
        wifi_control = (ImageView) findViewById(R.id.wifi_control);
        bloothtooth_control = (ImageView) findViewById(R.id.bloothtooth_control);
        sync_control = (ImageView) findViewById(R.id.sync_control);
        screenlock_control = (ImageView) findViewById(R.id.screenlock_control);
        brightness_control = (ImageView) findViewById(R.id.brightness_control);
        batterytime_remaining_layout = (LinearLayout) findViewById(R.id.batterytime_remaining_layout);
        batterycharge_time_layout = (LinearLayout) findViewById(R.id.batterycharge_time_layout);
        battery_perc = (TextView) findViewById(R.id.battery_perc);
        battery_timing = (TextView) findViewById(R.id.battery_timing);
        battery_status = (TextView) findViewById(R.id.battery_status);
        extnd_time = (TextView) findViewById(R.id.extnd_time);
        batteryTimeBroadcast = new BatteryTimeBroadcast();
        // Tapping the status label re-registers for ACTION_BATTERY_CHANGED to get a fresh reading.
        battery_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallBatteryBroadcast();
            }
        });
        Intent myIntent = new Intent(this, BatteryTrack.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, myIntent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 10);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = MainActivity.this;
        permission = new Permission(MainActivity.this);
        firsttimeloadad();
        InitField();
        startService(new Intent(this, NotificationService.class));
        getInitControlState();

    }

    /**
     * One receiver handles three actions, told apart by getAction. Each branch updates UI fields
     * bound in InitField, and the Wi-Fi and Bluetooth branches end with a battery refresh.
     */
    BroadcastReceiver ReceiveBatteryDataBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BatteryTimeBroadcast.ACTION)) {
                String BatteryStatus = intent.getStringExtra("BatteryStatus");
                String BatteryTimeHour = intent.getStringExtra("BatteryTimeHour");
                String BatteryTimeMinute = intent.getStringExtra("BatteryTimeMinute");
                // Defaults to 1 when the extra is missing.
                int BatteryPercentage = intent.getIntExtra("BatteryPercentage", 1);
                // A "Charging" status (any case) shows the charge-time layout with plain
                // hour:minute text. Any other status shows the time-remaining layout with a count
                // animation.
                if (BatteryStatus.equalsIgnoreCase("Charging")) {
                    batterytime_remaining_layout.setVisibility(View.GONE);
                    batterycharge_time_layout.setVisibility(View.VISIBLE);
                    battery_perc.setText(String.valueOf(BatteryPercentage));
                    battery_status.setText(getResources().getString(R.string.battery_charging_time));
                    battery_timing.setText(BatteryTimeHour + ":" + BatteryTimeMinute);
                    // A failure in the progress bar is swallowed here, so the text updates above
                    // still stand.
                    try {
                        circleProgressBar.setProgressWithAnimation(BatteryPercentage);
                    } catch (Exception e) {
                    }
                } else {
                    battery_status.setText(getResources().getString(R.string.battery_time_remaining));
                    batterytime_remaining_layout.setVisibility(View.VISIBLE);
                    batterycharge_time_layout.setVisibility(View.GONE);


                    circleProgressBar.setProgressWithAnimation(BatteryPercentage);
                    // The animation starts from the previous reading, stored under lastHour and
                    // lastMin (0 on first run). Example: stored 3 and 10 with extras "5" and "40"
                    // counts hours 3→5 and minutes 10→40 over 3 s, then saves 5 and 40 as the next
                    // start. The extras must parse as decimal integers, or parseInt throws out of
                    // onReceive.
                    int lastHour = (int) Utils.getValueFromPreference(mContext, Integer.class, "lastHour", 0);
                    int lastMin = (int) Utils.getValueFromPreference(mContext, Integer.class, "lastMin", 0);
                    startCountAnimation(lastHour, Integer.parseInt(BatteryTimeHour), lastMin, Integer.parseInt(BatteryTimeMinute), battery_timing);
                    Utils.saveToPreference(mContext, "lastHour", Integer.parseInt(BatteryTimeHour));
                    Utils.saveToPreference(mContext, "lastMin", Integer.parseInt(BatteryTimeMinute));


                }

            }
            // Mirrors the Wi-Fi state into the icon and the "wifi" preference. Any state other
            // than ENABLED, including the enabling and disabling transitions, counts as off.
            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    wifi_control.setImageResource(R.drawable.wifi_enable);
                    Utils.saveToPreference(mContext, "wifi", true);
                } else {
                    wifi_control.setImageResource(R.drawable.wifi_disble);
                    Utils.saveToPreference(mContext, "wifi", false);
                }
                CallBatteryBroadcast();
            }
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Only the final ON and OFF states update the icon and preference. TURNING_ON,
                // TURNING_OFF and the ERROR default fall through and only trigger the battery
                // refresh.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        bloothtooth_control.setImageResource(R.drawable.bluethooth_disble);
                        Utils.saveToPreference(mContext, "bluetooth", false);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        bloothtooth_control.setImageResource(R.drawable.bluethooth_enable);
                        Utils.saveToPreference(mContext, "bluetooth", true);
                        break;
                }

                CallBatteryBroadcast();
            }

        }
    };

    /**
     * Runs hour and minute ValueAnimators side by side, 3 s each. setObjectValues with Integers
     * makes each animated value an Integer, so the casts hold. The hour listener replaces the
     * text, and the minute listener appends ":" plus the padded minute. Any exception shows its
     * message as a toast instead of propagating.
     */
    private void startCountAnimation(int startBatteryValue, int endBatteryValue, int startBatteryValueMin, int endBatteryValueMin, final TextView txtView) {
        try {


            ValueAnimator Houranimator = new ValueAnimator();
            Houranimator.setObjectValues(startBatteryValue, endBatteryValue);
            // first valu,sec Value
            Houranimator.setDuration(3000);
            Houranimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    txtView.setText(Utils.DigitPad((Integer) animation.getAnimatedValue()));
                }


            });

            ValueAnimator MinuteAnimator = new ValueAnimator();
            MinuteAnimator.setObjectValues(startBatteryValueMin, endBatteryValueMin);
            //Minute
            MinuteAnimator.setDuration(3000);
            MinuteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    txtView.append(":" + Utils.DigitPad((Integer) animation.getAnimatedValue()));
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.playTogether(Houranimator, MinuteAnimator);
            set.start();

        } catch (Exception e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers batteryTimeBroadcast for ACTION_BATTERY_CHANGED. Because that broadcast is sticky,
     * the receiver gets the latest battery intent right after registering. Registration exceptions
     * are ignored, and onPause unregisters the receiver.
     */
    public synchronized void CallBatteryBroadcast() {
        try {
            IntentFilter theFilter = new IntentFilter();
            theFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryTimeBroadcast, theFilter);
        } catch (Exception e) {

        }
    }

    /**
     * Works like CallBatteryBroadcast, but first stores the given Wi-Fi and Bluetooth flags in
     * preferences. It also listens for the "BatteryTimeBroadcast" action.
     */
    public synchronized void CallBatteryBroadcastWIFIBLUETOOTH(boolean wifistate, boolean bloothtoothstate) {
        try {

            Utils.saveToPreference(mContext, "wifi", wifistate);
            Utils.saveToPreference(mContext, "bluetooth", bloothtoothstate);
            IntentFilter theFilter = new IntentFilter();
            theFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            theFilter.addAction("BatteryTimeBroadcast");
            registerReceiver(batteryTimeBroadcast, theFilter);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IntentFilter filter = new IntentFilter(BatteryTimeBroadcast.ACTION);
                registerReceiver(ReceiveBatteryDataBroadcast, filter);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                registerReceiver(ReceiveBatteryDataBroadcast, intentFilter);
                IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                registerReceiver(ReceiveBatteryDataBroadcast, filter1);
                getInitControlState();
            }
        }, 5000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        // Either receiver may be unregistered already (pause within the 5 s delay), so each
        // unregister has its own try.
        try {
            unregisterReceiver(ReceiveBatteryDataBroadcast);
        } catch (Exception e) {

        }
        try {
            unregisterReceiver(batteryTimeBroadcast);
        } catch (Exception e) {

        }
    }

    /**
     * Reads the current Wi-Fi, Bluetooth and sync state into the fields and icons; a failing sync
     * read leaves its icon as it was. The screen-lock icon is refreshed only when the
     * modify-system permission is held. Otherwise the permission is requested, on every call until
     * granted, including from onCreate and each delayed onResume.
     */
    public void getInitControlState() {
        wifistate = DeviceUtils.getWifiState(this);
        if (wifistate) {
            wifi_control.setImageResource(R.drawable.wifi_enable);
        } else {
            wifi_control.setImageResource(R.drawable.wifi_disble);
        }

        bloothtoothstate = DeviceUtils.getBluetoothState();
        if (bloothtoothstate) {
            bloothtooth_control.setImageResource(R.drawable.bluethooth_enable);
        } else {
            bloothtooth_control.setImageResource(R.drawable.bluethooth_disble);
        }

        try {
            syncstate = DeviceUtils.getSyncStatus(this);
            if (syncstate) {
                sync_control.setImageResource(R.drawable.sync_enable);
            } else {
                sync_control.setImageResource(R.drawable.sync_disble);
            }
        } catch (Exception e) {
        }
        if (permission.getModifySystemPermissionState()) {
            setScreenlockTime();
        } else {
            permission.ModifySystemPermission();
        }
        SetBrightnessIcon();
    }

    /**
     * Dispatches by view id. The Wi-Fi and Bluetooth cases read the live state and flip it, so the
     * icon follows the device rather than the cached field. Each case ends with a battery refresh
     * so the estimate reflects the change.
     */
    public void onclickbtn(View view) {
        switch (view.getId()) {
            case R.id.wifi_control:
                wifistate = DeviceUtils.getWifiState(this);
                bloothtoothstate = DeviceUtils.getBluetoothState();
                if (wifistate) {
                    DeviceUtils.turnOnWifi(this, false);
                    wifi_control.setImageResource(R.drawable.wifi_disble);
                    Utils.saveToPreference(mContext, "wifi", false);
                } else {
                    DeviceUtils.turnOnWifi(this, true);
                    wifi_control.setImageResource(R.drawable.wifi_enable);
                    Utils.saveToPreference(mContext, "wifi", true);
                }
                CallBatteryBroadcast();
                break;
            case R.id.bloothtooth_control:
                bloothtoothstate = DeviceUtils.getBluetoothState();
                wifistate = DeviceUtils.getWifiState(this);
                if (bloothtoothstate) {
                    DeviceUtils.turnOnBluetooth(false);

                    bloothtooth_control.setImageResource(R.drawable.bluethooth_disble);
                    Utils.saveToPreference(mContext, "bluetooth", false);
                } else {
                    DeviceUtils.turnOnBluetooth(true);
                    bloothtooth_control.setImageResource(R.drawable.bluethooth_enable);
                    Utils.saveToPreference(mContext, "bluetooth", true);
                }
                CallBatteryBroadcast();
                break;
            // On a sync failure the trace is printed and the battery refresh is skipped. The
            // success path breaks from inside the try.
            case R.id.sync_control:
                try {
                    if (DeviceUtils.getSyncStatus(this)) {
                        DeviceUtils.setSync(this, false);
                        sync_control.setImageResource(R.drawable.sync_disble);
                    } else {
                        DeviceUtils.setSync(this, true);
                        sync_control.setImageResource(R.drawable.sync_enable);
                    }
                    CallBatteryBroadcast();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Screen timeout and brightness changes need the modify-system permission. Without it,
            // the permission is requested and nothing changes, though the battery refresh still
            // runs.
            case R.id.screenlock_control:
                if (permission.getModifySystemPermissionState()) {
                    screenlockTime();
                } else {
                    permission.ModifySystemPermission();
                }
                CallBatteryBroadcast();
                break;
            case R.id.brightness_control:
                if (permission.getModifySystemPermissionState()) {
                    BrightnessChange();
                } else {
                    permission.ModifySystemPermission();
                }

                CallBatteryBroadcast();
                break;
        }
    }

    /**
     * Steps brightness to the bottom of the next band: 0–26→27, 27–64→65, 65–128→129, 129–192→193,
     * 193–254→255. Anything else, such as 255, calls setScreenBrightness with first argument 1 and
     * value 26, which restarts the cycle. Example: 100 lies in 65–128, so 129 is written and
     * SetBrightnessIcon then shows brightness_50.
     */
    public void BrightnessChange() {

        int currentBrightness = DeviceUtils.getScreenBrightness();
        if ((currentBrightness >= 0) && (currentBrightness <= 26)) {
            DeviceUtils.setScreenBrightness(getContentResolver(), 0, 27);
        } else if ((currentBrightness >= 27) && (currentBrightness <= 64)) {
            DeviceUtils.setScreenBrightness(getContentResolver(), 0, 65);
        } else if ((currentBrightness >= 65) && (currentBrightness <= 128)) {
            DeviceUtils.setScreenBrightness(getContentResolver(), 0, 129);
        } else if ((currentBrightness >= 129) && (currentBrightness <= 192)) {
            DeviceUtils.setScreenBrightness(getContentResolver(), 0, 193);
        } else if ((currentBrightness >= 193) && (currentBrightness <= 254)) {
            DeviceUtils.setScreenBrightness(getContentResolver(), 0, 255);
        } else {
            DeviceUtils.setScreenBrightness(getContentResolver(), 1, 26);
        }
        SetBrightnessIcon();
    }

    /**
     * Uses the same band limits as BrightnessChange. A change to one set of limits needs the same
     * change in the other, or the icon will not match the step taken.
     */
    public void SetBrightnessIcon() {
        int currentBrightness = DeviceUtils.getScreenBrightness();
        if ((currentBrightness >= 0) && (currentBrightness <= 26)) {
            brightness_control.setImageResource(R.drawable.brightness_auto);
        } else if ((currentBrightness >= 27) && (currentBrightness <= 64)) {
            brightness_control.setImageResource(R.drawable.brightness_10);
        } else if ((currentBrightness >= 65) && (currentBrightness <= 128)) {
            brightness_control.setImageResource(R.drawable.brightness_25);
        } else if ((currentBrightness >= 129) && (currentBrightness <= 192)) {
            brightness_control.setImageResource(R.drawable.brightness_50);
        } else if ((currentBrightness >= 193) && (currentBrightness <= 254)) {
            brightness_control.setImageResource(R.drawable.brightness_75);
        } else {
            brightness_control.setImageResource(R.drawable.brightness_100);

        }
    }

    /**
     * Cycles the screen timeout 15→30→60→120→300→600→15 seconds. Any other current value, such as
     * 45 s, restarts at 15. The value is written in milliseconds, then the icon is refreshed from
     * a fresh read.
     */
    public void screenlockTime() {
        int timeout = DeviceUtils.getScreenTimeoutInMillis() / 1000;
        if (timeout == 15) {
            timeout = 30;
        } else if (timeout == 30) {
            timeout = 60;

        } else if (timeout == 60) {
            timeout = 120;

        } else if (timeout == 120) {
            timeout = 300;
        } else if (timeout == 300) {
            timeout = 600;
        } else if (timeout == 600) {
            timeout = 15;
        } else {
            timeout = 15;
        }
        if (timeout >= 0) {
            DeviceUtils.setScreenTimeOut(getContentResolver(), timeout * 1000);
            setScreenlockTime();
        }
    }


    /**
     * Uses the same six values as screenlockTime. Any other timeout shows the 15-second icon.
     */
    public void setScreenlockTime() {
        int timeout = DeviceUtils.getScreenTimeoutInMillis() / 1000;
        if (timeout == 15) {
            screenlock_control.setImageResource(R.drawable.lock_15sec);
        } else if (timeout == 30) {
            screenlock_control.setImageResource(R.drawable.lock_30sec);
        } else if (timeout == 60) {
            screenlock_control.setImageResource(R.drawable.lock_1min);
        } else if (timeout == 120) {
            screenlock_control.setImageResource(R.drawable.lock_2min);
        } else if (timeout == 300) {
            screenlock_control.setImageResource(R.drawable.lock_5min);
        } else if (timeout == 600) {
            screenlock_control.setImageResource(R.drawable.lock_10min);
        } else {
            screenlock_control.setImageResource(R.drawable.lock_15sec);
        }
    }

    /**
     * A null data intent throws inside the try and is swallowed, leaving the label untouched.
     * Example: ExtendedTime "30" shows "+30 MINUTES EXTENDED" with zoom_enter. Four seconds later
     * zoom_out is started, and the view is set GONE in the same step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == ExtendTimeActivity.EXTEND_REQUEST_CODE) {

            try {

                String ExtendedTime = data.getStringExtra("ExtendedTime");
                Animation animShow;
                // EXTEND_REQUEST_CODE as the result code, not RESULT_OK, marks a successful extension.
                if ((resultCode == ExtendTimeActivity.EXTEND_REQUEST_CODE) && (ExtendedTime != null)) {

                    extnd_time.setText("+" + ExtendedTime + " MINUTES EXTENDED");
                    extnd_time.setVisibility(View.VISIBLE);
                    animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
                    extnd_time.startAnimation(animShow);
                    // This is a new Handler, not the handler field, so onPause does not cancel it
                    // and it can run after the activity pauses.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation animShow = AnimationUtils.loadAnimation(MainActivity.this, R.anim.zoom_out);
                            extnd_time.startAnimation(animShow);
                            extnd_time.setVisibility(View.GONE);
                        }
                    }, 4000);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Requests an interstitial on each onCreate and shows it as soon as it loads, through the
     * overridden onAdLoaded. Load failures go to the base listener, whose method is empty.
     */
    public void firsttimeloadad() {
        interstitialAds = new InterstitialAd(getApplicationContext());

        // set the ad unit ID
        interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));

        // Load ads into Interstitial Ads
        interstitialAds.loadAd(new AdRequest.Builder().build());
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAds.isLoaded()) {
                   interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

        });
    }




}

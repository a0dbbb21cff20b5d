/*
 * Runs a fixed chain of power-saving steps, all timed through one shared Handler: a cleanup task,
 * then brightness, screen timeout, sync, Wi-Fi and Bluetooth. Each automatic step changes its
 * setting only when a condition holds. It then adds to extendedTime and shows a card, hides the
 * card at 1500 ms via TimeLayout, and starts the next step at 3000 ms. A step whose condition
 * fails calls the next one at once. The Wi-Fi and Bluetooth steps wait for a skip or turn-off
 * button instead. FinishActivity starts an interstitial ad request and returns extendedTime to the
 * caller before the activity finishes.
 */
package com.dalvevan.power.battery.saver.clean.memorypr.Activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevan.power.battery.saver.clean.memorypr.Misc.CircleProgressBarSimple;
import com.dalvevan.power.battery.saver.clean.memorypr.R;
import com.dalvevan.power.battery.saver.clean.memorypr.Services.CleanUpTask;
import com.dalvevan.power.battery.saver.clean.memorypr.Utils.DeviceUtils;
import com.dalvevan.power.battery.saver.clean.memorypr.Utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ExtendTimeActivity extends AppCompatActivity {

    /**
     * Also used as the result code passed to setResult in FinishActivity.
     */
    public static final int EXTEND_REQUEST_CODE = 101;
    private LinearLayout extend_closeapp_layout;
    private LinearLayout extend_brigthness_layout;
    private LinearLayout extend_lockscreen_layout;
    private LinearLayout extend_sync_layout;
    private LinearLayout extend_wifi_layout;
    private CircleProgressBarSimple circleProgressBar;
    private LinearLayout extend_time_layout;
    private TextView txt_extend_time;
    private Button wifi_skip_button;
    private Button wifi_turnoff_button;
    private LinearLayout wifi_skip_layout;
    private LinearLayout extend_bluetooth_layout;
    private Button bluetooth_skip_button;
    private Button bluetooth_turnoff_button;
    private LinearLayout bluetooth_skip_layout;
    /**
     * Running total: set to 0 in initViews, to 5 by closeApp, raised by each step that applies,
     * and sent back as a String extra in FinishActivity.
     */
    int extendedTime;
    /**
     * Kept in a field so the ad listener can check isLoaded and show the same instance.
     */
    private InterstitialAd interstitialAds;
    // Runs every delayed step, so closing the screen can drop the ones still queued.
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extend_time);
        initViews();
        closeApp();
    }


    /**
     * Must run before closeApp, because every step and delayed runnable uses the view fields set
     * here.
     */
    public void initViews() {

        extendedTime = 0;
        ImageView close_btn = (ImageView) findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping queued runnables stops the chain from going on after closing, such as a
                // brightness change posted for 3000 ms later.
                handler.removeCallbacksAndMessages(null);
                finish();
            }
        });
        circleProgressBar = (CircleProgressBarSimple) findViewById(R.id.custom_progressBar);
        circleProgressBar.setProgressWithAnimation(0);
        circleProgressBar.setStrokeWidth(9);

        extend_time_layout = (LinearLayout) findViewById(R.id.extend_time_layout);
        txt_extend_time = (TextView) findViewById(R.id.txt_extend_time);

        extend_closeapp_layout = (LinearLayout) findViewById(R.id.extend_closeapp_layout);
        extend_brigthness_layout = (LinearLayout) findViewById(R.id.extend_brigthness_layout);
        extend_lockscreen_layout = (LinearLayout) findViewById(R.id.extend_lockscreen_layout);
        extend_sync_layout = (LinearLayout) findViewById(R.id.extend_sync_layout);
        extend_wifi_layout = (LinearLayout) findViewById(R.id.extend_wifi_layout);
        wifi_skip_layout = (LinearLayout) findViewById(R.id.wifi_skip_layout);
        wifi_skip_button = (Button) findViewById(R.id.wifi_skip_button);
        wifi_turnoff_button = (Button) findViewById(R.id.wifi_turnoff_button);
        extend_bluetooth_layout = (LinearLayout) findViewById(R.id.extend_bluetooth_layout);
        bluetooth_skip_layout = (LinearLayout) findViewById(R.id.bluetooth_skip_layout);
        bluetooth_skip_button = (Button) findViewById(R.id.bluetooth_skip_button);
        bluetooth_turnoff_button = (Button) findViewById(R.id.bluetooth_turnoff_button);

    }

    /**
     * Timeline: the card appears at 0 ms and hides at 1500 ms along with TimeLayout(10), and the
     * brightness step begins at 3000 ms.
     */
    public void closeApp() {
        extend_closeapp_layout.setVisibility(View.VISIBLE);
        Animation animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
        extend_closeapp_layout.startAnimation(animShow);

        // Started without a listener, so its result is not used by this screen.
        CleanUpTask mCleanUpTask = new CleanUpTask(this);
        mCleanUpTask.execute();
        // This is assignment, not +=, so every later step adds on top of 5.
        extendedTime = 5;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animShow = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.zoom_out);
                extend_closeapp_layout.startAnimation(animShow);
                extend_closeapp_layout.setVisibility(View.GONE);
                TimeLayout(10);
            }
        }, 1500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                brignessSetting();
            }
        }, 3000);

    }


    public void brignessSetting() {

        int currentBrightness = DeviceUtils.getScreenBrightness();
        // Only a brightness between 65 and 255 is lowered. A reading of 40, for example, skips
        // straight to screenTimeoutSetting with no card and no delay.
        if (currentBrightness >= 65 && currentBrightness <= 255) {
            DeviceUtils.setScreenBrightness(getContentResolver(), 0, 65);
            extendedTime += DeviceUtils.brightnessTimeCalculation();

            extend_brigthness_layout.setVisibility(View.VISIBLE);
            Animation animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
            extend_brigthness_layout.startAnimation(animShow);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animShow = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.zoom_out);
                    extend_brigthness_layout.startAnimation(animShow);
                    extend_brigthness_layout.setVisibility(View.GONE);
                    // TimeLayout sets the ring to this absolute value, not an increment.
                    TimeLayout(20);
                }
            }, 1500);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenTimeoutSetting();
                }
            }, 3000);
        } else {
            screenTimeoutSetting();
        }

    }

    public void screenTimeoutSetting() {

        // The timeout is converted to seconds. Only values from 60 to 600 qualify: 120000 ms gives
        // 120 and is replaced by 30000 ms, while 15000 ms gives 15 and is skipped.
        int timeout = DeviceUtils.getScreenTimeoutInMillis() / 1000;
        if (timeout >= 60 && timeout <= 600) {
            DeviceUtils.setScreenTimeOut(getContentResolver(), 30000);
            extendedTime += DeviceUtils.screenlockTimeCalculation();

            extend_lockscreen_layout.setVisibility(View.VISIBLE);
            Animation animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
            extend_lockscreen_layout.startAnimation(animShow);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animShow = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.zoom_out);
                    extend_lockscreen_layout.startAnimation(animShow);
                    extend_lockscreen_layout.setVisibility(View.GONE);
                    TimeLayout(20);
                }
            }, 1500);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncSetting();
                }
            }, 3000);
        } else {
            syncSetting();
        }

    }

    public void syncSetting() {
        // Acts only when sync is currently on; otherwise the chain moves straight to Wi-Fi.
        if (DeviceUtils.getSyncStatus(this)) {
            DeviceUtils.setSync(this, false);
            extendedTime += DeviceUtils.syncTimeCalculate();

            extend_sync_layout.setVisibility(View.VISIBLE);
            Animation animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
            extend_sync_layout.startAnimation(animShow);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animShow = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.zoom_out);
                    extend_sync_layout.startAnimation(animShow);
                    extend_sync_layout.setVisibility(View.GONE);
                    TimeLayout(20);
                }
            }, 1500);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wifiSetting();
                }
            }, 3000);
        } else {
            wifiSetting();
        }

    }

    public void wifiSetting() {

        final boolean wifistate = DeviceUtils.getWifiState(this);
        // No setting changes here automatically. The card appears, the skip/turn-off bar slides in
        // at 1000 ms, and the chain then waits for a tap.
        if (wifistate) {

            extend_wifi_layout.setVisibility(View.VISIBLE);
            Animation animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
            extend_wifi_layout.startAnimation(animShow);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wifi_skip_layout.setVisibility(View.VISIBLE);
                    Animation animShow = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.abc_slide_in_bottom);
                    wifi_skip_layout.startAnimation(animShow);
                }
            }, 1000);

        } else {
            // With Wi-Fi off, the Bluetooth step runs at once. The button listeners below are
            // still attached, but their layout stays hidden.
            bluetoothSetting();
        }

        wifi_skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Animation animShow = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.zoom_out);
                extend_wifi_layout.startAnimation(animShow);
                extend_wifi_layout.setVisibility(View.GONE);
                Animation animShow2 = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.abc_slide_out_bottom);
                wifi_skip_layout.startAnimation(animShow2);
                wifi_skip_layout.setVisibility(View.GONE);
                // After a skip, the ring animates to 0 while the counter shows the unchanged
                // total. Bluetooth follows 3000 ms later.
                TimeLayout(0);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bluetoothSetting();
                    }
                }, 3000);
            }
        });

        wifi_turnoff_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button prevents a second tap from adding 60 twice and queueing the
                // Bluetooth step twice.
                view.setEnabled(false);
                DeviceUtils.turnOnWifi(ExtendTimeActivity.this, false);
                Utils.saveToPreference(ExtendTimeActivity.this, "wifi", false);
                // The Wi-Fi step always adds a fixed 60, unlike the earlier steps, which ask
                // DeviceUtils for their amount.
                extendedTime += 60;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animShow = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.zoom_out);
                        extend_wifi_layout.startAnimation(animShow);
                        extend_wifi_layout.setVisibility(View.GONE);
                        Animation animShow2 = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.abc_slide_out_bottom);
                        wifi_skip_layout.startAnimation(animShow2);
                        wifi_skip_layout.setVisibility(View.GONE);
                        TimeLayout(20);
                    }
                }, 1500);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bluetoothSetting();
                    }
                }, 3000);

            }
        });

    }

    public void bluetoothSetting() {

        final boolean bloothtoothstate = DeviceUtils.getBluetoothState();
        // Same pattern as the Wi-Fi step: nothing changes until a button is tapped. If Bluetooth
        // is off, the screen finishes immediately.
        if (bloothtoothstate) {

            extend_bluetooth_layout.setVisibility(View.VISIBLE);
            Animation animShow = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
            extend_bluetooth_layout.startAnimation(animShow);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetooth_skip_layout.setVisibility(View.VISIBLE);
                    Animation animShow = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.abc_slide_in_bottom);
                    bluetooth_skip_layout.startAnimation(animShow);
                }
            }, 1000);

        } else {
            FinishActivity();
        }

        bluetooth_skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Animation animShow = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.zoom_out);
                extend_bluetooth_layout.startAnimation(animShow);
                extend_bluetooth_layout.setVisibility(View.GONE);

                Animation animShow2 = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.abc_slide_out_bottom);
                bluetooth_skip_layout.startAnimation(animShow2);
                bluetooth_skip_layout.setVisibility(View.GONE);
                // Skipping finishes right away with no delay, so the exit does not wait for the
                // hide animations.
                FinishActivity();
            }
        });

        bluetooth_turnoff_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a double tap, which would add 45 twice and call FinishActivity
                // twice.
                view.setEnabled(false);
                DeviceUtils.turnOnBluetooth(false);
                Utils.saveToPreference(ExtendTimeActivity.this, "bluetooth", false);
                // The Bluetooth step always adds a fixed 45.
                extendedTime += 45;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animShow = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.zoom_out);
                        extend_bluetooth_layout.startAnimation(animShow);
                        extend_bluetooth_layout.setVisibility(View.GONE);
                        Animation animShow2 = AnimationUtils.loadAnimation(ExtendTimeActivity.this, R.anim.abc_slide_out_bottom);
                        bluetooth_skip_layout.startAnimation(animShow2);
                        bluetooth_skip_layout.setVisibility(View.GONE);
                        TimeLayout(20);
                    }
                }, 1500);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FinishActivity();
                    }
                }, 3000);

            }
        });

    }

    /**
     * Reached only from the Bluetooth step, either directly or through its buttons, so it is the
     * single exit that reports a result.
     */
    public void FinishActivity() {

        // The ad request is started just before finish. The ad can only be shown later, from the
        // listener, once loading completes.
        firsttimeloadad();

        Intent intent = new Intent();
        // Sent as a String, so the receiver has to parse it to get a number back.
        intent.putExtra("ExtendedTime", String.valueOf(extendedTime));
        setResult(EXTEND_REQUEST_CODE, intent);
        finish();
        // Called after finish to replace the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_out);
    }


    /**
     * Shows the time card and, at 500 ms, counts the text from 0 up to extendedTime as read at
     * that moment. At 1500 ms it hides the card and moves the ring to the given value. For
     * example, after the close-app step, 0 counts up to 5 and the ring goes to 10.
     */
    public void TimeLayout(final int progressPercentage) {

        extend_time_layout.setVisibility(View.VISIBLE);
        Animation animShow = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        extend_time_layout.startAnimation(animShow);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCountAnimation(0, extendedTime, txt_extend_time);
            }
        }, 500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animShow = AnimationUtils.loadAnimation(ExtendTimeActivity.this, android.R.anim.slide_out_right);
                extend_time_layout.startAnimation(animShow);
                extend_time_layout.setVisibility(View.GONE);
                circleProgressBar.setProgressWithAnimation(progressPercentage);
            }
        }, 1500);

    }

    private void startCountAnimation(int startValue, int endValue, final TextView txtView) {
        try {
            // The count runs for 400 ms. Each frame casts the animated value to int and formats it
            // with Utils.DigitPad.
            ValueAnimator animator = new ValueAnimator();
            animator.setObjectValues(startValue, endValue);
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    txtView.setText(Utils.DigitPad((int) animation.getAnimatedValue()));
                }
            });
            animator.start();
        } catch (Exception e) {
            // Any failure while setting up the animator is shown to the user as a toast with the
            // exception message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Creates a new InterstitialAd on the application context each time it is called and starts
     * loading it.
     */
    public void firsttimeloadad() {

        interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAds.loadAd(adRequest);
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                // Display an interstitial ad
                super.onAdLoaded();
                // The ad is shown only if it has actually loaded.
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }
        });
    }
}

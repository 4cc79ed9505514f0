/*
 * Splash screen that waits for StartUp, then opens MainActivity. A timer checks
 * StartUp.startupComplete and gives up after eight checks. It then posts moveToMain through a
 * Handler, and the volatile moved flag makes sure the main screen is started at most once.
 */
package com.calvotix.mobilevrstation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.WebLinkIntentHandler;
import com.calvotix.mobilevrstation.common.StartUp;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity {

    private static final String TAG = "WelcomeActivity";
    /**
     * Static, so it is shared by every instance; onCreate resets it to 0 before scheduling.
     */
    private static int count = 0;
    private Timer timer;

    private Handler mHandler = new Handler();

    private volatile boolean moved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        WebLinkIntentHandler.isWebIntent(getIntent());
        StartUp.makeReady(this, false);

        timer = new Timer("Waiter");
        count = 0;
        // The first check runs after 1000 ms and then every 9000 ms, so if startup never
        // completes, the eighth check comes at 1000 + 7 × 9000 = 64000 ms.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                count++;
                if (StartUp.startupComplete || count >= 8) {
                    timer.cancel();
                    // The timer's own thread cancels the timer and then posts the move to the
                    // Handler, so moveToMain runs on the thread that created mHandler, 100 ms
                    // later.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveToMain(null);
                        }
                    }, 100);
                }
            }
        }, 1000, 9000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the wait ends stops it, so no main screen is started from here.
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Schedules moveToMain after the given number of milliseconds on the same Handler, so
     * onDestroy's removeCallbacksAndMessages also cancels it.
     */
    public void startMove(int time) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveToMain(null);
            }
        }, time);
    }

    public void moveToMain(View view) {
        // Whichever path calls this first starts MainActivity, and every later call does nothing.
        if (!moved) {
            moved = true;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

}

package com.evvelia.gymtimer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Splash screen shown after the connection check: the logo and the app name, then the timer
 * screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Open the timer screen after two seconds
        new Handler().postDelayed(() -> {
            // The no-argument Handler takes the looper of onCreate's thread, the main one, so this
            // runs on the UI thread.
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            // Finishing keeps the back button from returning to the splash screen.
            finish();
        }, 2000);
    }
}

package com.evvelia.gymtimer;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Entry gate: it moves on to the splash screen only when a connection exists. Otherwise it shows a
 * dialog and checks again after returning from settings.
 */
public class InternetCheckingActivity extends BaseActivity {
    private ActivityResultLauncher<Intent> wifiSettingsLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_checking);
        // Register the ActivityResultLauncher in the activity
        wifiSettingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                //Call back when the user comes back from the settings page
                //In case user has gone to turn on the Wi-Fi
                result -> {
                    // The result code is ignored; connectivity is checked again whatever the user
                    // did in settings.
                    checkInternetAndProceed();
                }
        );

        checkInternetAndProceed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkInternetAndProceed() {
        if (!Util.isInternetConnected(this)) {
            Util.showInternetDialog(this, wifiSettingsLauncher);
        } else {
            Intent intent = new Intent(InternetCheckingActivity.this, SplashActivity.class);
            startActivity(intent);
            // Finishing here keeps the back button from returning to this check screen.
            finish();
        }
    }
}

/*
 * Quit confirmation screen. A tap on Yes shows an interstitial ad if one has finished loading,
 * then moves to ByeActivity once the ad is dismissed or fails to show; with no ad ready it moves
 * there at once. A tap on No starts MainActivity again. The ad load begins at the end of onCreate,
 * and its callbacks write the shared mInterstitialAd field that the Yes handler reads.
 */
package com.evvelia.gymtimer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ByeConfirmActivity extends BaseActivity {

    /**
     * Stays null until onAdLoaded fires and is reset to null when loading fails or a shown ad
     * ends, so the Yes handler treats null as no ad ready.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bye_confirm);

        TextView tvConfirm = findViewById(R.id.tvConfirm);
        Button btnYes = findViewById(R.id.btnYes);
        Button btnNo = findViewById(R.id.btnNo);

        // Customize the confirmation message
        tvConfirm.setText(getResources().getString(R.string.quitTimer));

        btnYes.setOnClickListener(v -> {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ByeConfirmActivity.this);
                // Both dismissal and failure to show lead to gotoByeActivity, so the user leaves
                // this screen whichever way the ad ends; the click, impression and shown callbacks
                // only log.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        Log.d("DEBUG: ", "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("DEBUG: ", "Ad dismissed fullscreen content.");
                        gotoByeActivity();
                        // An interstitial object is shown only once, so the used one is dropped
                        // before a fresh one is requested.
                        mInterstitialAd = null;
                        setupInterstitialAd(); // Reload the interstitial ad
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("DEBUG: ", "Ad failed to show fullscreen content.");
                        mInterstitialAd = null;
                        gotoByeActivity();
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d("DEBUG: ", "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("DEBUG: ", "Ad showed fullscreen content.");
                    }
                });
            } else {
                gotoByeActivity();
            }
        });

        // No leaves by starting MainActivity anew and finishing this screen, with the same fade
        // the Yes path uses.
        btnNo.setOnClickListener(v -> {
            Intent intent = new Intent(ByeConfirmActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        setupInterstitialAd();
    }

    private void setupInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The result arrives later through the callback, so it is stored in the field rather than
        // returned; the ad unit ID comes from Constants.
        InterstitialAd.load(this, Constants.INTERSTITIAL_AD_ID_REAL, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.d("DEBUG: ", "Ad was loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("DEBUG: ", "Ad failed to load.");
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Finishing right after starting ByeActivity takes this confirmation off the back stack, so
     * Back does not return to it.
     */
    private void gotoByeActivity() {
        Intent intent = new Intent(ByeConfirmActivity.this, ByeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

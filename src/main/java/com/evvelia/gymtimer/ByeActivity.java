/*
 * Farewell screen that plays one randomly chosen Lottie animation and closes itself two seconds
 * after creation.
 */
package com.evvelia.gymtimer;

import android.os.Bundle;
import android.os.Handler;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Random;

public class ByeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bye);

        // Randomly select one of the bye animations
        int[] byeAnimations = {R.raw.bye2, R.raw.bye3, R.raw.bye4, R.raw.bye5, R.raw.bye6};
        LottieAnimationView lottieAnimationView = findViewById(R.id.lottieAnimationView);
        // nextInt(length) yields 0 to 4 for the five entries, so the index always lands inside the
        // array.
        int randomIndex = new Random().nextInt(byeAnimations.length);
        lottieAnimationView.setAnimation(byeAnimations[randomIndex]);
        lottieAnimationView.playAnimation();

        // Close this activity after two seconds
        new Handler().postDelayed(() -> {
            // Runs on the main looper after 2000 ms, whether or not the animation has finished.
            ByeActivity.this.finish();
        }, 2000);
    }
}

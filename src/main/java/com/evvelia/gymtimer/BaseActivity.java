/*
 * Base activity that lets content draw edge to edge behind transparent status and navigation bars
 * and hides both bars in immersive sticky mode. Subclasses get this by calling super.onCreate. The
 * same setup runs again in onResume because the system clears the hide flags once the user reveals
 * the bars or the activity returns to the foreground.
 */
package com.evvelia.gymtimer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarAndNavigationBarTransparent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        makeStatusBarAndNavigationBarTransparent();
    }

    private void makeStatusBarAndNavigationBarTransparent() {
        Window window = getWindow();
        // The translucent flags must be off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on, or
        // the transparent bar colours set below have no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }
}

/*
 * Static Android helpers with no shared state: one checks whether the active network uses Wi-Fi,
 * cellular or Ethernet, one shows a dialog that either opens Wi-Fi settings through the caller's
 * launcher or closes the activity, and one hides the status and navigation bars. The dialog helper
 * needs a live activity and a launcher that activity registered.
 */
package com.evvelia.gymtimer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class Util {

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network network = cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                // Only the transport type is tested, not whether the internet is actually
                // reachable; a network with none of these three transports yields false.
                return nc != null && (
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                );
            }
        }
        // Reached when the connectivity service is unavailable or there is no active network.
        return false;
    }

    public static void showInternetDialog(AppCompatActivity activity, ActivityResultLauncher<Intent> launcher) {
        new AlertDialog.Builder(activity)
                .setTitle("Internet Connection")
                .setMessage("You are not connected to the internet. Would you like to connect?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // The settings result comes back to the launcher's callback, where the caller
                    // can check connectivity again.
                    launcher.launch(new Intent(Settings.ACTION_WIFI_SETTINGS));
                })
                .setNegativeButton("No", (dialog, which) -> {
                    Toast.makeText(activity, "Internet connection is required. The app will close.", Toast.LENGTH_SHORT).show();
                    // The 2000 ms delay lets the toast appear before the activity finishes;
                    // posting to the main looper runs finish on the UI thread.
                    new Handler(Looper.getMainLooper()).postDelayed(activity::finish, 2000);
                })
                .setCancelable(false)
                .show();
    }

    public static void hideSystemUI(Window window) {
        // Immersive sticky lets a swipe show the bars briefly before they hide again. The LAYOUT
        // flags keep content laid out as if the bars were hidden, so it does not resize when they
        // appear.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
    }
}

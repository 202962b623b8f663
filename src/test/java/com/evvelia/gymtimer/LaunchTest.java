/*
 * Robolectric tests of start-up. The connection check leads on to the splash screen when online,
 * and the splash opens the timer after two seconds. When offline, a dialog offers the Wi-Fi
 * settings or closing the app. Network state is set through the shadow ConnectivityManager, and
 * the main looper is advanced by hand, so each delayed step can be timed to the second. The last
 * test calls Util.isInternetConnected directly to see which network transports count as connected.
 */
package com.evvelia.gymtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The application's connectivity service; state set on its shadow is what the connection check
     * reads.
     */
    private final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
           .getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Robolectric's main looper is paused, so posted and delayed tasks run only when this advances
     * its clock; unlike TimerTest.idle, this one takes seconds.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String nextStarted(Activity activity) {
        // Throws NullPointerException when nothing was started, so use it only where a start is
        // expected.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void onlineOpensSplashThenTimer() {
        Activity check = Robolectric.buildActivity(InternetCheckingActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), nextStarted(check));
        assertTrue(check.isFinishing());

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second in, the splash is still open; after the second one it has started the timer
        // screen and finished, which matches its 2000 ms delay.
        idle(1);
        assertFalse(splash.isFinishing());
        idle(1);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineNoClosesAfterTwoSeconds() {
        // No active network info makes the check treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity check = Robolectric.buildActivity(InternetCheckingActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(check).getNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // idle(0) runs what the "No" tap posted, so the toast exists when read.
        idle(0);
        assertEquals("Internet connection is required. The app will close.", ShadowToast.getTextOfLatestToast());
        // The app must close two seconds after "No", not sooner.
        idle(1);
        assertFalse(check.isFinishing());
        idle(1);
        assertTrue(check.isFinishing());
    }

    @Test
    public void offlineYesOpensWifiSettingsAndChecksAgainOnReturn() {
        // Kept so that reconnecting can be simulated later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity check = Robolectric.buildActivity(InternetCheckingActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(check).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Settings returns RESULT_CANCELED; the check is expected to run again and, now online,
        // open the splash.
        shadowOf(check).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(SplashActivity.class.getName(), nextStarted(check));
    }

    @Test
    public void vpnOnlyNetworkCountsAsOffline() {
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Only a VPN transport counts as offline; the test then adds Wi-Fi to the same
        // capabilities object and expects the check to report connected.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        assertFalse(Util.isInternetConnected(RuntimeEnvironment.getApplication()));
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        assertTrue(Util.isInternetConnected(RuntimeEnvironment.getApplication()));
    }
}

/*
 * Robolectric tests of quitting. The Close button must release both beep players, finish the timer
 * screen and open the quit confirmation. "No" opens a fresh timer screen. "Yes" leads to a
 * farewell screen that plays a Lottie animation and then finishes without starting anything else.
 * The timing helpers come from TimerTest, so idle takes milliseconds here.
 */
package com.evvelia.gymtimer;

import static com.evvelia.gymtimer.TimerTest.click;
import static com.evvelia.gymtimer.TimerTest.idle;
import static com.evvelia.gymtimer.TimerTest.launch;
import static com.evvelia.gymtimer.TimerTest.player;
import static com.evvelia.gymtimer.TimerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuitTest {

    /**
     * Throws when nothing was started, so use it only where a start is expected.
     */
    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void closeReleasesThePlayersAndAsksToQuit() throws Exception {
        MainActivity main = launch();
        click(main, R.id.btnClose);
        // Null fields show that the players were released and the references cleared.
        assertNull(player(main, "beepWorkPlayer"));
        assertNull(player(main, "beepRestPlayer"));
        assertEquals(ByeConfirmActivity.class.getName(), nextStarted(main));
        assertTrue(main.isFinishing());

        Activity confirm = Robolectric.buildActivity(ByeConfirmActivity.class).setup().get();
        assertEquals("Do you want to quit the timer?", text(confirm, R.id.tvConfirm).getText().toString());
    }

    @Test
    public void noOpensANewTimerScreen() {
        Activity confirm = Robolectric.buildActivity(ByeConfirmActivity.class).setup().get();
        click(confirm, R.id.btnNo);
        assertEquals(MainActivity.class.getName(), nextStarted(confirm));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void yesWithoutAnAdPlaysAFarewellAndCloses() throws Exception {
        Activity confirm = Robolectric.buildActivity(ByeConfirmActivity.class).setup().get();
        // Runs whatever the confirmation screen posted during set-up before "Yes" is tapped.
        idle(0);
        click(confirm, R.id.btnYes);
        assertEquals(ByeActivity.class.getName(), nextStarted(confirm));
        assertTrue(confirm.isFinishing());

        Activity bye = Robolectric.buildActivity(ByeActivity.class).setup().get();
        LottieAnimationView animation = bye.findViewById(R.id.lottieAnimationView);
        // The animation is parsed on a background thread.
        for (int i = 0; i < 100 && animation.getComposition() == null; i++) {
            // A real 20 ms sleep lets the background parse finish, and idle(0) delivers its result
            // to the main thread; 100 tries allow about two seconds.
            Thread.sleep(20);
            idle(0);
        }
        assertNotNull(animation.getComposition());
        // Progress above zero shows the animation started playing.
        assertTrue(animation.getProgress() > 0);
        // Two seconds of looper time, after which the screen must finish without opening another.
        idle(2000);
        assertTrue(bye.isFinishing());
        assertNull(shadowOf(bye).getNextStartedActivity());
    }
}

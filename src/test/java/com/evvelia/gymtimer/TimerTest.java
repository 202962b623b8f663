/*
 * Robolectric tests of the timer screen, plus static helpers that the other test classes import.
 * Phase times are committed to the preferences file before each launch, and the main looper clock
 * is advanced in milliseconds. With frames taking no time, every one-second tick lands on a whole
 * second. The tests trace the 3-2-1-GO countdown, the alternating work and rest phases with their
 * colours and beeps, and the controls refused while running. They also cover pause and resume, the
 * running text size, the five-second minimum, the wrapping time buttons and how edits end a paused
 * session.
 */
package com.evvelia.gymtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /**
     * Timer text colours the tests expect for the work phase (RED) and the rest phase (BLUE) when
     * no colours are customized.
     */
    static final int RED = 0xFFEF5350;
    static final int BLUE = 0xFF42A5F5;

    /** Frames take no clock time here, so the timer's one-second steps land exactly. */
    @Before
    public void framesTakeNoTime() {
        // Runs before each test, since the frame delay is a static Robolectric setting.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    static void idle(long millis) {
        // Takes milliseconds; runs every task due within that span, including ones posted with no
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void setTimes(int workMin, int workSec, int restMin, int restSec) {
        // commit is synchronous, so the activity launched next reads these times.
        RuntimeEnvironment.getApplication().getSharedPreferences("GymTimerPrefs", Context.MODE_PRIVATE).edit()
                .putInt("WORK_MIN", workMin).putInt("WORK_SEC", workSec)
                .putInt("REST_MIN", restMin).putInt("REST_SEC", restSec).commit();
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static void click(Activity activity, int id) {
        // idle(0) runs what the click posted, such as a toast, before the caller checks it.
        activity.findViewById(id).performClick();
        idle(0);
    }

    static SimpleExoPlayer player(MainActivity activity, String name) throws Exception {
        // Reflection on private player fields; renaming one breaks every test that uses it.
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (SimpleExoPlayer) field.get(activity);
    }

    private static void assertTimer(MainActivity activity, String shown, int color) {
        assertEquals(shown, text(activity, R.id.tvTimer).getText().toString());
        assertEquals(color, text(activity, R.id.tvTimer).getCurrentTextColor());
    }

    /** The floating Pause button that stands in for the hidden controls while the timer runs. */
    private static View floatingPause(MainActivity activity) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText skips children that are not visible, so a hidden Start/Stop button is
        // not counted; exactly one visible view may carry the text.
        activity.findViewById(R.id.constraintLayout).findViewsWithText(found, "Pause", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void intervalRunCountsDownWorkThenRestWithBeeps() throws Exception {
        // Six seconds of work, five of rest.
        setTimes(0, 6, 0, 5);
        MainActivity activity = launch();
        SimpleExoPlayer work = player(activity, "beepWorkPlayer");
        SimpleExoPlayer rest = player(activity, "beepRestPlayer");

        click(activity, R.id.btnStartStop);
        // Play starts a white 3-second countdown, and the work beep starts at once.
        assertTimer(activity, "3", 0xFFFFFFFF);
        assertTrue(work.getPlayWhenReady());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnStartStop).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnCustomize).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // While running, every one of these buttons, even the invisible Customize button when
        // clicked directly, only shows the toast.
        for (int id : new int[]{R.id.btnReset, R.id.btnCustomize, R.id.btnWorkMin, R.id.btnWorkSec,
                R.id.btnWorkReset, R.id.btnRestMin, R.id.btnRestSec, R.id.btnRestReset}) {
            ShadowToast.reset();
            click(activity, id);
            assertEquals("Countdown is in progress", ShadowToast.getTextOfLatestToast());
        }
        // Pausing is refused during the countdown too.
        floatingPause(activity).performClick();
        assertEquals("Countdown is in progress", ShadowToast.getTextOfLatestToast());

        // Trace: "3" at 0 s, "2" at 1 s, "1" at 2 s, "GO" at 3 s, then work shows 00:06 in red at
        // 4 s and 00:05 at 5 s.
        idle(1000);
        assertTimer(activity, "2", 0xFFFFFFFF);
        idle(2000);
        assertTimer(activity, "GO", 0xFFFFFFFF);
        idle(1000);
        assertTimer(activity, "00:06", RED);
        idle(1000);
        assertTimer(activity, "00:05", RED);

        assertFalse(rest.getPlayWhenReady());
        // Work shows 6 down to 1, then at 10 s rest begins at 00:05 in blue and the rest beep
        // starts.
        idle(5000);
        assertTimer(activity, "00:05", BLUE);
        assertTrue(rest.getPlayWhenReady());

        // Paused by hand, so the next check shows the work player started again one second into
        // rest.
        work.pause();
        idle(1000);
        assertTimer(activity, "00:04", BLUE);
        assertTrue(work.getPlayWhenReady());
        // Rest shows 5 down to 1, and at 15 s work comes back at 00:06 in red: the phases repeat.
        idle(4000);
        assertTimer(activity, "00:06", RED);

        // Pause keeps the remaining time; Play resumes from it with no countdown.
        idle(2000);
        // Two more seconds leave 00:04. Pausing shows that time, brings back the Play button and
        // hides the ad strip.
        floatingPause(activity).performClick();
        assertTimer(activity, "00:04", RED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStartStop).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // Three seconds paused change nothing.
        idle(3000);
        assertTimer(activity, "00:04", RED);
        click(activity, R.id.btnStartStop);
        // Resume skips the countdown: 00:04 stays at once and becomes 00:03 a second later.
        assertTimer(activity, "00:04", RED);
        idle(1000);
        assertTimer(activity, "00:03", RED);
    }

    @Test
    public void runningTimerSizeFollowsTheScreenAndPauseRestoresItUnderLargeFonts() {
        // A font scale of 2 would enlarge sp-sized text; the running timer is instead expected at
        // heightPixels / 1.8 pixels, and pausing restores the size measured before Play.
        RuntimeEnvironment.setFontScale(2f);
        setTimes(0, 10, 0, 5);
        MainActivity activity = launch();
        float size = text(activity, R.id.tvTimer).getTextSize();
        click(activity, R.id.btnStartStop);
        // Four seconds pass the countdown and reach the work phase.
        idle(4000);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 1.8f,
                text(activity, R.id.tvTimer).getTextSize(), 0.01f);
        floatingPause(activity).performClick();
        assertEquals(size, text(activity, R.id.tvTimer).getTextSize(), 0.01f);
    }

    @Test
    public void playRefusesPhasesUnderFiveSeconds() {
        // Four seconds of work is refused; the one-minute rest would pass, so only the work
        // message appears.
        setTimes(0, 4, 1, 0);
        MainActivity activity = launch();
        click(activity, R.id.btnStartStop);
        assertEquals("Work time must be at least 5 seconds", ShadowToast.getTextOfLatestToast());
        // A refused Play leaves the screen idle, showing the work time in red with Play visible.
        assertTimer(activity, "00:04", RED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStartStop).getVisibility());

        // Five seconds is accepted for work, so the check moves on to the four-second rest.
        setTimes(0, 5, 0, 4);
        activity = launch();
        click(activity, R.id.btnStartStop);
        assertEquals("Rest time must be at least 5 seconds", ShadowToast.getTextOfLatestToast());
        assertTimer(activity, "00:05", RED);
    }

    @Test
    public void timeButtonsWrapClearAndAreKeptForTheNextLaunch() {
        setTimes(59, 59, 59, 59);
        MainActivity activity = launch();
        // Minutes wrap from 59 to 00 and keep the 59 seconds; the next click wraps seconds to 00
        // as well, and the idle timer shows that work time in red.
        click(activity, R.id.btnWorkMin);
        assertEquals("00:59", text(activity, R.id.tvWorkTime).getText().toString());
        click(activity, R.id.btnWorkSec);
        assertTimer(activity, "00:00", RED);
        click(activity, R.id.btnRestSec);
        click(activity, R.id.btnRestMin);
        assertEquals("00:00", text(activity, R.id.tvRestTime).getText().toString());
        // After a rest button, the idle timer shows the rest time in blue, following the phase
        // last edited.
        assertTimer(activity, "00:00", BLUE);
        // Each button adds one: work becomes 01:01; rest minutes become 01:00, reset clears them
        // to 00:00, then seconds give 00:01.
        click(activity, R.id.btnWorkMin);
        click(activity, R.id.btnWorkSec);
        click(activity, R.id.btnRestMin);
        click(activity, R.id.btnRestReset);
        assertEquals("00:00", text(activity, R.id.tvRestTime).getText().toString());
        click(activity, R.id.btnRestSec);

        // A fresh launch reads these values, so each click was stored at once.
        MainActivity again = launch();
        assertEquals("01:01", text(again, R.id.tvWorkTime).getText().toString());
        assertEquals("00:01", text(again, R.id.tvRestTime).getText().toString());
        click(again, R.id.btnWorkReset);
        assertEquals("00:00", text(again, R.id.tvWorkTime).getText().toString());
        // The work reset is stored too.
        assertEquals("00:00", text(launch(), R.id.tvWorkTime).getText().toString());
    }

    @Test
    public void changesEndThePausedSessionAndResetShowsTheFullWorkTime() {
        setTimes(0, 10, 0, 5);
        MainActivity activity = launch();
        click(activity, R.id.btnStartStop);
        // Six seconds means three of countdown, then 00:10, 00:09 and 00:08.
        idle(6000);
        floatingPause(activity).performClick();
        assertTimer(activity, "00:08", RED);

        // Reset ends the paused session and shows the full ten-second work time.
        click(activity, R.id.btnReset);
        assertTimer(activity, "00:10", RED);
        assertEquals("Play", text(activity, R.id.btnStartStop).getText().toString());

        click(activity, R.id.btnStartStop);
        idle(6000);
        floatingPause(activity).performClick();
        // Editing while paused adds a second to the set 10, giving 00:11, and ends the session.
        click(activity, R.id.btnWorkSec);
        assertTimer(activity, "00:11", RED);
        // The paused session is over: Play starts again with the countdown.
        click(activity, R.id.btnStartStop);
        assertTimer(activity, "3", 0xFFFFFFFF);
        assertNotNull(floatingPause(activity));
    }
}

/*
 * Robolectric tests of the customize screen, opened from the timer screen. Each test first commits
 * known settings to the preferences file, then opens the screen from the intent that the timer
 * screen records. It checks widgets, stored preferences and the private preview player, which it
 * reads by reflection. Colours are picked through the colour dialog's swatches, and spinner items
 * are chosen with a touch first, so the screen's own listeners do the saving. The last test passes
 * the result back to the timer screen and also launches a fresh one, so both the returned values
 * and the stored ones are checked.
 */
package com.evvelia.gymtimer;

import static com.evvelia.gymtimer.TimerTest.click;
import static com.evvelia.gymtimer.TimerTest.idle;
import static com.evvelia.gymtimer.TimerTest.launch;
import static com.evvelia.gymtimer.TimerTest.player;
import static com.evvelia.gymtimer.TimerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {

    /**
     * The same preferences file the app reads, so values committed here are what activities built
     * afterwards start from, and what the app writes can be read back.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("GymTimerPrefs", Context.MODE_PRIVATE);

    /** Opens the customize screen from the timer screen, as its Customize button does. */
    private static CustomizeActivity open(MainActivity main) {
        // The click makes the timer screen ask for a result; Robolectric only records that intent,
        // so the customize screen is built from it by hand, and the same intent later carries the
        // result back.
        click(main, R.id.btnCustomize);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CustomizeActivity.class, intent).setup().get();
    }

    private static SimpleExoPlayer preview(CustomizeActivity activity) throws Exception {
        // Reflection on the private field "player" breaks if that field is renamed or changes
        // type.
        Field field = CustomizeActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        return (SimpleExoPlayer) field.get(activity);
    }

    private static void pickColor(Activity activity, int buttonId, String hex) {
        click(activity, buttonId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> swatches = new ArrayList<>();
        // Each swatch carries its hex string as its content description, so this finds the swatch
        // for the wanted colour; get(0) throws if no swatch has that text.
        dialog.getWindow().getDecorView().findViewsWithText(swatches, hex, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatches.get(0).performClick();
        // Tapping a swatch must also close the dialog, not only report the colour.
        assertFalse(dialog.isShowing());
    }

    private static void choose(Spinner spinner, int position) {
        long now = SystemClock.uptimeMillis();
        // A touch-down goes to the spinner before setSelection, so the change arrives after a user
        // touch, as when a person picks an item; idle(0) then runs whatever the selection posted
        // to the main looper.
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner.setSelection(position);
        idle(0);
    }

    private static String uri(SimpleExoPlayer player) {
        // getCurrentMediaItem is null for a player that was never given a sound, so call this only
        // where a sound is expected.
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private void saveSettings() {
        // commit writes synchronously, so the activity built next already sees these values: green
        // work, orange rest, volume 40, a work sound and no rest sound.
        prefs.edit().putString("TIMER_TITLE", "LEG DAY").putInt("WORK_TIME_COLOR", 0xFF4CAF50)
                .putInt("REST_TIME_COLOR", 0xFFFF9800).putInt("VOLUME_LEVEL", 40)
                .putString("WORK_BEEP_SOURCE", "Beep Work 3").putString("REST_BEEP_SOURCE", "None").commit();
    }

    @Test
    public void opensShowingTheSavedSettingsAndPlaysNothingAtSetUp() throws Exception {
        saveSettings();
        CustomizeActivity activity = open(launch());
        assertEquals("LEG DAY", ((EditText) activity.findViewById(R.id.editTitle)).getText().toString());
        assertEquals(0xFF4CAF50, ((ColorDrawable) activity.findViewById(R.id.btnWorkTimeColor).getBackground()).getColor());
        assertEquals(0xFFFF9800, ((ColorDrawable) activity.findViewById(R.id.btnRestTimeColor).getBackground()).getColor());
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.volumeSeekBar)).getProgress());
        assertEquals("Beep Work 3", ((Spinner) activity.findViewById(R.id.spinnerWorkSound)).getSelectedItem());
        assertEquals("None", ((Spinner) activity.findViewById(R.id.spinnerRestSound)).getSelectedItem());
        // No media item shows that restoring the saved spinner positions at set-up does not start
        // a preview.
        assertNull(preview(activity).getCurrentMediaItem());
    }

    @Test
    public void eachChangeIsSavedAtOnceAndASoundPreviewsAtTheSetVolume() throws Exception {
        saveSettings();
        CustomizeActivity activity = open(launch());

        pickColor(activity, R.id.btnRestTimeColor, "#2196F3");
        assertEquals(0xFF2196F3, ((ColorDrawable) activity.findViewById(R.id.btnRestTimeColor).getBackground()).getColor());
        assertEquals(0xFF2196F3, prefs.getInt("REST_TIME_COLOR", 0));

        // The test expects one right-key press to raise the level from 40 to 41 and to store it at
        // once.
        activity.findViewById(R.id.volumeSeekBar).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(41, prefs.getInt("VOLUME_LEVEL", 0));

        choose(activity.findViewById(R.id.spinnerRestSound), 1);
        assertEquals("Beep Rest 2", prefs.getString("REST_BEEP_SOURCE", null));
        SimpleExoPlayer preview = preview(activity);
        // Position 1 of the rest list is "Beep Rest 2"; the preview loads that raw resource, whose
        // URI ends with its id, and the level 41 becomes a player volume of 41 / 100 = 0.41.
        assertTrue(uri(preview).endsWith("/" + R.raw.beep_rest_2));
        assertEquals(0.41f, preview.getVolume(), 0.001f);
        assertTrue(preview.getPlayWhenReady());

        // Paused first, so the check after choosing "None" shows that the choice did not start
        // playback again.
        preview.pause();
        // Position 5 of the work list is "None".
        choose(activity.findViewById(R.id.spinnerWorkSound), 5);
        assertEquals("None", prefs.getString("WORK_BEEP_SOURCE", null));
        assertFalse(preview.getPlayWhenReady());
    }

    @Test
    public void saveReturnsTheSettingsToTheTimerScreenAndTheyAreKept() throws Exception {
        saveSettings();
        MainActivity main = launch();
        CustomizeActivity activity = open(main);
        ((EditText) activity.findViewById(R.id.editTitle)).setText("ARMS");
        pickColor(activity, R.id.btnWorkTimeColor, "#FFEB3B");
        choose(activity.findViewById(R.id.spinnerWorkSound), 4);
        click(activity, R.id.btnSave);
        assertTrue(activity.isFinishing());

        // Hands the finished screen's result code and intent to the timer screen, as the system
        // would after finish().
        shadowOf(main).receiveResult(activity.getIntent(),
                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // The first screen shows the returned result; a freshly launched one proves the values
        // were also stored in preferences.
        for (MainActivity shown : new MainActivity[]{main, launch()}) {
            assertEquals("ARMS", text(shown, R.id.tvTitle).getText().toString());
            // The work colour (yellow) goes to all work views and to the big timer, which shows
            // the work time while idle; the rest time keeps its saved orange.
            for (int id : new int[]{R.id.tvWorkLabel, R.id.tvWorkTime, R.id.btnWorkMin, R.id.btnWorkSec,
                    R.id.btnWorkReset, R.id.tvTimer}) {
                assertEquals(0xFFFFEB3B, text(shown, id).getCurrentTextColor());
            }
            assertEquals(0xFFFF9800, text(shown, R.id.tvRestTime).getCurrentTextColor());
            SimpleExoPlayer work = player(shown, "beepWorkPlayer");
            assertTrue(uri(work).endsWith("/" + R.raw.beep_work_5));
            // Volume 40 from the saved settings gives 0.4; rest sound "None" leaves the rest
            // player with no media item.
            assertEquals(0.4f, work.getVolume(), 0.001f);
            assertNull(player(shown, "beepRestPlayer").getCurrentMediaItem());
        }
    }
}

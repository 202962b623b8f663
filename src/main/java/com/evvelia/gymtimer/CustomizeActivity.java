/*
 * Settings screen for the timer's title, work and rest colours, volume, and work and rest beep
 * sounds, stored in the GymTimerPrefs shared preferences. onCreate loads the stored values, fills
 * the spinners, shows the values in the widgets and attaches listeners. Colour, volume and sound
 * changes are written to preferences as they happen, while the title is read from its field only
 * when Save is pressed. Save also returns all six values to the caller in a RESULT_OK intent. An
 * ExoPlayer instance previews a chosen sound at the current volume and is released in onDestroy.
 */
package com.evvelia.gymtimer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.github.dhaval2404.colorpicker.ColorPickerDialog;
import com.github.dhaval2404.colorpicker.model.ColorShape;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public class CustomizeActivity extends BaseActivity {
    /**
     * Every read and write goes through this one preferences file.
     */
    private static final String PREFS_NAME = "GymTimerPrefs";
    private String timerTitle;
    private int workTimeColor;
    private int restTimeColor;
    /**
     * Holds the seek bar's progress; playback divides it by 100, so 75 becomes a player volume of
     * 0.75 and the default of 100 becomes full volume.
     */
    private int volumeLevel;
    /**
     * Holds the label text shown in the spinner, not a resource ID; getSoundResId turns it into a
     * raw resource.
     */
    private String selectedWorkSound;
    private String selectedRestSound;
    private SimpleExoPlayer player;
    private TextInputEditText editTitle;
    private Spinner spinnerWorkSound, spinnerRestSound;
    /**
     * A Spinner calls onItemSelected for a selection made in code during setup. While this flag is
     * true, those callbacks save but play nothing. A touch on either spinner sets it to false for
     * both.
     */
    private boolean isInitialSetup = true; // Flag to check if it's the initial setup
    private Button btnWorkTimeColor, btnRestTimeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Initialize UI elements
        editTitle = findViewById(R.id.editTitle);
        btnWorkTimeColor = findViewById(R.id.btnWorkTimeColor);
        btnRestTimeColor = findViewById(R.id.btnRestTimeColor);
        Button btnSave = findViewById(R.id.btnSave);
        SeekBar volumeSeekBar = findViewById(R.id.volumeSeekBar);
        spinnerWorkSound = findViewById(R.id.spinnerWorkSound);
        spinnerRestSound = findViewById(R.id.spinnerRestSound);

        // Fails fast with a message, because loadSettings and setupSpinners call methods on both
        // spinners.
        if (spinnerWorkSound == null || spinnerRestSound == null) {
            throw new NullPointerException("One or more Spinner views are not found in the layout.");
        }

        // Load saved settings
        loadSettings();

        // Set up Spinners
        setupSpinners();

        // Set initial values
        editTitle.setText(timerTitle);
        // Runs after loadSettings, so the buttons show the stored or default colours.
        btnWorkTimeColor.setBackgroundColor(workTimeColor);
        btnRestTimeColor.setBackgroundColor(restTimeColor);
        volumeSeekBar.setProgress(volumeLevel);

        // Set up color picker for work time and rest time
        btnWorkTimeColor.setOnClickListener(v -> openColorPicker(true));
        btnRestTimeColor.setOnClickListener(v -> openColorPicker(false));

        // Set up SeekBar for volume level
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the field, write preferences and adjust the player; each
                // step of a drag saves.
                if (fromUser) { // Check if the change is triggered by the user
                    volumeLevel = progress;
                    saveSettings(); // Save settings every time volume changes
                    updatePlayerVolume(); // Update player volume immediately
                    Log.d("VolumeControl", "Volume set to " + volumeLevel);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Not used
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Not used
            }
        });

        // Save button click listener
        btnSave.setOnClickListener(v -> {
            // The title is the only setting taken from its widget here rather than as it changes;
            // requireNonNull throws if getText returns null.
            timerTitle = Objects.requireNonNull(editTitle.getText()).toString();
            saveSettings();
            Intent intent = new Intent();
            intent.putExtra("TIMER_TITLE", timerTitle);
            intent.putExtra("WORK_TIME_COLOR", workTimeColor);
            intent.putExtra("REST_TIME_COLOR", restTimeColor);
            intent.putExtra("VOLUME_LEVEL", volumeLevel);
            intent.putExtra("WORK_BEEP_SOURCE", selectedWorkSound);
            intent.putExtra("REST_BEEP_SOURCE", selectedRestSound);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        // Initialize the player
        player = new SimpleExoPlayer.Builder(this).build();
    }

    /**
     * One dialog serves both buttons. The flag picks which colour opens as the default and which
     * field and button receive the chosen colour, then all settings are saved.
     */
    private void openColorPicker(boolean isWorkTimeColor) {
        int currentColor = isWorkTimeColor ? workTimeColor : restTimeColor;
        new ColorPickerDialog.Builder(this)
                .setTitle("Pick Color")
                .setColorShape(ColorShape.SQAURE)
                .setDefaultColor(currentColor)
                .setColorListener((color, colorHex) -> {
                    if (isWorkTimeColor) {
                        workTimeColor = color;
                        btnWorkTimeColor.setBackgroundColor(color);
                    } else {
                        restTimeColor = color;
                        btnRestTimeColor.setBackgroundColor(color);
                    }
                    saveSettings(); // Save settings every time color changes
                })
                .show();
    }


    /**
     * setSelection is applied only after both adapters are attached, so the saved labels map to
     * positions in the loaded arrays; an unknown label falls back to index 0.
     */
    private void setupSpinners() {
        ArrayAdapter<CharSequence> workSoundAdapter = ArrayAdapter.createFromResource(this,
                R.array.work_sound_options, android.R.layout.simple_spinner_item);
        workSoundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWorkSound.setAdapter(workSoundAdapter);

        ArrayAdapter<CharSequence> restSoundAdapter = ArrayAdapter.createFromResource(this,
                R.array.rest_sound_options, android.R.layout.simple_spinner_item);
        restSoundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRestSound.setAdapter(restSoundAdapter);

        // Set selected items based on saved values
        int workSoundIndex = getIndexOfArray(R.array.work_sound_options, selectedWorkSound);
        int restSoundIndex = getIndexOfArray(R.array.rest_sound_options, selectedRestSound);

        spinnerWorkSound.setSelection(workSoundIndex);
        spinnerRestSound.setSelection(restSoundIndex);

        // Returning false lets the spinner still handle the touch and open its list; the touch
        // only clears isInitialSetup, so later selections play a preview.
        spinnerWorkSound.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();  // Ensure the click event is triggered
            }
            isInitialSetup = false;
            return false;
        });

        spinnerRestSound.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();  // Ensure the click event is triggered
            }
            isInitialSetup = false;
            return false;
        });

        // Handle work sound selection
        spinnerWorkSound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label comes from the adapter, so the work_sound_options entries must match
                // the cases in getSoundResId for a preview to play.
                selectedWorkSound = (String) parent.getItemAtPosition(position);
                if (!isInitialSetup){
                    playSound(selectedWorkSound);
                }
                saveSettings(); // Save settings every time work sound changes
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Handle rest sound selection
        spinnerRestSound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedRestSound = (String) parent.getItemAtPosition(position);
                if (!isInitialSetup){
                    playSound(selectedRestSound);
                }
                saveSettings(); // Save settings every time rest sound changes
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    /**
     * Previews one sound. The label becomes a raw resource ID, the ID becomes an android.resource
     * URI under this package, and the new item replaces whatever the player held before.
     */
    private void playSound(String sound) {
        int soundResId = getSoundResId(sound);
        if (soundResId == 0) return;  // Exit if no sound resource is found

        // With volumeLevel 40 the player volume is 0.4; dividing by the float 100f keeps the
        // fraction.
        float volume = volumeLevel / 100f;
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + soundResId);
        MediaItem mediaItem = MediaItem.fromUri(uri);

        player.setMediaItem(mediaItem);
        player.prepare();
        player.setVolume(volume);
        player.play();
        updatePlayerVolume();
    }

    /**
     * Maps the ten known spinner labels to raw resources and returns 0 for anything else, which
     * playSound treats as nothing to play.
     */
    private int getSoundResId(String sound) {
        switch (sound) {
            case "Beep Work 1":
                return R.raw.beep_work_1;
            case "Beep Work 2":
                return R.raw.beep_work_2;
            case "Beep Work 3":
                return R.raw.beep_work_3;
            case "Beep Work 4":
                return R.raw.beep_work_4;
            case "Beep Work 5":
                return R.raw.beep_work_5;
            case "Beep Rest 1":
                return R.raw.beep_rest_1;
            case "Beep Rest 2":
                return R.raw.beep_rest_2;
            case "Beep Rest 3":
                return R.raw.beep_rest_3;
            case "Beep Rest 4":
                return R.raw.beep_rest_4;
            case "Beep Rest 5":
                return R.raw.beep_rest_5;
            default:
                return 0;
        }
    }

    /**
     * Uses the same percentage-to-fraction conversion as playSound. It dereferences player, so it
     * relies on onCreate having built the player and onDestroy not yet having released it.
     */
    private void updatePlayerVolume() {
        float volume = volumeLevel / 100f;
        player.setVolume(volume);
    }

    /**
     * Fills the fields from preferences, with first-run defaults of title POWER GYM, colours
     * timer_red and timer_blue, volume 100, and the first work and rest beeps. It must run before
     * setupSpinners, which selects spinner entries from these fields.
     */
    private void loadSettings() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        timerTitle = sharedPreferences.getString("TIMER_TITLE", "POWER GYM");
        workTimeColor = sharedPreferences.getInt("WORK_TIME_COLOR", getResources().getColor(R.color.timer_red, getTheme()));
        restTimeColor = sharedPreferences.getInt("REST_TIME_COLOR", getResources().getColor(R.color.timer_blue, getTheme()));
        volumeLevel = sharedPreferences.getInt("VOLUME_LEVEL", 100);
        selectedWorkSound = sharedPreferences.getString("WORK_BEEP_SOURCE", "Beep Work 1");
        selectedRestSound = sharedPreferences.getString("REST_BEEP_SOURCE", "Beep Rest 1");

        // Set initial spinner selections
        int workSoundIndex = getIndexOfArray(R.array.work_sound_options, selectedWorkSound);
        int restSoundIndex = getIndexOfArray(R.array.rest_sound_options, selectedRestSound);

        spinnerWorkSound.setSelection(workSoundIndex);
        spinnerRestSound.setSelection(restSoundIndex);
    }

    /**
     * Scans the string array with equals. A stored label not present in the array yields 0, so the
     * first entry is selected, and onItemSelected then saves that entry in its place.
     */
    private int getIndexOfArray(int arrayResId, String value) {
        String[] array = getResources().getStringArray(arrayResId);
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Writes all six fields in one edit each time. A colour or sound change therefore also stores
     * whatever timerTitle holds, which is the loaded or last saved title, not unsaved text in the
     * box. apply writes in the background.
     */
    private void saveSettings() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("TIMER_TITLE", timerTitle);
        editor.putInt("WORK_TIME_COLOR", workTimeColor);
        editor.putInt("REST_TIME_COLOR", restTimeColor);
        editor.putInt("VOLUME_LEVEL", volumeLevel);
        editor.putString("WORK_BEEP_SOURCE", selectedWorkSound);
        editor.putString("REST_BEEP_SOURCE", selectedRestSound);
        editor.apply();
    }

    /**
     * Only touches that no child view consumed reach this method; on each press the bars are
     * hidden again through Util.hideSystemUI, and normal handling then continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hide the system bars again when the screen is touched
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Util.hideSystemUI(getWindow());
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

/*
 * Runs a work/rest interval timer: the user sets work and rest lengths with tap-to-increment
 * buttons, presses start, sees a 3-2-1-GO countdown, and then the large timer alternates between
 * work and rest phases until paused or reset. Settings are loaded from SharedPreferences at
 * creation and written back on most edits, and the customize screen's result replaces them. All
 * timing runs as Runnables posted on one main-looper Handler: countdownRunnable hands off to
 * updateTimerThread. The flags isRunning, isCountdown, isReset, isFirstStart and isBreakTime
 * decide what the start/stop button does. While running, the setup controls are hidden, the timer
 * fills the screen and a floating pause button is added.
 */
package com.evvelia.gymtimer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class MainActivity extends BaseActivity {

    private static final String PREFS_NAME = "GymTimerPrefs";

    private TextView tvTitle;
    private TextView tvTimer;
    private TextView tvWorkTime;
    private TextView tvRestTime;
    private Button btnStartStop;

    private Button btnWorkReset;
    private Button btnRestReset;
    private Button btnWorkMin;
    private Button btnWorkSec;
    private Button btnRestMin;
    private Button btnRestSec;
    private Button btnReset;

    private Button btnCustomize;
    private ImageButton btnClose;

    private SimpleExoPlayer beepWorkPlayer;
    private SimpleExoPlayer beepRestPlayer;
    /**
     * Divided by 100 to get the player volume, so 75 becomes 0.75f.
     */
    private int volumeLevel = 100; // 0 to 100

    private Handler handler;

    private View.OnClickListener btnStartStopClickListener;
    /**
     * Uptime in milliseconds at which the current running stretch began; set again on every start,
     * resume and phase switch.
     */
    private long startTime;
    /**
     * Milliseconds already run before the last pause, added to the current stretch on each tick;
     * pausing at 12.4 s and resuming continues the phase from 12.4 s.
     */
    private long timeSwapBuff;
    private boolean isRunning = false;
    private boolean isBreakTime = false;
    /**
     * While this or isFirstStart is true, the start button validates the durations and runs the
     * countdown instead of simply resuming.
     */
    private boolean isReset = false;
    private boolean isFirstStart = true;
    /**
     * True from startCountdown until the GO callback fires; every button except close ignores
     * presses while it is set.
     */
    private boolean isCountdown = false;

    private int timerMin = 0;
    private int timerSec = 0;

    private int workMin = 3;
    private int workSec = 0;
    private int restMin = 1;
    private int restSec = 0;
    /**
     * Starts at 4 and is shown as countdown - 1, giving 3, 2, 1 before GO.
     */
    private int countdown;

    /**
     * Floating pause button that exists only while the timer screen is expanded; null means it is
     * not in the layout.
     */
    private Button newBtnStartStop;

    private AdView adView;

    private ActivityResultLauncher<Intent> customizeActivityResultLauncher;
    private String timerTitle;
    private int workTimeColor;
    private int restTimeColor;

    private String workBeepSource;
    private String restBeepSource;

    private TextView tvWorkLabel, tvRestLabel;
    /**
     * Pixel size of the timer text before any expansion, used by tvTimerSizeBack.
     */
    private float originalTimerTextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The result launcher is registered during onCreate because the Activity Result API
        // requires registration before the activity is started.
        ActivityResultLauncherInit();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Keeps the display from sleeping while this window is shown, so the timer stays visible
        // during a workout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        uiInit();

        // Runs after uiInit so that the stored colors replace the resource defaults set there.
        getInfoFromDevice();

        updateUI();

        // Players are built only after the beep source names have been loaded, because
        // updatePlayer maps those names to sounds.
        initializePlayers();

        // The starting size is stored in pixels and restored in pixels, so that
        // tvTimerSizeBack restores it exactly whatever the font scale.
        originalTimerTextSize = tvTimer.getTextSize();

        setButtonListeners();
    }

    private void ActivityResultLauncherInit() {
        // On RESULT_OK with data, stops any running timer, takes the new settings from the extras,
        // rebuilds the players, repaints the views and saves the settings.
        customizeActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {

                            // Cancels the countdown and tick runnables first, so no callback
                            // paints the timer while the settings change.
                            tvTimerUiReset();

                            timerTitle = data.getStringExtra("TIMER_TITLE");
                            workTimeColor = data.getIntExtra("WORK_TIME_COLOR", R.color.timer_red);
                            restTimeColor = data.getIntExtra("REST_TIME_COLOR", R.color.timer_blue);
                            volumeLevel = data.getIntExtra("VOLUME_LEVEL", 100);
                            workBeepSource = data.getStringExtra("WORK_BEEP_SOURCE");
                            restBeepSource = data.getStringExtra("REST_BEEP_SOURCE");

                            // Old players are released and new ones are built so that they load
                            // the newly chosen beep sources.
                            beepWorkPlayer.release();
                            beepRestPlayer.release();
                            initializePlayers();

                            beepWorkPlayer.setVolume(volumeLevel / 100.0f);
                            beepRestPlayer.setVolume(volumeLevel / 100.0f);

                            updatePlayersWithCurrentSettings();

                            Log.d("VolumeControl", "Volume set from CustomizeActivity: " + volumeLevel);

                            tvTitle.setText(timerTitle);
                            tvWorkLabel.setTextColor(workTimeColor);
                            tvRestLabel.setTextColor(restTimeColor);
                            tvWorkTime.setTextColor(workTimeColor);
                            tvRestTime.setTextColor(restTimeColor);

                            btnWorkMin.setTextColor(workTimeColor);
                            btnWorkSec.setTextColor(workTimeColor);
                            btnWorkReset.setTextColor(workTimeColor);

                            btnRestMin.setTextColor(restTimeColor);
                            btnRestSec.setTextColor(restTimeColor);
                            btnRestReset.setTextColor(restTimeColor);

                            tvWorkTime.setText(String.format(Locale.getDefault(), "%02d:%02d", workMin, workSec));
                            tvRestTime.setText(String.format(Locale.getDefault(), "%02d:%02d", restMin, restSec));

                            // After customizing, the big timer shows the full work duration in the
                            // work color, ready for a fresh start.
                            tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", workMin, workSec));
                            tvTimer.setTextColor(workTimeColor);

                            saveInfoToDevice();
                        }
                    }
                }
        );
    }

    private void initializePlayers() {
        // Both players are created before any media is set; updatePlayersWithCurrentSettings then
        // loads each one from its source name.
        beepWorkPlayer = new SimpleExoPlayer.Builder(this).build();
        beepRestPlayer = new SimpleExoPlayer.Builder(this).build();
        updatePlayersWithCurrentSettings();
    }

    private void updatePlayersWithCurrentSettings() {
        updatePlayer(beepWorkPlayer, workBeepSource);
        updatePlayer(beepRestPlayer, restBeepSource);
    }

    /**
     * Maps the source name to a raw resource, loads it as the player's single item and applies the
     * current volume.
     */
    private void updatePlayer(SimpleExoPlayer player, String beepSource) {
        int soundResId = getSoundResId(beepSource);
        // A 0 id means the name matched no sound, so the player is left without media and later
        // seekTo/play calls have nothing to play.
        if (soundResId == 0) return;

        float normalizedVolume = volumeLevel / 100.0f;
        // android.resource URIs address a raw resource by package name and numeric id.
        MediaItem mediaItem = MediaItem.fromUri("android.resource://" + getPackageName() + "/" + soundResId);
        player.setMediaItem(mediaItem);
        // prepare loads the sound ahead of time, so later seekTo(0) and play() can restart it on
        // each beep.
        player.prepare();
        player.setVolume(normalizedVolume);
        updatePlayerVolume(player);
    }

    private void updatePlayerVolume(SimpleExoPlayer player) {
        float normalizedVolume = volumeLevel / 100.0f;
        player.setVolume(normalizedVolume);
    }

    /**
     * Returns 0 for any name outside the ten listed; beepSource must be non-null, since a switch
     * on a null String throws.
     */
    private int getSoundResId(String beepSource) {
        switch (beepSource) {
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
                return 0; // None
        }
    }

    private void uiInit() {
        // Resource colors act as defaults only; getInfoFromDevice replaces them with any saved
        // values.
        workTimeColor = getResources().getColor(R.color.timer_red, getTheme());
        restTimeColor = getResources().getColor(R.color.timer_blue, getTheme());
        tvTitle = findViewById(R.id.tvTitle);
        tvTimer = findViewById(R.id.tvTimer);
        tvWorkTime = findViewById(R.id.tvWorkTime);
        tvRestTime = findViewById(R.id.tvRestTime);
        btnStartStop = findViewById(R.id.btnStartStop);
        btnReset = findViewById(R.id.btnReset);
        btnCustomize = findViewById(R.id.btnCustomize);
        btnClose = findViewById(R.id.btnClose);

        tvWorkLabel = findViewById(R.id.tvWorkLabel);
        btnWorkMin = findViewById(R.id.btnWorkMin);
        btnWorkSec = findViewById(R.id.btnWorkSec);

        tvRestLabel = findViewById(R.id.tvRestLabel);
        btnRestMin = findViewById(R.id.btnRestMin);
        btnRestSec = findViewById(R.id.btnRestSec);

        btnWorkReset = findViewById(R.id.btnWorkReset);
        btnRestReset = findViewById(R.id.btnRestReset);

        // A single Handler on the main looper runs every timer runnable on the UI thread, and lets
        // removeCallbacks cancel them all in one place.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Pushes the loaded settings into the views; the big timer starts out showing the full work
     * duration.
     */
    private void updateUI() {
        tvTitle.setText(timerTitle);

        tvWorkLabel.setTextColor(workTimeColor);
        tvRestLabel.setTextColor(restTimeColor);
        tvWorkTime.setText(String.format(Locale.getDefault(), "%02d:%02d", workMin, workSec));
        tvRestTime.setText(String.format(Locale.getDefault(), "%02d:%02d", restMin, restSec));

        tvWorkTime.setTextColor(workTimeColor);
        tvRestTime.setTextColor(restTimeColor);

        tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", workMin, workSec));
        tvTimer.setTextColor(workTimeColor);

        btnWorkMin.setTextColor(workTimeColor);
        btnWorkSec.setTextColor(workTimeColor);
        btnWorkReset.setTextColor(workTimeColor);

        btnRestMin.setTextColor(restTimeColor);
        btnRestSec.setTextColor(restTimeColor);
        btnRestReset.setTextColor(restTimeColor);
    }

    private void setButtonListeners() {
        // Kept in a field so the floating pause button created in hideViews can share exactly the
        // same behavior.
        btnStartStopClickListener = v -> {

            if (isCountdown) {
                Toast.makeText(this, "Countdown is in progress", Toast.LENGTH_SHORT).show();
                return;
            }

            Util.hideSystemUI(getWindow());

            // Pause: adds the current stretch to timeSwapBuff; started at uptime 10000 and paused
            // at 22400 adds 12400 ms.
            if (isRunning) {
                timeSwapBuff += SystemClock.uptimeMillis() - startTime;
                handler.removeCallbacks(updateTimerThread);
                btnStartStop.setText(getResources().getString(R.string.play));
                btnStartStop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baseline_play_arrow_24, 0, 0, 0);
                showAllViews();
                isRunning = false;

            } else {

                // Resume path, taken only after a pause with no reset or edit since; the elapsed
                // time in timeSwapBuff is kept.
                if (!isReset && !isFirstStart) {
                    startTime = SystemClock.uptimeMillis();
                    // A zero delay makes the first tick run on the next message loop, so the
                    // display updates at once.
                    handler.postDelayed(updateTimerThread, 0);
                    btnStartStop.setText(getResources().getString(R.string.pause));
                    btnStartStop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baseline_pause_24, 0, 0, 0);
                    hideViews();
                    isRunning = true;
                    return;
                }

                int totalWorkSeconds = workMin * 60 + workSec;
                int totalRestSeconds = restMin * 60 + restSec;

                // Both phases must last at least 5 seconds; a work time of 00:04 is rejected here
                // before anything changes.
                if (totalWorkSeconds < 5) {
                    Toast.makeText(this, "Work time must be at least 5 seconds", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (totalRestSeconds < 5) {
                    Toast.makeText(this, "Rest time must be at least 5 seconds", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Fresh start: elapsed time is cleared and the phase set to work, then the
                // countdown takes over before ticking begins.
                timeSwapBuff = 0L;
                isBreakTime = false;
                tvTimer.setTextColor(workTimeColor);
                tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", workMin, workSec));
                isReset = false;
                isFirstStart = false;
                startCountdown();
            }
        };
        btnStartStop.setOnClickListener(btnStartStopClickListener);

        // Full reset: stops everything and puts the timer back to the full work time, with
        // isFirstStart set so the next start validates and counts down again.
        btnReset.setOnClickListener(v -> {

            if (isCountdown) {
                Toast.makeText(this, "Countdown is in progress", Toast.LENGTH_SHORT).show();
                return;
            }

            timerMin = workMin;
            timerSec = workSec;

            tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", timerMin, timerSec));
            tvTimer.setTextColor(workTimeColor);
            tvTimer.setVisibility(View.VISIBLE);

            isBreakTime = false;
            isRunning = false;
            timeSwapBuff = 0L;
            isReset = true;
            isFirstStart = true;

            handler.removeCallbacks(updateTimerThread);
            handler.removeCallbacks(countdownRunnable);
            tvTimerUiReset();
        });

        btnCustomize.setOnClickListener(v -> {

            if (isCountdown) {
                Toast.makeText(this, "Countdown is in progress", Toast.LENGTH_SHORT).show();
                return;
            }
            // Stores the current durations and settings before leaving for the customize screen.
            saveInfoToDevice();
            Intent intent = new Intent(MainActivity.this, CustomizeActivity.class);
            customizeActivityResultLauncher.launch(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        btnWorkReset.setOnClickListener(v -> {

            if (isCountdown) {
                Toast.makeText(this, "Countdown is in progress", Toast.LENGTH_SHORT).show();
                return;
            }

            // Zeroing a duration means start is refused until it is set to 5 seconds or more
            // again.
            workMin = 0;
            workSec = 0;
            tvWorkTime.setText(String.format(Locale.getDefault(), "%02d:%02d", workMin, workSec));
            tvTimer.setText(getResources().getString(R.string.zero_zero));
            tvTimer.setTextColor(workTimeColor);
            // Every duration edit goes through tvTimerUiReset, which stops a paused run and forces
            // the next start to begin again from the countdown.
            tvTimerUiReset();
        });

        btnRestReset.setOnClickListener(v -> {

            if (isCountdown) {
                Toast.makeText(this, "Countdown is in progress", Toast.LENGTH_SHORT).show();
                return;
            }

            restMin = 0;
            restSec = 0;
            tvRestTime.setText(String.format(Locale.getDefault(), "%02d:%02d", restMin, restSec));
            tvTimer.setText(getResources().getString(R.string.zero_zero));
            tvTimer.setTextColor(restTimeColor);
            tvTimerUiReset();
        });

        btnWorkMin.setOnClickListener(v -> {

            if (isCountdown) {
                Toast.makeText(this, "Countdown is in progress", Toast.LENGTH_SHORT).show();
                return;
            }

            // Minutes wrap from 59 back to 0, so the work time cycles within 00:00 to 59:59.
            workMin = (workMin + 1) % 60;
            tvWorkTime.setText(String.format(Locale.getDefault(), "%02d:%02d", workMin, workSec));
            tvTimer.setTextColor(workTimeColor);
            tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", workMin, workSec));
            tvTimerUiReset();
        });
        btnWorkSec.setOnClickListener(v -> {

            if (isCountdown) {
                Toast.makeText(this, "Countdown is in progress", Toast.LENGTH_SHORT).show();
                return;
            }

            // Seconds wrap the same way, 59 to 0, without carrying into the minutes.
            workSec = (workSec + 1) % 60;
            tvWorkTime.setText(String.format(Locale.getDefault(), "%02d:%02d", workMin, workSec));
            tvTimer.setTextColor(workTimeColor);
            tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", workMin, workSec));
            tvTimerUiReset();
        });

        btnRestMin.setOnClickListener(v -> {

            if (isCountdown) {
                Toast.makeText(this, "Countdown is in progress", Toast.LENGTH_SHORT).show();
                return;
            }

            // While rest is being edited, the big timer shows the rest duration in the rest color.
            restMin = (restMin + 1) % 60;
            tvRestTime.setText(String.format(Locale.getDefault(), "%02d:%02d", restMin, restSec));
            tvTimer.setTextColor(restTimeColor);
            tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", restMin, restSec));
            tvTimerUiReset();
        });
        btnRestSec.setOnClickListener(v -> {

            if (isCountdown) {
                Toast.makeText(this, "Countdown is in progress", Toast.LENGTH_SHORT).show();
                return;
            }

            restSec = (restSec + 1) % 60;
            tvRestTime.setText(String.format(Locale.getDefault(), "%02d:%02d", restMin, restSec));
            tvTimer.setTextColor(restTimeColor);
            tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", restMin, restSec));
            tvTimerUiReset();
        });

        btnClose.setOnClickListener(v -> {

            // Players and callbacks are released before finishing; onDestroy then calls
            // releaseResources again, and its null checks make that second call do nothing.
            releaseResources();
            Intent intent = new Intent(MainActivity.this, ByeConfirmActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        });
    }

    private void getInfoFromDevice() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults when nothing has been saved yet: the app name as title, 3:00 work, 1:00 rest,
        // full volume and the first work and rest beeps.
        timerTitle = sharedPreferences.getString("TIMER_TITLE", getResources().getString(R.string.app_name));
        workTimeColor = sharedPreferences.getInt("WORK_TIME_COLOR", getResources().getColor(R.color.timer_red, getTheme()));
        restTimeColor = sharedPreferences.getInt("REST_TIME_COLOR", getResources().getColor(R.color.timer_blue, getTheme()));
        workMin = sharedPreferences.getInt("WORK_MIN", 3);
        workSec = sharedPreferences.getInt("WORK_SEC", 0);
        restMin = sharedPreferences.getInt("REST_MIN", 1);
        restSec = sharedPreferences.getInt("REST_SEC", 0);
        volumeLevel = sharedPreferences.getInt("VOLUME_LEVEL", 100);
        workBeepSource = sharedPreferences.getString("WORK_BEEP_SOURCE", "Beep Work 1");
        restBeepSource = sharedPreferences.getString("REST_BEEP_SOURCE", "Beep Rest 1");
    }

    private void saveInfoToDevice() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("TIMER_TITLE", timerTitle);
        editor.putInt("WORK_TIME_COLOR", workTimeColor);
        editor.putInt("REST_TIME_COLOR", restTimeColor);
        editor.putInt("WORK_MIN", workMin);
        editor.putInt("WORK_SEC", workSec);
        editor.putInt("REST_MIN", restMin);
        editor.putInt("REST_SEC", restSec);
        editor.putInt("VOLUME_LEVEL", volumeLevel);
        editor.putString("WORK_BEEP_SOURCE", workBeepSource);
        editor.putString("REST_BEEP_SOURCE", restBeepSource);
        // apply writes the preferences to disk in the background and does not report failure.
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops both runnables and shows the play state without touching the view visibility; isReset
     * makes the next start a full start, and the current settings are saved.
     */
    private void tvTimerUiReset() {

        isReset = true;
        handler.removeCallbacks(updateTimerThread);
        handler.removeCallbacks(countdownRunnable);
        btnStartStop.setText(getResources().getString(R.string.play));
        btnStartStop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baseline_play_arrow_24, 0, 0, 0);
        isRunning = false;
        saveInfoToDevice();

    }

    private void startCountdown() {
        isCountdown = true;
        hideViews();
        // Value 4 makes the first run play the work beep and show 3.
        countdown = 4;
        // Cancelling first keeps a second countdown chain from running alongside an existing one.
        handler.removeCallbacks(countdownRunnable); // Remove any existing callbacks
        handler.post(countdownRunnable);
    }

    /**
     * Each run reposts itself one second later: runs with countdown 4, 3 and 2 show 3, 2 and 1,
     * and the run with countdown 1 shows GO, so ticking starts about four seconds after the press.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown > 1) {
                if (countdown == 4) {
                    beepWorkPlayer.seekTo(0);
                    beepWorkPlayer.play();
                }
                tvTimer.setText(String.format(Locale.getDefault(), "%d", countdown - 1));
                tvTimer.setTextColor(Color.WHITE);
                tvTimer.setVisibility(View.VISIBLE);
                // Half a second after each digit appears it is toggled invisible, so every number
                // blinks once.
                handler.postDelayed(() -> tvTimer.setVisibility(tvTimer.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE), 500);
                countdown--;
                handler.postDelayed(this, 1000);
            } else {
                tvTimer.setText(getResources().getString(R.string.go));
                tvTimer.setTextColor(Color.WHITE);
                tvTimer.setVisibility(View.VISIBLE);
                handler.postDelayed(() -> {
                    tvTimer.setTextColor(workTimeColor);
                    // startTime is set only here, so the countdown seconds are not counted as work
                    // time.
                    startTime = SystemClock.uptimeMillis();
                    handler.postDelayed(updateTimerThread, 0);
                    btnStartStop.setText(getResources().getString(R.string.pause));
                    btnStartStop.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baseline_pause_24, 0, 0, 0);
                    isRunning = true;
                    isCountdown = false;
                }, 1000);
            }
        }
    };

    private void hideViews() {
        tvTimerSizeExpand(); // Expand timer size
        adView.setVisibility(View.VISIBLE);
        btnStartStop.setVisibility(View.INVISIBLE);
        tvWorkTime.setVisibility(View.INVISIBLE);
        tvRestTime.setVisibility(View.INVISIBLE);
        btnReset.setVisibility(View.INVISIBLE);
        btnCustomize.setVisibility(View.INVISIBLE);
        btnWorkMin.setVisibility(View.INVISIBLE);
        btnWorkSec.setVisibility(View.INVISIBLE);
        btnRestMin.setVisibility(View.INVISIBLE);
        btnRestSec.setVisibility(View.INVISIBLE);
        btnWorkReset.setVisibility(View.INVISIBLE);
        btnRestReset.setVisibility(View.INVISIBLE);
        tvWorkLabel.setVisibility(View.INVISIBLE);
        tvRestLabel.setVisibility(View.INVISIBLE);
        btnClose.setVisibility(View.INVISIBLE);

        // The floating button is built only once per run; showAllViews removes it and sets the
        // field back to null.
        if (newBtnStartStop == null) {
            ConstraintLayout layout = findViewById(R.id.constraintLayout);
            newBtnStartStop = new Button(this);
            newBtnStartStop.setId(View.generateViewId());
            newBtnStartStop.setText(getResources().getString(R.string.pause));
            newBtnStartStop.setTextColor(getResources().getColor(R.color.white, getTheme()));
            Drawable originalIcon = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.baseline_pause_24, null);

            LayerDrawable indentedIcon = new LayerDrawable(new Drawable[]{originalIcon});
            // A 40 px start inset moves the pause icon away from the button's left edge.
            int insetStart = 40;
            int insetEnd = 0;
            int insetTop = 0;
            int insetBottom = 0;
            indentedIcon.setLayerInset(0, insetStart, insetTop, insetEnd, insetBottom);
            newBtnStartStop.setCompoundDrawablesWithIntrinsicBounds(indentedIcon, null, null, null);
            Drawable buttonBackground = ResourcesCompat.getDrawable(getResources(), R.drawable.save_button, null);
            newBtnStartStop.setBackground(buttonBackground);
            // Copies the width of the original start button, which has already been laid out by
            // the time the timer can run.
            newBtnStartStop.setLayoutParams(new ConstraintLayout.LayoutParams(
                    btnStartStop.getWidth(),
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
            ));
            layout.addView(newBtnStartStop);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(layout);
            // Anchors the floating button to the bottom-right of the parent, with an 80 px end
            // margin.
            constraintSet.connect(newBtnStartStop.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 80);
            constraintSet.connect(newBtnStartStop.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.applyTo(layout);
            // Pressing it takes the pause branch of the shared listener, which calls showAllViews
            // and so removes this button.
            newBtnStartStop.setOnClickListener(btnStartStopClickListener);
        }

    }

    /**
     * Reverse of hideViews: hides the ad, shows the setup controls, restores the timer size and
     * removes the floating button.
     */
    private void showAllViews() {

        adView.setVisibility(View.INVISIBLE);

        btnStartStop.setVisibility(View.VISIBLE);
        tvWorkTime.setVisibility(View.VISIBLE);
        tvRestTime.setVisibility(View.VISIBLE);
        btnReset.setVisibility(View.VISIBLE);
        btnCustomize.setVisibility(View.VISIBLE);
        btnWorkMin.setVisibility(View.VISIBLE);
        btnWorkSec.setVisibility(View.VISIBLE);
        btnRestMin.setVisibility(View.VISIBLE);
        btnRestSec.setVisibility(View.VISIBLE);
        btnWorkReset.setVisibility(View.VISIBLE);
        btnRestReset.setVisibility(View.VISIBLE);
        tvWorkLabel.setVisibility(View.VISIBLE);
        tvRestLabel.setVisibility(View.VISIBLE);
        btnClose.setVisibility(View.VISIBLE);
        tvTimerSizeBack(); // Restore timer size

        ConstraintLayout layout = findViewById(R.id.constraintLayout);

        if (newBtnStartStop != null) {
            layout.removeView(newBtnStartStop);
            newBtnStartStop = null;
        }

    }

    private void tvTimerSizeExpand() {
        // The cast holds only while tvTimer's direct parent is a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvTimer.getLayoutParams();
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
        tvTimer.setLayoutParams(params);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Calculate text size as a fraction of the screen height, set in pixels so that the
        // font scale doesn't change it
        float newTextSize = (float) (metrics.heightPixels / 1.8);
        // On a display 1920 px tall this gives about 1066.7 px text.
        tvTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);

        tvTimer.setGravity(Gravity.CENTER);
    }

    /**
     * Returns the timer to wrap-content size and to the pixel size captured in onCreate.
     */
    private void tvTimerSizeBack() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvTimer.getLayoutParams();
        params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        tvTimer.setLayoutParams(params);
        tvTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTimerTextSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Null checks let this run more than once, as happens on close followed by onDestroy.
     */
    private void releaseResources() {
        if (handler != null) {
            handler.removeCallbacks(updateTimerThread);
            handler.removeCallbacks(countdownRunnable);
        }

        if (beepWorkPlayer != null) {
            beepWorkPlayer.release();
            beepWorkPlayer = null;
        }
        if (beepRestPlayer != null) {
            beepRestPlayer.release();
            beepRestPlayer = null;
        }
    }

    /**
     * Each tick recomputes the remaining time from uptime instead of counting down, so delays in
     * the handler do not build up over a long session.
     */
    private final Runnable updateTimerThread = new Runnable() {
        @Override
        public void run() {
            long timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            long updatedTime = timeSwapBuff + timeInMilliseconds;

            int totalWorkSeconds = workMin * 60 + workSec;
            int totalRestSeconds = restMin * 60 + restSec;

            int newMin, newSec;
            if (isBreakTime) {
                // Example: rest 1:00 with 41 700 ms elapsed gives 60 - 41 = 19 seconds left, shown
                // as 00:19.
                int remainingRestSeconds = totalRestSeconds - (int) (updatedTime / 1000);
                newMin = remainingRestSeconds / 60;
                newSec = remainingRestSeconds % 60;
                // The phase switches back to work with elapsed time cleared, so work counts again
                // from its full length.
                if (remainingRestSeconds <= 0) {
                    isBreakTime = false;
                    startTime = SystemClock.uptimeMillis();
                    timeSwapBuff = 0L;
                    tvTimer.setTextColor(workTimeColor);
                    newMin = workMin;
                    newSec = workSec;

                } else if (remainingRestSeconds == 4) {
                    beepWorkPlayer.seekTo(0);
                    beepWorkPlayer.play();
                }
            } else {
                int remainingWorkSeconds = totalWorkSeconds - (int) (updatedTime / 1000);
                newMin = remainingWorkSeconds / 60;
                newSec = remainingWorkSeconds % 60;
                // When work runs out, the rest beep plays and the rest phase starts from zero
                // elapsed, showing the full rest time.
                if (remainingWorkSeconds <= 0) {
                    beepRestPlayer.seekTo(0);
                    beepRestPlayer.play();
                    isBreakTime = true;
                    startTime = SystemClock.uptimeMillis();
                    timeSwapBuff = 0L;
                    tvTimer.setTextColor(restTimeColor);
                    newMin = restMin;
                    newSec = restSec;
                }
            }

            // Math.max keeps any negative remainder from being shown.
            tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", Math.max(0, newMin), Math.max(0, newSec)));
            // The tick keeps reposting itself every second and is stopped only by removeCallbacks.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Re-hides the system bars on each touch-down that reaches the activity, since a touch can
        // make them reappear.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Util.hideSystemUI(getWindow());
        }
        return super.onTouchEvent(event);
    }

}

package com.evvelia.gymtimer;

public final class R {
  private R() {}

  public static final class array {
    public static int rest_sound_options = 0x7f030002;

    public static int work_sound_options = 0x7f030003;

    private array() {}
  }

  public static final class color {
    public static int black = 0x7f06002f;

    public static int ic_launcher_background = 0x7f0600ed;

    public static int save = 0x7f0603fb;

    public static int timer_blue = 0x7f060414;

    public static int timer_red = 0x7f060415;

    public static int white = 0x7f060418;

    private color() {}
  }

  public static final class drawable {
    public static int baseline_add_24 = 0x7f08007d;

    public static int baseline_close_24 = 0x7f08007f;

    public static int baseline_pause_24 = 0x7f080080;

    public static int baseline_play_arrow_24 = 0x7f080081;

    public static int baseline_refresh_24 = 0x7f080082;

    public static int baseline_reset_tv_24 = 0x7f080083;

    public static int baseline_settings_24 = 0x7f080084;

    public static int color_choose_button = 0x7f08008d;

    public static int gt_icon = 0x7f0800f8;

    public static int ic_launcher_background = 0x7f080103;

    public static int ic_launcher_foreground = 0x7f080104;

    public static int save_button = 0x7f080158;

    private drawable() {}
  }

  public static final class id {
    public static int adView = 0x7f0a0047;

    public static int beepRestLinearLayout = 0x7f0a005e;

    public static int beepRestTitle = 0x7f0a005f;

    public static int beepWorkLinearLayout = 0x7f0a0060;

    public static int beepWorkTitle = 0x7f0a0061;

    public static int btnClose = 0x7f0a0070;

    public static int btnCustomize = 0x7f0a0071;

    public static int btnNo = 0x7f0a0072;

    public static int btnReset = 0x7f0a0073;

    public static int btnRestMin = 0x7f0a0074;

    public static int btnRestReset = 0x7f0a0075;

    public static int btnRestSec = 0x7f0a0076;

    public static int btnRestTimeColor = 0x7f0a0077;

    public static int btnSave = 0x7f0a0078;

    public static int btnStartStop = 0x7f0a0079;

    public static int btnWorkMin = 0x7f0a007a;

    public static int btnWorkReset = 0x7f0a007b;

    public static int btnWorkSec = 0x7f0a007c;

    public static int btnWorkTimeColor = 0x7f0a007d;

    public static int btnYes = 0x7f0a007e;

    public static int constraintLayout = 0x7f0a009f;

    public static int editTitle = 0x7f0a00d0;

    public static int guideline2 = 0x7f0a012d;

    public static int linearLayout = 0x7f0a0150;

    public static int lottieAnimationView = 0x7f0a0153;

    public static int restButtonLayout = 0x7f0a01d8;

    public static int restLayout = 0x7f0a01d9;

    public static int spinnerRestSound = 0x7f0a0212;

    public static int spinnerWorkSound = 0x7f0a0213;

    public static int splash_activity_image = 0x7f0a0214;

    public static int splash_activity_title = 0x7f0a0215;

    public static int textInputLayout = 0x7f0a023e;

    public static int textView = 0x7f0a0243;

    public static int timer = 0x7f0a024f;

    public static int tvConfirm = 0x7f0a0263;

    public static int tvRestLabel = 0x7f0a0264;

    public static int tvRestTime = 0x7f0a0265;

    public static int tvTimer = 0x7f0a0266;

    public static int tvTitle = 0x7f0a0267;

    public static int tvWorkLabel = 0x7f0a0268;

    public static int tvWorkTime = 0x7f0a0269;

    public static int volumeControlLayout = 0x7f0a0279;

    public static int volumeSeekBar = 0x7f0a027a;

    public static int volumeTitle = 0x7f0a027b;

    public static int workButtonLayout = 0x7f0a0282;

    public static int workLayout = 0x7f0a0283;

    public static int workRestLayout = 0x7f0a0284;

    private id() {}
  }

  public static final class layout {
    public static int activity_bye = 0x7f0d001c;

    public static int activity_bye_confirm = 0x7f0d001d;

    public static int activity_customize = 0x7f0d001e;

    public static int activity_internet_checking = 0x7f0d001f;

    public static int activity_main = 0x7f0d0020;

    public static int activity_splash = 0x7f0d0021;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_foreground = 0x7f0f0001;

    public static int ic_launcher_round = 0x7f0f0002;

    private mipmap() {}
  }

  public static final class raw {
    public static int beep_rest_1 = 0x7f110000;

    public static int beep_rest_2 = 0x7f110001;

    public static int beep_rest_3 = 0x7f110002;

    public static int beep_rest_4 = 0x7f110003;

    public static int beep_rest_5 = 0x7f110004;

    public static int beep_work_1 = 0x7f110005;

    public static int beep_work_2 = 0x7f110006;

    public static int beep_work_3 = 0x7f110007;

    public static int beep_work_4 = 0x7f110008;

    public static int beep_work_5 = 0x7f110009;

    public static int bye2 = 0x7f11000a;

    public static int bye3 = 0x7f11000b;

    public static int bye4 = 0x7f11000c;

    public static int bye5 = 0x7f11000d;

    public static int bye6 = 0x7f11000e;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 0x7f12001c;

    public static int close = 0x7f12002f;

    public static int go = 0x7f12007e;

    public static int no = 0x7f1200ec;

    public static int pause = 0x7f1200fd;

    public static int play = 0x7f1200fe;

    public static int quitTimer = 0x7f1200ff;

    public static int splash_activity_image_text = 0x7f12010d;

    public static int yes = 0x7f120111;

    public static int zero_zero = 0x7f120112;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_GymTimer = 0x7f130059;

    public static int Theme_GymTimer = 0x7f13024f;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f150000;

    public static int data_extraction_rules = 0x7f150001;

    private xml() {}
  }
}

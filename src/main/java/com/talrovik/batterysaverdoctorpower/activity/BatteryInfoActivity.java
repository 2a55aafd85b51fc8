package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.ActivityQC;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;
import com.talrovik.batterysaverdoctorpower.util.BatteryStats;
import com.talrovik.batterysaverdoctorpower.util.ProgressWheel;

/**
 * Battery info screen: rings for the CPU temperature, the battery level and the battery
 * temperature, the clocks of the CPU cores, and the save battery and cool down buttons.
 */
public class BatteryInfoActivity extends Activity {

    // The three rings and their texts.
    ProgressWheel cpuTempRing;
    ProgressWheel levelRing;
    ProgressWheel batteryTempRing;
    TextView cpuTempText;
    TextView levelText;
    TextView batteryTempText;
    // Clocks of CPU cores 0 to 7.
    TextView clockText0;
    TextView clockText1;
    TextView clockText2;
    TextView clockText3;
    TextView clockText4;
    TextView clockText5;
    TextView clockText6;
    TextView clockText7;
    // True when TEMP_UNIT is 1 (Celsius), else Fahrenheit.
    boolean celsius;
    // Set while each ring animates.
    boolean cpuTempAnimating;
    boolean batteryTempAnimating;
    boolean levelAnimating;
    // Battery level in percent, its ring angle, and the angle its ring is at.
    float batteryLevel;
    float levelAngle;
    int levelRingDegrees;
    // Battery temperature in tenths of a degree, its ring angle, and the angle its ring is at.
    float batteryTemperature;
    double batteryTempAngle;
    int batteryTempRingDegrees;
    // CPU temperature ring angle, and the angle its ring is at.
    double cpuTempAngle;
    int cpuTempRingDegrees;
    /**
     * Created in onCreate but executed only by BatteryTempAnimTask.onPostExecute.
     */
    BatteryInfoRefreshTask refreshTask;
    BatteryTempAnimTask batteryTempAnimTask;

    // BatteryPercentAnimTask's names for the level ring and text.
    ProgressWheel gauge;
    TextView percentText;
    boolean animating;
    int startProgress;
    int currentProgress;

    boolean saverRunning;
    BatteryInfoSaverPanel saverPanel;
    boolean clockExpanded;
    ImageView clockArrow;
    int clockRowCount;
    LinearLayout clockRowOne;
    LinearLayout clockRowTwo;
    LinearLayout clockRowThree;
    LinearLayout clockRowFour;
    ScrollView scrollView;
    View header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_info);

        BatteryInfoClickListener clickListener = new BatteryInfoClickListener(this);
        findViewById(R.id.icon_back).setOnClickListener(clickListener);
        findViewById(R.id.icon_setting).setOnClickListener(clickListener);
        findViewById(R.id.btn_save_battery).setOnClickListener(clickListener);
        findViewById(R.id.btn_cool_down).setOnClickListener(clickListener);
        findViewById(R.id.ll_current_clock_btn).setOnClickListener(clickListener);

        header = findViewById(R.id.header);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        cpuTempRing = (ProgressWheel) findViewById(R.id.progress_cpu_temperature);
        levelRing = (ProgressWheel) findViewById(R.id.progress_battery_level);
        batteryTempRing = (ProgressWheel) findViewById(R.id.progress_battery_temperature);
        cpuTempText = (TextView) findViewById(R.id.tv_cpu_temperature);
        levelText = (TextView) findViewById(R.id.tv_battery_level);
        batteryTempText = (TextView) findViewById(R.id.tv_battery_temperature);
        // gauge and percentText are set to the level ring and text before RingPercentTask starts
        // and uses them.
        gauge = levelRing;
        percentText = levelText;
        cpuTempRing.setBarColor(getResources().getColor(R.color.color_blue_1));
        cpuTempRing.setRimColor(getResources().getColor(R.color.color_blue_1_dim));
        levelRing.setBarColor(getResources().getColor(R.color.color_idigo_1));
        levelRing.setRimColor(getResources().getColor(R.color.color_idigo_1_dim));
        batteryTempRing.setBarColor(getResources().getColor(R.color.color_blue_1));
        batteryTempRing.setRimColor(getResources().getColor(R.color.color_blue_1_dim));

        clockArrow = (ImageView) findViewById(R.id.img_clock_arrow);
        clockRowOne = (LinearLayout) findViewById(R.id.ll_clock_row_1);
        clockRowTwo = (LinearLayout) findViewById(R.id.ll_clock_row_2);
        clockRowThree = (LinearLayout) findViewById(R.id.ll_clock_row_3);
        clockRowFour = (LinearLayout) findViewById(R.id.ll_clock_row_4);
        clockText0 = (TextView) findViewById(R.id.tv_clock_cpu_0);
        clockText1 = (TextView) findViewById(R.id.tv_clock_cpu_1);
        clockText2 = (TextView) findViewById(R.id.tv_clock_cpu_2);
        clockText3 = (TextView) findViewById(R.id.tv_clock_cpu_3);
        clockText4 = (TextView) findViewById(R.id.tv_clock_cpu_4);
        clockText5 = (TextView) findViewById(R.id.tv_clock_cpu_5);
        clockText6 = (TextView) findViewById(R.id.tv_clock_cpu_6);
        clockText7 = (TextView) findViewById(R.id.tv_clock_cpu_7);
        clockText0.setText(BatteryStats.getCpuClock0());
        clockText1.setText(BatteryStats.getCpuClock1());
        clockText2.setText(BatteryStats.getCpuClock2());
        clockText3.setText(BatteryStats.getCpuClock3());
        clockText4.setText(BatteryStats.getCpuClock4());
        clockText5.setText(BatteryStats.getCpuClock5());
        clockText6.setText(BatteryStats.getCpuClock6());
        clockText7.setText(BatteryStats.getCpuClock7());
        // This is the core count reported by the runtime, which may be lower or higher than the
        // eight clock texts.
        clockRowCount = Runtime.getRuntime().availableProcessors();

        // The saver panel is armed from the start; the save button plays it.
        saverPanel = new BatteryInfoSaverPanel(this, this);
        ((FrameLayout) findViewById(R.id.fl_saver_panel)).addView(saverPanel);
        // The saver panel counts as running from the start.
        saverRunning = true;

        // Must come after header is found, because applyTheme paints it.
        applyTheme();

        // Target angles of the three rings, on the scales the refresh task uses.
        celsius = new ModeStore(getApplicationContext()).getValue("TEMP_UNIT").equals("1");
        batteryLevel = BatteryStats.getBatteryLevel();
        // For example, a level of 75 gives 270 degrees.
        levelAngle = batteryLevel * 360.0f / 100.0f;
        batteryTemperature = BatteryStats.getBatteryTemperature();
        batteryTempAngle = toRingAngle(batteryTemperature);
        BatteryStats.readCpuTemperature();
        cpuTempAngle = toRingAngle(BatteryStats.getCpuTemperature());

        // This has to exist before batteryTempAnimTask starts, since that task executes it when
        // done. An AsyncTask can be executed only once.
        refreshTask = new BatteryInfoRefreshTask(this);
        // The thread pool lets the three animations run together. The default serial executor
        // would run them one after another.
        new CpuTempAnimTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new RingPercentTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // BatteryTempAnimTask starts refreshTask when it is done.
        batteryTempAnimTask = new BatteryTempAnimTask(this);
        batteryTempAnimTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** A temperature in tenths of a degree Celsius as a ring angle: 100°C or 212°F is a full ring. */
    double toRingAngle(float tenths) {
        if (celsius) {
            // 1000 tenths, or 100°C, is a full ring. For example, 350 tenths (35.0°C) gives 126
            // degrees.
            return tenths * 360.0 / 1000.0;
        }
        // 320 + tenths × 1.8 is the temperature in tenths of a degree Fahrenheit, and 2120 tenths
        // (212°F) is a full ring. For example, 350 tenths gives 950, which is 161.3 degrees.
        return (320.0 + tenths * 1.8) * 360.0 / 2120.0;
    }

    void applyTheme() {
        // The theme colours stay 0 until a theme has been applied; the layout's colour stays then.
        if (ActivityQC.themeBackgroundColor != 0) {
            header.setBackgroundColor(ActivityQC.themeBackgroundColor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 returns from settings, which can change the theme or language.
        if (requestCode == 2) {
            // recreate() rebuilds the screen under the new settings. Otherwise only the colours
            // are repainted.
            if (ActivityQC.recreateNeeded) {
                recreate();
            } else {
                applyTheme();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled BatteryTempAnimTask does not start refreshTask, which can only run once.
        batteryTempAnimTask.cancel(true);
        // refreshTask is null only if onCreate did not get this far.
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        super.onDestroy();
    }
}

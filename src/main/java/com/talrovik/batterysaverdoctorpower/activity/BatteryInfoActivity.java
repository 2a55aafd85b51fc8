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
 * Battery info screen: rings for the CPU temperature (c), the battery level (d) and the battery
 * temperature (e), the clocks of the CPU cores, and the save battery and cool down buttons.
 */
public class BatteryInfoActivity extends Activity {

    // Rings: c CPU temperature, d battery level, e battery temperature.
    ProgressWheel c;
    ProgressWheel d;
    ProgressWheel e;
    // Texts of the rings c, d and e.
    TextView q;
    TextView s;
    TextView t;
    // Clocks of CPU cores 0 to 7.
    TextView A;
    TextView B;
    TextView C;
    TextView D;
    TextView E;
    TextView F;
    TextView G;
    TextView H;
    // True when TEMP_UNIT is 1 (Celsius), else Fahrenheit.
    boolean S;
    // Set while the rings c, e and d animate.
    boolean V;
    boolean W;
    boolean X;
    // Battery level in percent and its ring angle m; the ring d is at h degrees.
    float ac;
    float m;
    int h;
    // Battery temperature in tenths of a degree and its ring angle l; the ring e is at i degrees.
    float ab;
    double l;
    int i;
    // CPU temperature ring angle k; the ring c is at g degrees.
    double k;
    int g;
    BatteryInfoRefreshTask au;
    LevelAnimTask levelAnimTask;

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
        c = (ProgressWheel) findViewById(R.id.progress_cpu_temperature);
        d = (ProgressWheel) findViewById(R.id.progress_battery_level);
        e = (ProgressWheel) findViewById(R.id.progress_battery_temperature);
        q = (TextView) findViewById(R.id.tv_cpu_temperature);
        s = (TextView) findViewById(R.id.tv_battery_level);
        t = (TextView) findViewById(R.id.tv_battery_temperature);
        gauge = d;
        percentText = s;
        c.setBarColor(getResources().getColor(R.color.color_blue_1));
        c.setRimColor(getResources().getColor(R.color.color_blue_1_dim));
        d.setBarColor(getResources().getColor(R.color.color_idigo_1));
        d.setRimColor(getResources().getColor(R.color.color_idigo_1_dim));
        e.setBarColor(getResources().getColor(R.color.color_blue_1));
        e.setRimColor(getResources().getColor(R.color.color_blue_1_dim));

        clockArrow = (ImageView) findViewById(R.id.img_clock_arrow);
        clockRowOne = (LinearLayout) findViewById(R.id.ll_clock_row_1);
        clockRowTwo = (LinearLayout) findViewById(R.id.ll_clock_row_2);
        clockRowThree = (LinearLayout) findViewById(R.id.ll_clock_row_3);
        clockRowFour = (LinearLayout) findViewById(R.id.ll_clock_row_4);
        A = (TextView) findViewById(R.id.tv_clock_cpu_0);
        B = (TextView) findViewById(R.id.tv_clock_cpu_1);
        C = (TextView) findViewById(R.id.tv_clock_cpu_2);
        D = (TextView) findViewById(R.id.tv_clock_cpu_3);
        E = (TextView) findViewById(R.id.tv_clock_cpu_4);
        F = (TextView) findViewById(R.id.tv_clock_cpu_5);
        G = (TextView) findViewById(R.id.tv_clock_cpu_6);
        H = (TextView) findViewById(R.id.tv_clock_cpu_7);
        A.setText(BatteryStats.c());
        B.setText(BatteryStats.d());
        C.setText(BatteryStats.e());
        D.setText(BatteryStats.f());
        E.setText(BatteryStats.g());
        F.setText(BatteryStats.h());
        G.setText(BatteryStats.i());
        H.setText(BatteryStats.j());
        clockRowCount = Runtime.getRuntime().availableProcessors();

        // The saver panel is armed from the start; the save button plays it.
        saverPanel = new BatteryInfoSaverPanel(this, this);
        ((FrameLayout) findViewById(R.id.fl_saver_panel)).addView(saverPanel);
        saverRunning = true;

        applyTheme();

        // Target angles of the three rings, on the scales the refresh task uses.
        S = new ModeStore(getApplicationContext()).getValue("TEMP_UNIT").equals("1");
        ac = BatteryStats.o();
        m = ac * 360.0f / 100.0f;
        ab = (float) BatteryStats.a();
        l = toRingAngle(ab);
        BatteryStats.readCpuTemperature();
        k = toRingAngle(BatteryStats.getCpuTemperature());

        au = new BatteryInfoRefreshTask(this);
        new TemperatureAnimTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new RingPercentTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // LevelAnimTask starts au when it is done.
        levelAnimTask = new LevelAnimTask(this);
        levelAnimTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** A temperature in tenths of a degree Celsius as a ring angle: 100°C or 212°F is a full ring. */
    double toRingAngle(float tenths) {
        if (S) {
            return tenths * 360.0 / 1000.0;
        }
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
            if (ActivityQC.recreateNeeded) {
                recreate();
            } else {
                applyTheme();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled LevelAnimTask does not start au, which can only run once.
        levelAnimTask.cancel(true);
        if (au != null) {
            au.cancel(true);
        }
        super.onDestroy();
    }
}

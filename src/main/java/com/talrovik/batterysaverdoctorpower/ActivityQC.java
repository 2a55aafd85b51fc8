/*
 * Launcher screen: onCreate starts MyService and sends clicks on three buttons to this activity's
 * onClick, which opens the battery info, junk clean or RAM boost screen. The public statics are
 * state shared across screens. They are only declared here, so they hold the Java defaults (0 and
 * false) until other code writes them.
 */
package com.talrovik.batterysaverdoctorpower;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrovik.batterysaverdoctorpower.activity.BatteryInfoActivity;
import com.talrovik.batterysaverdoctorpower.activity.CleanActivity;
import com.talrovik.batterysaverdoctorpower.activity.CleanRAMActivity;
import com.talrovik.batterysaverdoctorpower.myservice.MyService;

/**
 * The launcher: starts the background service and opens the battery info, junk clean and RAM boost
 * screens. Its statics hold the theme colours the screens paint with and the battery state that the
 * service's receiver writes.
 */
public class ActivityQC extends Activity implements View.OnClickListener {

    /**
     * The theme colours stay 0 until a theme is applied. Screens such as CleanRAMActivity test for
     * 0 and keep their layout's colours in that case.
     */
    public static int themeBackgroundColor;
    public static int themeStatusBarColor;
    public static int themeNormalColor;
    public static int themePressedColor;
    public static int themeRippleColor;
    /**
     * Set by the settings dialogs when a temperature unit or a language is chosen. A screen
     * returning from settings recreates itself when this is true.
     */
    public static boolean recreateNeeded;
    public static int batteryLevel;
    public static int batteryTemperature;
    public static int batteryPlugged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs on each onCreate. A service that is already running gets another
        // onStartCommand rather than a second instance.
        startService(new Intent(this, MyService.class));
        findViewById(R.id.btn_battery_info).setOnClickListener(this);
        findViewById(R.id.btn_junk_clean).setOnClickListener(this);
        findViewById(R.id.btn_ram_boost).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_battery_info:
                startActivity(new Intent(this, BatteryInfoActivity.class));
                break;
            case R.id.btn_junk_clean:
                // The false KILL extra is read by the cleaning screens. For CleanRAMActivity it
                // stops onDestroy from ending the whole app process, so returning here works.
                startActivity(new Intent(this, CleanActivity.class).putExtra("KILL", false));
                break;
            case R.id.btn_ram_boost:
                startActivity(new Intent(this, CleanRAMActivity.class).putExtra("KILL", false));
                break;
        }
    }
}

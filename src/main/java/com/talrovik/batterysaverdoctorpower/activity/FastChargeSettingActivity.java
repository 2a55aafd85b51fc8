/*
 * Shows the two fast charge on/off settings and flips them on tap. onCreate builds a ModeStore,
 * routes the back icon and both rows to onClick, and draws each switch from its stored value. A
 * row tap goes through flipSwitch, which stores the opposite value and then redraws from the
 * store. The title and status bar take the colours that SettingActivity.paintTheme reads from
 * ActivityQC.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;

/**
 * The fast charge settings screen: its auto run and auto open switches.
 */
public class FastChargeSettingActivity extends Activity implements View.OnClickListener {

    ModeStore settings;
    ImageView autoRunIcon;
    ImageView autoOpenIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_charge_setting);
        settings = new ModeStore(getApplicationContext());
        findViewById(R.id.icon_back).setOnClickListener(this);
        findViewById(R.id.ll_auto_run_fast_charge).setOnClickListener(this);
        findViewById(R.id.ll_auto_open_battery_doctor).setOnClickListener(this);
        autoRunIcon = (ImageView) findViewById(R.id.img_auto_run_fast_charge);
        autoOpenIcon = (ImageView) findViewById(R.id.img_auto_open_battery_doctor);
        SettingActivity.showSwitch(autoRunIcon, settings.getValue("AUTO_RUN_FAST_CHARGE"));
        // This key is spelled the same way in onClick; both places must use the same string, or a
        // tap would flip a setting other than the one shown.
        SettingActivity.showSwitch(autoOpenIcon, settings.getValue("AUTO_OPEN_BATTERY_DOCTTOR"));
        SettingActivity.paintTheme(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                onBackPressed();
                break;
            case R.id.ll_auto_run_fast_charge:
                flipSwitch("AUTO_RUN_FAST_CHARGE", autoRunIcon);
                break;
            case R.id.ll_auto_open_battery_doctor:
                flipSwitch("AUTO_OPEN_BATTERY_DOCTTOR", autoOpenIcon);
                break;
        }
    }

    // only "false" reads as off, as on the other settings screens
    private void flipSwitch(String key, ImageView icon) {
        // Neither key has a ModeStore default, so both start as "false" and the first tap stores
        // "true"; any stored value other than "false" flips to "false".
        settings.setValue(key, settings.getValue(key).equals("false") ? "true" : "false");
        // The icon is redrawn from the value read back from the store, not from the local guess,
        // so it shows what was saved.
        SettingActivity.showSwitch(icon, settings.getValue(key));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so the slide-out animation applies to this screen's
        // finish.
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }
}

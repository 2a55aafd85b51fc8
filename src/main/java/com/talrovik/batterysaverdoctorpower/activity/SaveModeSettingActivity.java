/*
 * Shows the battery saver settings: which mode saving runs, the battery level it starts at, and
 * two on/off switches. onCreate routes back and four rows to one SaveModeSettingClickListener and
 * draws the switches once from the store. It then fills the two texts through refreshViews, which
 * rereads the store on each call.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.ModeEditDialog;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;
import com.talrovik.batterysaverdoctorpower.util.PowerMode;

/**
 * The battery saver settings screen; SaveModeSettingClickListener handles its rows.
 */
public class SaveModeSettingActivity extends Activity {

    public ModeStore settings;
    public ModeEditDialog modeDialog;
    public TextView savingModeText;
    public TextView savingWhenText;
    ImageView autoStartIcon;
    ImageView autoOpenIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_mode_setting);
        settings = new ModeStore(getApplicationContext());

        SaveModeSettingClickListener clickListener = new SaveModeSettingClickListener(this);
        int[] rows = {R.id.icon_back, R.id.ll_saving_mode_content, R.id.ll_auto_start_save_mode,
                R.id.ll_saving_when_content, R.id.ll_auto_open_save_mode_on};
        for (int id : rows)
            findViewById(id).setOnClickListener(clickListener);

        savingModeText = (TextView) findViewById(R.id.tv_saving_mode);
        savingWhenText = (TextView) findViewById(R.id.tv_saving_when);
        autoStartIcon = (ImageView) findViewById(R.id.img_auto_start_save_mode);
        autoOpenIcon = (ImageView) findViewById(R.id.img_auto_open_save_mode);
        // Neither switch key has a ModeStore default, so both read "false" and show off until
        // something else is stored. refreshViews does not redraw these two icons.
        SettingActivity.showSwitch(autoStartIcon, settings.getValue("AUTO_RUN_BATTERY_SAVE"));
        SettingActivity.showSwitch(autoOpenIcon, settings.getValue("AUTO_OPEN_BATTERY_SAVE"));
        refreshViews();
        SettingActivity.paintTheme(this);
    }

    /**
     * Shows the mode that saving runs (SAVE_MODE_WILL_RUN, 1-based) and the level it starts at.
     */
    public void refreshViews() {
        // SAVE_MODE_WILL_RUN is a list position, not a mode id: the default "1" picks the first
        // mode in id order. It must lie between 1 and the number of stored modes, or the get
        // throws. After a mode is removed, the modes behind it move up one position.
        int willRun = Integer.parseInt(settings.getValue("SAVE_MODE_WILL_RUN"));
        savingModeText.setText(((PowerMode) settings.loadSaveModes().get(willRun - 1)).getName());
        // Shown as the stored text, such as the default "20%".
        savingWhenText.setText(settings.getValue("BATTERY_SAVE_LEVEL"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }
}

/*
 * Handles taps on the saving mode settings screen. Two rows open a fresh ModeEditDialog through
 * showSavingModeDialog or showSavingWhenDialog. Two rows flip AUTO_RUN_BATTERY_SAVE and
 * AUTO_OPEN_BATTERY_SAVE between the strings "true" and "false" and swap the matching on or off
 * icon.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.view.View;

import com.talrovik.batterysaverdoctorpower.ModeEditDialog;
import com.talrovik.batterysaverdoctorpower.R;

class SaveModeSettingClickListener implements View.OnClickListener {

    final SaveModeSettingActivity activity;

    SaveModeSettingClickListener(SaveModeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                activity.onBackPressed();
                break;
            case R.id.ll_saving_mode_content:
                // Each tap builds a new dialog and replaces the one held in modeDialog.
                activity.modeDialog = new ModeEditDialog(activity);
                activity.modeDialog.showSavingModeDialog(activity);
                break;
            case R.id.ll_auto_start_save_mode:
                // Only the exact string "false" switches this on; any other value, "true"
                // included, switches it off. The icon is set here rather than read back from the
                // stored value.
                if (activity.settings.getValue("AUTO_RUN_BATTERY_SAVE").equals("false")) {
                    activity.settings.setValue("AUTO_RUN_BATTERY_SAVE", "true");
                    activity.autoStartIcon.setImageResource(R.drawable.setting_on);
                } else {
                    activity.settings.setValue("AUTO_RUN_BATTERY_SAVE", "false");
                    activity.autoStartIcon.setImageResource(R.drawable.setting_off);
                }
                break;
            case R.id.ll_saving_when_content:
                activity.modeDialog = new ModeEditDialog(activity);
                activity.modeDialog.showSavingWhenDialog(activity);
                break;
            case R.id.ll_auto_open_save_mode_on:
                if (activity.settings.getValue("AUTO_OPEN_BATTERY_SAVE").equals("false")) {
                    activity.settings.setValue("AUTO_OPEN_BATTERY_SAVE", "true");
                    activity.autoOpenIcon.setImageResource(R.drawable.setting_on);
                } else {
                    activity.settings.setValue("AUTO_OPEN_BATTERY_SAVE", "false");
                    activity.autoOpenIcon.setImageResource(R.drawable.setting_off);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Handles taps on the add/edit mode screen. Two rows open the brightness and timeout pickers of
 * ModeEditDialog. The back icon returns result code 0. The done button copies the screen's
 * switches and labels into the activity's mode object, saves it through ModeStore and closes the
 * screen. The listener reads and writes fields owned by AddModeActivity, so those views and the
 * mode must exist before any tap. The caller learns the outcome from the RESULT_MODE extra: 0 for
 * back, 1 for an edit (with RESULT_MODE_POSITION) and 2 for a new mode.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.talrovik.batterysaverdoctorpower.ModeEditDialog;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;

class AddModeClickListener implements View.OnClickListener {

    final AddModeActivity activity;

    AddModeClickListener(AddModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A fresh dialog helper is built on every tap, even for the back and done buttons that
        // never use it.
        ModeEditDialog modeEditDialog = new ModeEditDialog(activity);
        switch (view.getId()) {
            case R.id.fl_brightness:
                modeEditDialog.showBrightnessDialog(activity, activity.brightnessOptions);
                break;

            case R.id.fl_screen_time_out:
                modeEditDialog.showTimeoutDialog(activity, activity.timeoutOptions);
                break;

            case R.id.icon_back:
                // The result is set before onBackPressed so the calling activity receives code 0
                // when this one finishes.
                Intent back = new Intent();
                back.putExtra("RESULT_MODE", 0);
                activity.setResult(Activity.RESULT_OK, back);
                activity.onBackPressed();
                break;

            case R.id.btn_done:
                // An empty name blocks saving: only a snackbar is shown, and the mode object is
                // left untouched.
                if (activity.nameText.getText().toString().isEmpty()) {
                    SnackbarManager.show(Snackbar.with(activity).text(R.string.please_enter_name_mode).actionLabel(R.string.close).actionColor(Color.parseColor("#FF8A80")).duration(Snackbar.SnackbarDuration.LENGTH_SHORT));
                } else {
                    // Each switch is stored as the string "1" when checked and "0" otherwise.
                    if (activity.wifiCheck.isChecked())
                        activity.mode.setWifi("1");
                    else activity.mode.setWifi("0");
                    if (activity.bluetoothCheck.isChecked())
                        activity.mode.setBluetooth("1");
                    else activity.mode.setBluetooth("0");
                    if (activity.gpsCheck.isChecked())
                        activity.mode.setGps("1");
                    else activity.mode.setGps("0");
                    if (activity.syncCheck.isChecked())
                        activity.mode.setSync("1");
                    else activity.mode.setSync("0");
                    if (activity.airplaneCheck.isChecked())
                        activity.mode.setAirplane("1");
                    else activity.mode.setAirplane("0");
                    if (activity.vibrateCheck.isChecked())
                        activity.mode.setVibrate("1");
                    else activity.mode.setVibrate("0");

                    // The localized auto label is stored as the value "1000"; any other label text
                    // is stored verbatim.
                    if (activity.brightnessText.getText().equals(activity.getString(R.string.auto)))
                        activity.mode.setBrightness("1000");
                    else
                        activity.mode.setBrightness(activity.brightnessText.getText().toString());
                    // Each known timeout label maps to a fixed code such as "30s". The checks are
                    // independent, so if the label matches none of them the mode keeps the timeout
                    // it already had.
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_15s)))
                        activity.mode.setTimeout("15s");
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_30s)))
                        activity.mode.setTimeout("30s");
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_1m)))
                        activity.mode.setTimeout("1m");
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_2m)))
                        activity.mode.setTimeout("2m");
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_5m)))
                        activity.mode.setTimeout("5m");
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_10m)))
                        activity.mode.setTimeout("10m");
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_30m)))
                        activity.mode.setTimeout("30m");

                    activity.mode.setName(activity.nameText.getText().toString());

                    Intent intent = new Intent();

                    // When editing, the existing record id is passed with the update flag so the
                    // stored mode is replaced; a new mode is saved with flag false and id 0.
                    if (activity.isEditing) {
                        new ModeStore(activity.getApplicationContext()).save(activity.mode, true, activity.modeInfo.getId());
                        intent.putExtra("RESULT_MODE", 1);
                        intent.putExtra("RESULT_MODE_POSITION", activity.editPosition);
                    } else {
                        new ModeStore(activity.getApplicationContext()).save(activity.mode, false, 0);
                        intent.putExtra("RESULT_MODE", 2);
                    }

                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.onBackPressed();
                }
                break;
        }
    }
}

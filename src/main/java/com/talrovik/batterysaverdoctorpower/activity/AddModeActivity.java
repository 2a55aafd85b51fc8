/*
 * Screen for creating or editing a PowerMode. onCreate fills the views from the mode passed as the
 * EDIT_MODE extra, or from a new PowerMode's defaults. Clicks on the brightness, timeout, back and
 * done views go to AddModeClickListener, which holds this activity. The brightness and timeout
 * fields are public so that ModeEditDialog can read and write their labels. The static label
 * helpers are also used by the mode summary dialog.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.ActivityQC;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.util.PowerMode;

import java.util.Arrays;

/**
 * Adds a new power mode, or edits the one given as the EDIT_MODE extra.
 */
public class AddModeActivity extends Activity {

    // the stored timeout codes, in the order of the mode_timeout_options labels
    public static final String[] TIMEOUT_CODES = {"15s", "30s", "1m", "2m", "5m", "10m", "30m"};

    EditText nameText;
    CheckBox wifiCheck;
    CheckBox bluetoothCheck;
    CheckBox gpsCheck;
    CheckBox syncCheck;
    CheckBox airplaneCheck;
    CheckBox vibrateCheck;
    /**
     * Public so ModeEditDialog can read the current label to tick it and write the chosen label
     * back.
     */
    public TextView brightnessText;
    public TextView timeoutText;
    String[] brightnessOptions;
    String[] timeoutOptions;
    PowerMode mode;
    PowerMode modeInfo;
    boolean isEditing;
    int editPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mode);
        getWindow().setStatusBarColor(ActivityQC.themeStatusBarColor);
        findViewById(R.id.header).setBackgroundColor(ActivityQC.themeBackgroundColor);

        nameText = (EditText) findViewById(R.id.et_mode_name);
        wifiCheck = (CheckBox) findViewById(R.id.cb_wifi);
        bluetoothCheck = (CheckBox) findViewById(R.id.cb_bluetooth);
        gpsCheck = (CheckBox) findViewById(R.id.cb_gps);
        syncCheck = (CheckBox) findViewById(R.id.cb_sync);
        airplaneCheck = (CheckBox) findViewById(R.id.cb_airplane);
        vibrateCheck = (CheckBox) findViewById(R.id.cb_vibrate);
        brightnessText = (TextView) findViewById(R.id.tv_brightness);
        timeoutText = (TextView) findViewById(R.id.tv_screen_time_out);
        brightnessOptions = getResources().getStringArray(R.array.mode_brightness_options);
        timeoutOptions = getResources().getStringArray(R.array.mode_timeout_options);

        View.OnClickListener listener = new AddModeClickListener(this);
        findViewById(R.id.fl_brightness).setOnClickListener(listener);
        findViewById(R.id.fl_screen_time_out).setOnClickListener(listener);
        findViewById(R.id.icon_back).setOnClickListener(listener);
        findViewById(R.id.btn_done).setOnClickListener(listener);

        // A missing extra gives null, which means a new mode is being added.
        modeInfo = (PowerMode) getIntent().getSerializableExtra("EDIT_MODE");
        isEditing = modeInfo != null;
        if (isEditing) {
            mode = modeInfo;
            // EDIT_MODE_POSITION defaults to 0 when missing, which points at the first mode.
            editPosition = getIntent().getIntExtra("EDIT_MODE_POSITION", 0);
            nameText.setText(mode.getName());
        } else {
            mode = new PowerMode();
        }
        // A box is ticked only for the exact string "1". The summary dialog's onOff treats
        // anything but "0" as on, so other values show differently in the two places.
        wifiCheck.setChecked(mode.getWifi().equals("1"));
        bluetoothCheck.setChecked(mode.getBluetooth().equals("1"));
        gpsCheck.setChecked(mode.getGps().equals("1"));
        syncCheck.setChecked(mode.getSync().equals("1"));
        airplaneCheck.setChecked(mode.getAirplane().equals("1"));
        vibrateCheck.setChecked(mode.getHaptic().equals("1"));
        brightnessText.setText(brightnessLabel(this, mode.getBrightness()));
        timeoutText.setText(timeoutLabel(this, mode.getScreenTimeout()));
    }

    // the label shown for a stored brightness code ("1000" = auto, else the "N%" itself)
    public static String brightnessLabel(Context context, String code) {
        // Example: "1000" shows the auto string, and "50%" shows as "50%".
        return code.equals("1000") ? context.getString(R.string.auto) : code;
    }

    // the label shown for a stored timeout code
    public static String timeoutLabel(Context context, String code) {
        String[] labels = context.getResources().getStringArray(R.array.mode_timeout_options);
        // A code not in TIMEOUT_CODES gives index -1 and throws ArrayIndexOutOfBoundsException.
        // mode_timeout_options must keep its labels in the same order as the seven codes.
        return labels[Arrays.asList(TIMEOUT_CODES).indexOf(code)];
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed, so the closing screen uses the slide-out and fade
        // animations.
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }
}

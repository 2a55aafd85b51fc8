/*
 * Shows the notification switch and the icon type and notification type choices. onCreate routes
 * the back icon and five rows to one NotifiSettingClickListener. It makes the four type rows
 * clickable only while SHOW_NOTIFI_TOOLBAR is not "false", then draws the current state through
 * refreshViews. refreshViews rereads the three settings from ModeStore on each call, so calling it
 * again after a change redraws from the store.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;

/**
 * The notification settings screen; NotifiSettingClickListener handles its rows.
 */
public class NotifiSettingActivity extends Activity {

    ModeStore settings;
    View iconTypeOne;
    View iconTypeTwo;
    View notifiTypeOne;
    View notifiTypeTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifi_setting);
        settings = new ModeStore(getApplicationContext());

        NotifiSettingClickListener clickListener = new NotifiSettingClickListener(this);
        int[] rows = {R.id.icon_back, R.id.btn_notifi_on_off, R.id.btn_icon_notifi_type_1, R.id.btn_icon_notifi_type_2,
                R.id.btn_notifi_type_1, R.id.btn_notifi_type_2};
        for (int id : rows)
            findViewById(id).setOnClickListener(clickListener);

        iconTypeOne = findViewById(R.id.btn_icon_notifi_type_1);
        iconTypeTwo = findViewById(R.id.btn_icon_notifi_type_2);
        notifiTypeOne = findViewById(R.id.btn_notifi_type_1);
        notifiTypeTwo = findViewById(R.id.btn_notifi_type_2);
        // the type choices take clicks only while the notification is on
        boolean on = !settings.getValue("SHOW_NOTIFI_TOOLBAR").equals("false");
        iconTypeOne.setClickable(on);
        iconTypeTwo.setClickable(on);
        notifiTypeOne.setClickable(on);
        notifiTypeTwo.setClickable(on);
        refreshViews();
        SettingActivity.paintTheme(this);
    }

    /**
     * Shows the on/off switch and which icon type and notification type are chosen.
     */
    public void refreshViews() {
        SettingActivity.showSwitch((ImageView) findViewById(R.id.img_notifi_on_off), settings.getValue("SHOW_NOTIFI_TOOLBAR"));
        String iconType = settings.getValue("NOTIFI_ICON_TYPE");
        String notifiType = settings.getValue("NOTIFI_TYPE");
        // Each type is stored as text "1" or "2". With "1", the default, only the first image
        // shows setting_on; any other value leaves both images off.
        showChosen(R.id.img_icon_notifi_type_1, iconType.equals("1"));
        showChosen(R.id.img_icon_notifi_type_2, iconType.equals("2"));
        showChosen(R.id.img_notifi_type_1, notifiType.equals("1"));
        showChosen(R.id.img_notifi_type_2, notifiType.equals("2"));
    }

    /**
     * Uses the same on and off drawables as SettingActivity.showSwitch, here as a mark on the
     * chosen option.
     */
    private void showChosen(int imageId, boolean chosen) {
        ((ImageView) findViewById(imageId)).setImageResource(chosen ? R.drawable.setting_on : R.drawable.setting_off);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }
}

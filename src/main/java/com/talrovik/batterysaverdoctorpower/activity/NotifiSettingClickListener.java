/*
 * Handles taps on the notification settings screen. Each change is written to settings as a string
 * first, then the screen is refreshed with refreshViews() and a NOTIFICATION_UPDATE broadcast goes
 * out. Mode 1 goes with turning the toolbar on or picking a type, and mode 2 only with turning it
 * off.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.content.Intent;
import android.view.View;

import com.talrovik.batterysaverdoctorpower.R;

class NotifiSettingClickListener implements View.OnClickListener {

    final NotifiSettingActivity activity;

    NotifiSettingClickListener(NotifiSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                activity.onBackPressed();
                break;
            case R.id.btn_notifi_on_off:
                // Only the exact string "false" counts as off, so any other stored value is
                // treated as on and this tap turns it off. The stored value must not be null,
                // since equals is called on it.
                if (activity.settings.getValue("SHOW_NOTIFI_TOOLBAR").equals("false")) {
                    activity.settings.setValue("SHOW_NOTIFI_TOOLBAR", "true");
                    // While the toolbar is on, the four icon and notification type controls accept
                    // taps. Turning it off makes them unclickable again.
                    activity.iconTypeOne.setClickable(true);
                    activity.iconTypeTwo.setClickable(true);
                    activity.notifiTypeOne.setClickable(true);
                    activity.notifiTypeTwo.setClickable(true);
                    Intent updateIntent = new Intent();
                    updateIntent.setAction("NOTIFICATION_UPDATE");
                    updateIntent.putExtra("NOTIFICATION_UPDATE_MODE", 1);
                    activity.sendBroadcast(updateIntent);
                } else {
                    activity.settings.setValue("SHOW_NOTIFI_TOOLBAR", "false");
                    activity.iconTypeOne.setClickable(false);
                    activity.iconTypeTwo.setClickable(false);
                    activity.notifiTypeOne.setClickable(false);
                    activity.notifiTypeTwo.setClickable(false);
                    Intent updateIntent = new Intent();
                    updateIntent.setAction("NOTIFICATION_UPDATE");
                    updateIntent.putExtra("NOTIFICATION_UPDATE_MODE", 2);
                    activity.sendBroadcast(updateIntent);
                }
                // Runs after both branches so the screen shows the new switch state.
                activity.refreshViews();
                break;
            case R.id.btn_icon_notifi_type_1:
                // Stores "1" or "2" under NOTIFI_ICON_TYPE, and the last choice wins. The type
                // buttons below do the same with NOTIFI_TYPE.
                activity.settings.setValue("NOTIFI_ICON_TYPE", "1");
                activity.refreshViews();
                // This updateIntent is declared in the switch block, so the later cases reuse the
                // variable by assignment. The ones inside the if branches above are local to those
                // branches.
                Intent updateIntent = new Intent();
                updateIntent.setAction("NOTIFICATION_UPDATE");
                updateIntent.putExtra("NOTIFICATION_UPDATE_MODE", 1);
                activity.sendBroadcast(updateIntent);
                break;
            case R.id.btn_icon_notifi_type_2:
                activity.settings.setValue("NOTIFI_ICON_TYPE", "2");
                activity.refreshViews();
                updateIntent = new Intent();
                updateIntent.setAction("NOTIFICATION_UPDATE");
                updateIntent.putExtra("NOTIFICATION_UPDATE_MODE", 1);
                activity.sendBroadcast(updateIntent);
                break;
            case R.id.btn_notifi_type_1:
                activity.settings.setValue("NOTIFI_TYPE", "1");
                activity.refreshViews();
                updateIntent = new Intent();
                updateIntent.setAction("NOTIFICATION_UPDATE");
                updateIntent.putExtra("NOTIFICATION_UPDATE_MODE", 1);
                activity.sendBroadcast(updateIntent);
                break;
            case R.id.btn_notifi_type_2:
                activity.settings.setValue("NOTIFI_TYPE", "2");
                activity.refreshViews();
                updateIntent = new Intent();
                updateIntent.setAction("NOTIFICATION_UPDATE");
                updateIntent.putExtra("NOTIFICATION_UPDATE_MODE", 1);
                activity.sendBroadcast(updateIntent);
                break;
            default:
                break;
        }
    }
}

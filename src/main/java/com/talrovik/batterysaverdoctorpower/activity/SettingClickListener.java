/*
 * Handles every tap on the main settings screen by view id. A row may start another screen with
 * the shared slide-in and fade-out transition, flip a string setting between "true" and "false"
 * and swap its icon, or open one of the ModeEditDialog views. Other rows hand off to outside apps
 * through view, share and mail intents. The notification switch also broadcasts
 * NOTIFICATION_UPDATE, and the screen lock switch adds or removes the device admin through the
 * activity's DevicePolicyManager and adminComponent.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talrovik.batterysaverdoctorpower.ModeEditDialog;
import com.talrovik.batterysaverdoctorpower.R;

class SettingClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                activity.onBackPressed();
                break;
            case R.id.fl_get_pro:
                // Opens a fixed store listing with a plain VIEW intent, so the app that handles
                // the link shows it.
                final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.batterysaver"));
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.fl_fast_charge:
                // openActivity is declared in this case but lives in the switch block, so later
                // cases reassign it. Only this launch and the save mode launch add
                // FLAG_ACTIVITY_NEW_TASK.
                Intent openActivity = new Intent(activity.getApplicationContext(), FastChargeSettingActivity.class);
                openActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(openActivity);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.fl_save_mode:
                openActivity = new Intent(activity.getApplicationContext(), SaveModeSettingActivity.class);
                openActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(openActivity);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.fl_skill_app:
                // Any stored value other than the exact string "false" is treated as on, so the
                // tap turns it off.
                if (activity.settings.getValue("SKILL_WHEN_TURN_OFF").equals("false")) {
                    activity.settings.setValue("SKILL_WHEN_TURN_OFF", "true");
                    activity.skillIcon.setImageResource(R.drawable.setting_on);
                } else {
                    activity.settings.setValue("SKILL_WHEN_TURN_OFF", "false");
                    activity.skillIcon.setImageResource(R.drawable.setting_off);
                }
                break;
            case R.id.fl_app_ignore:
                openActivity = new Intent(activity.getApplicationContext(), IgnoreAppActivity.class);
                activity.startActivity(openActivity);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.fl_open_notification:
                openActivity = new Intent(activity.getApplicationContext(), NotifiSettingActivity.class);
                activity.startActivity(openActivity);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.fl_open_notification_btn_on_off:
                // Works like the toggle on the notification settings screen: the new value is
                // stored first, then mode 1 goes out on switching on and mode 2 on switching off.
                if (activity.settings.getValue("SHOW_NOTIFI_TOOLBAR").equals("false")) {
                    activity.settings.setValue("SHOW_NOTIFI_TOOLBAR", "true");
                    activity.notifiIcon.setImageResource(R.drawable.setting_on);
                    Intent updateIntent = new Intent();
                    updateIntent.setAction("NOTIFICATION_UPDATE");
                    updateIntent.putExtra("NOTIFICATION_UPDATE_MODE", 1);
                    activity.sendBroadcast(updateIntent);
                } else {
                    activity.settings.setValue("SHOW_NOTIFI_TOOLBAR", "false");
                    activity.notifiIcon.setImageResource(R.drawable.setting_off);
                    Intent updateIntent = new Intent();
                    updateIntent.setAction("NOTIFICATION_UPDATE");
                    updateIntent.putExtra("NOTIFICATION_UPDATE_MODE", 2);
                    activity.sendBroadcast(updateIntent);
                }
                break;
            case R.id.fl_screen_lock:
                // The row always opens DeviceAdminActivity, whatever the admin state; only the
                // switch below checks that state.
                Intent turnOffIntent = new Intent(activity.getApplicationContext(), DeviceAdminActivity.class);
                turnOffIntent.putExtra("KILL", false);
                activity.startActivity(turnOffIntent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.fl_screen_lock_btn:
                // With no active admin, the switch opens DeviceAdminActivity to get one. With one
                // active, it removes the admin and shows the off icon at once.
                if (!activity.devicePolicyManager.isAdminActive(activity.adminComponent)) {
                    Intent intent1 = new Intent(activity.getApplicationContext(), DeviceAdminActivity.class);
                    intent1.putExtra("KILL", false);
                    activity.startActivity(intent1);
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                } else {
                    activity.devicePolicyManager.removeActiveAdmin(activity.adminComponent);
                    activity.screenLockIcon.setImageResource(R.drawable.setting_off);
                }
                break;
            case R.id.fl_button_widget:
                // Each dialog row builds a fresh ModeEditDialog and stores it in modeDialog. The
                // widget dialog is the only one shown without the activity being passed again.
                activity.modeDialog = new ModeEditDialog(activity);
                activity.modeDialog.showButtonWidgetDialog();
                break;
            case R.id.fl_temp:
                activity.modeDialog = new ModeEditDialog(activity);
                activity.modeDialog.showTemperatureDialog(activity);
                break;
            case R.id.fl_themes:
                activity.modeDialog = new ModeEditDialog(activity);
                activity.modeDialog.showThemeDialog(activity);
                break;
            case R.id.fl_language:
                activity.modeDialog = new ModeEditDialog(activity);
                activity.modeDialog.showLanguageDialog(activity);
                break;
            case R.id.fl_rate_us:
                // The store link is built from R.string.app_package, the same value the share text
                // uses below.
                final Intent intentRate = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getString(R.string.app_package)));
                activity.startActivity(intentRate);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.fl_share:
                // A plain-text ACTION_SEND carries a fixed subject and the listing link, so the
                // user picks the app to share with.
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "I love this app");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getString(R.string.app_package));
                activity.startActivity(shareIntent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.fl_more_app:
                // Opens a developer listing page through a VIEW intent.
                final Intent moreIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=sampledeveloper"));
                activity.startActivity(moreIntent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.fl_help:
                // ACTION_SENDTO with mailto data goes to apps that handle mailto, with a fixed
                // recipient and subject and no body.
                Intent mailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                mailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback about Battery Doctor");
                activity.startActivity(mailIntent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            default:
                break;
        }
    }
}

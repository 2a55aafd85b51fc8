/*
 * Reacts to broadcasts for the owning service and keeps its preference flags, static counters and
 * notifications in step with the battery. A battery change drives most of the work. It publishes
 * level, temperature and plug state; starts or offers fast charge when plugged and save mode when
 * low; and runs periodic cleans while either mode is on. It also raises one-shot notifications for
 * a full battery, high RAM and a hot CPU, re-arming them when the condition clears. Screen-off may
 * start a clean, and a custom NOTIFICATION_UPDATE action changes flash mode or removes
 * notification 108. Flags live in preferences as the strings "true" and "false", so later
 * broadcasts see the state earlier ones set.
 */
package com.talrovik.batterysaverdoctorpower.myservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.util.Log;

import com.talrovik.batterysaverdoctorpower.ActivityQC;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.util.BatteryStats;

class ServiceEventReceiver extends BroadcastReceiver {
    /**
     * Owning service, used for preferences, static state, notifications and starting clean tasks.
     */
    final MyService service;

    ServiceEventReceiver(MyService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null && this.service.getApplicationContext() != null) {
            if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
                // Defaults apply when an extra is absent; plugged falls back to -1, which the
                // checks below treat as plugged because they test against 0.
                int level = intent.getIntExtra("level", 0);
                int plugged = intent.getIntExtra("plugged", -1);
                int temperature = intent.getIntExtra("temperature", 0);
                // Any status but full, including the -1 default when the extra is absent, clears
                // isFull.
                if (intent.getIntExtra("status", -1) != BatteryManager.BATTERY_STATUS_FULL) {
                    MyService.isFull = false;
                } else {
                    MyService.isFull = true;
                }
                this.service.updateBatteryState(context);
                // Raw values are published through static fields of ActivityQC.
                ActivityQC.batteryLevel = level;
                ActivityQC.batteryTemperature = temperature;
                ActivityQC.batteryPlugged = plugged;
                if (this.service.prefs.getValue("SHOW_NOTIFI_TOOLBAR").equals("true")) {
                    this.service.updateToolbarNotification();
                }
                // Fast charge is considered only while plugged, not already running and below
                // 100%. Three options are tried in order, each only if the app is not in the
                // foreground process list: auto-open, auto-run, and a one-off notification.
                if (plugged != 0 && this.service.prefs.getValue("FAST_CHARGE_IS_RUNNING").equals("false") && level < 100) {
                    if (!this.service.isAppRunning(this.service.getString(R.string.app_package)) && this.service.prefs.getValue("AUTO_OPEN_BATTERY_DOCTTOR").equals("true")) {
                        // Setting the flag before starting keeps the next broadcast from starting
                        // fast charge again.
                        this.service.prefs.setValue("FAST_CHARGE_IS_RUNNING", "true");
                        this.service.openFastCharge();
                    } else if (!this.service.isAppRunning(this.service.getString(R.string.app_package)) && this.service.prefs.getValue("AUTO_RUN_FAST_CHARGE").equals("true")) {
                        this.service.prefs.setValue("FAST_CHARGE_IS_RUNNING", "true");
                        this.service.startFastCharge();
                    } else if (!this.service.isAppRunning(this.service.getString(R.string.app_package)) && this.service.prefs.getValue("IS_SHOW_NOTIFI_FAST").equals("false")) {
                        this.service.prefs.setValue("IS_SHOW_NOTIFI_FAST", "true");
                        this.service.showNotification(1091, R.drawable.icon_battery_fast_charge, R.drawable.icon_fast_charge, this.service.getString(R.string.mode_name_quick_charger), this.service.getString(R.string.charge_faster_now_content), this.service.getString(R.string.start_now), 1);
                    }
                } else if (plugged == 0) {
                    // Unplugging resets the counter and both flags, so the next plug-in can
                    // trigger fast charge or its notification once more.
                    MyService.fastChargeCount = 0;
                    this.service.prefs.setValue("IS_SHOW_NOTIFI_FAST", "false");
                    this.service.prefs.setValue("FAST_CHARGE_IS_RUNNING", "false");
                }
                // Counts battery broadcasts (from 0 again on each unplug); while fast charge is
                // running, every 40th one triggers a clean and restarts the count.
                MyService.fastChargeCount++;
                if (this.service.prefs.getValue("FAST_CHARGE_IS_RUNNING").equals("true") && MyService.fastChargeCount >= 40) {
                    MyService.fastChargeCount = 0;
                    // Cleans use the thread-pool executor, so they can overlap each other.
                    new CleanTask(this.service).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                if (this.service.prefs.getValue("SAVE_IS_RUNNING").equals("true")) {
                    // Counts broadcasts while save mode runs: on the tenth one the count exceeds
                    // 9, a clean starts, and counting begins again from 0.
                    MyService.saveModeCount++;
                    if (MyService.saveModeCount > 9) {
                        MyService.saveModeCount = 0;
                        new CleanTask(this.service).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    MyService.saveModeCount = 0;
                }
                // The save threshold is stored with a percent sign; a value such as "15%" splits
                // to "15", so an unplugged level of 15 or less qualifies.
                String[] split = this.service.prefs.getValue("BATTERY_SAVE_LEVEL").split("%");
                if (plugged == 0 && level <= Integer.parseInt(split[0]) && this.service.prefs.getValue("SAVE_IS_RUNNING").equals("false")) {
                    // Same three-step order as fast charge: auto-open, then auto-run, then a
                    // single notification guarded by IS_SHOW_NOTIFI_SAVE.
                    if (!this.service.isAppRunning(this.service.getString(R.string.app_package)) && this.service.prefs.getValue("AUTO_OPEN_BATTERY_SAVE").equals("true")) {
                        this.service.prefs.setValue("SAVE_IS_RUNNING", "true");
                        this.service.openBatterySave();
                    } else if (!this.service.isAppRunning(this.service.getString(R.string.app_package)) && this.service.prefs.getValue("AUTO_RUN_BATTERY_SAVE").equals("true")) {
                        this.service.prefs.setValue("SAVE_IS_RUNNING", "true");
                        this.service.startBatterySave();
                    } else if (!this.service.isAppRunning(this.service.getString(R.string.app_package)) && this.service.prefs.getValue("IS_SHOW_NOTIFI_SAVE").equals("false")) {
                        this.service.prefs.setValue("IS_SHOW_NOTIFI_SAVE", "true");
                        this.service.showNotification(1092, R.drawable.icon_battery_full_status, R.drawable.icon_battery_low, this.service.getString(R.string.save_your_battery_now), this.service.getString(R.string.save_your_battery_now_content), this.service.getString(R.string.start_now), 2);
                    }
                }
                if (plugged != 0) {
                    // Plugging in ends save mode and re-arms its notification.
                    this.service.prefs.setValue("IS_SHOW_NOTIFI_SAVE", "false");
                    this.service.prefs.setValue("SAVE_IS_RUNNING", "false");
                }
                // Shows the full-battery notice once per full charge; IS_SHOW_NOTIFI_FULL blocks
                // repeats until the check below clears it.
                if (level == 100 && MyService.isFull && this.service.prefs.getValue("IS_SHOW_NOTIFI_FULL").equals("false")) {
                    this.service.prefs.setValue("IS_SHOW_NOTIFI_FULL", "true");
                    this.service.showNotification(1093, R.drawable.icon_battery_low_status, R.drawable.icon_battery_full, this.service.getString(R.string.battery_full), this.service.getString(R.string.battery_full_content), this.service.getString(R.string.btn_optimize), 3);
                }
                if (level < 100 || !MyService.isFull) {
                    // Any level under 100 or a status other than full removes the notice and
                    // allows it to appear again.
                    this.service.cancelNotification(1093);
                    this.service.prefs.setValue("IS_SHOW_NOTIFI_FULL", "false");
                }
                // Above 79% RAM the count rises by one per broadcast, and the notice fires on the
                // tenth. Below 80% it falls, floored at 0, and the flag is re-armed. Readings are
                // taken twice, so the two checks can see different values.
                if (BatteryStats.getRamUsage(context) > 79 && this.service.prefs.getValue("IS_SHOW_NOTIFI_RAM_HIGHT").equals("false")) {
                    MyService.ramHighCount++;
                    if (MyService.ramHighCount == 10) {
                        this.service.prefs.setValue("IS_SHOW_NOTIFI_RAM_HIGHT", "true");
                        this.service.showNotification(107, R.drawable.icon_ram_hight_status, R.drawable.icon_ram_hight, this.service.getString(R.string.memore_usage_hight), this.service.getString(R.string.memore_usage_hight_content), this.service.getString(R.string.boost), 4);
                        MyService.ramHighCount = 0;
                    }
                } else if (BatteryStats.getRamUsage(context) < 80) {
                    MyService.ramHighCount--;
                    if (MyService.ramHighCount < 0) {
                        MyService.ramHighCount = 0;
                    }
                    this.service.prefs.setValue("IS_SHOW_NOTIFI_RAM_HIGHT", "false");
                }
                // Must run before getCpuTemperature, whose value is compared after dividing by 10.
                BatteryStats.readCpuTemperature();
                // Unless the reading is above 59 and the notice is armed, a reading under 60
                // lowers the count and re-arms, and the method returns. For example, a reading of
                // 595 gives 59.5, which counts up only while the flag is "false".
                if (BatteryStats.getCpuTemperature() / 10.0d <= 59.0d || !this.service.prefs.getValue("IS_SHOW_NOTIFI_CPU_HIGHT").equals("false")) {
                    if (BatteryStats.getCpuTemperature() / 10.0d < 60.0d) {
                        MyService.cpuHighCount--;
                        if (MyService.cpuHighCount < 0) {
                            MyService.cpuHighCount = 0;
                        }
                        this.service.prefs.setValue("IS_SHOW_NOTIFI_CPU_HIGHT", "false");
                    }
                    return;
                }
                MyService.cpuHighCount++;
                if (MyService.cpuHighCount == 10) {
                    this.service.prefs.setValue("IS_SHOW_NOTIFI_CPU_HIGHT", "true");
                    // TEMP_UNIT 1 selects the Celsius icon and the " 60°C" text; any other number
                    // selects Fahrenheit with " 140°F".
                    if (Integer.parseInt(this.service.prefs.getValue("TEMP_UNIT")) == 1) {
                        this.service.showNotification(106, R.drawable.cpu_c, R.drawable.icon_temp_high_c, new StringBuilder(String.valueOf(this.service.getString(R.string.temp_reminder_notify))).append(" 60°C").toString(), this.service.getString(R.string.temp_reminder_notify_content), this.service.getString(R.string.boost), 5);
                    } else {
                        this.service.showNotification(106, R.drawable.cpu_f, R.drawable.icon_temp_high_f, new StringBuilder(String.valueOf(this.service.getString(R.string.temp_reminder_notify))).append(" 140°F").toString(), this.service.getString(R.string.temp_reminder_notify_content), this.service.getString(R.string.boost), 5);
                    }
                    MyService.cpuHighCount = 0;
                }
            } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                // Only starts a clean when the screen-off option is set to "true".
                if (this.service.prefs.getValue("SKILL_WHEN_TURN_OFF").equals("true")) {
                    new CleanTask(this.service).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else if (intent.getAction().equals("NOTIFICATION_UPDATE")) {
                // Mode 1 copies FLASH_MODE into MyService and redraws the toolbar notification;
                // mode 2 cancels notification 108. A missing or other mode does nothing beyond the
                // log line.
                int updateMode = intent.getIntExtra("NOTIFICATION_UPDATE_MODE", 0);
                Log.i("app.log", "NOTIFICATION_UPDATE = " + updateMode);
                switch (updateMode) {
                    case 1:
                        MyService.flashMode = intent.getIntExtra("FLASH_MODE", 0);
                        this.service.updateToolbarNotification();
                        return;
                    case 2:
                        this.service.cancelNotification(108);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}

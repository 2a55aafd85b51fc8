/*
 * Registers one receiver for battery changes, screen off and NOTIFICATION_UPDATE. It offers public
 * methods that build the ongoing status notification 108 and the reminder notifications, open the
 * app's screens, and start the fast charge and save mode clean tasks on the thread pool. Settings
 * are read through the ModeStore made in onCreate. Charge state comes from static fields: isFull
 * here, and the level and temperature in ActivityQC.
 */
package com.talrovik.batterysaverdoctorpower.myservice;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.talrovik.batterysaverdoctorpower.ActivityQC;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.activity.BatterySaverActivity;
import com.talrovik.batterysaverdoctorpower.activity.CleanActivity;
import com.talrovik.batterysaverdoctorpower.activity.CleanRAMActivity;
import com.talrovik.batterysaverdoctorpower.activity.CoolDownCPUActivity;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Background service: listens for battery, screen-off and NOTIFICATION_UPDATE broadcasts through
 * ServiceEventReceiver, shows the toolbar and reminder notifications and runs the clean tasks.
 */
public class MyService extends Service {

    private static final String CHANNEL_ID = "battery";
    // Extra of the intent that notification 1091 sends back to this service.
    private static final String START_FAST_CHARGE = "START_FAST_CHARGE";

    /**
     * These are static, so they belong to the class rather than an instance. isFull picks the
     * level text in updateBatteryState, and flashMode 1 turns on the light of notification 108.
     */
    public static boolean isFull;
    public static int fastChargeCount;
    public static int saveModeCount;
    public static int ramHighCount;
    public static int cpuHighCount;
    public static int flashMode;

    ModeStore prefs;
    ArrayList ignoreList;
    // Format of the toolbar's level line, chosen by updateBatteryState.
    String batteryState;
    private ServiceEventReceiver receiver;
    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new ModeStore(getApplicationContext());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel must exist before notify is called with CHANNEL_ID on API 26 and up;
        // creating it again with the same id does not make a second one.
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.service_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        // Sets batteryState before the receiver is registered, so the format is in place before
        // any broadcast can arrive.
        updateBatteryState(this);
        IntentFilter filter = new IntentFilter();
        // BATTERY_CHANGED is sticky, so the current battery intent is delivered to the receiver as
        // soon as it is registered.
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("NOTIFICATION_UPDATE");
        receiver = new ServiceEventReceiver(this);
        // From API 33 the receiver is registered as not exported, so only system broadcasts and
        // this app's own NOTIFICATION_UPDATE reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts this START_STICKY service, so it is checked
        // first. openIntent type 1 sets this extra, and 1091 is cancelled here because pressing an
        // action button does not auto-cancel a notification.
        if (intent != null && intent.getBooleanExtra(START_FAST_CHARGE, false)) {
            cancelNotification(1091);
            prefs.setValue("FAST_CHARGE_IS_RUNNING", "true");
            startFastCharge();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Picks the toolbar's level line for the charge state the receiver has just read.
     */
    public void updateBatteryState(Context context) {
        batteryState = context.getString(isFull ? R.string.service_level_full : R.string.service_level);
    }

    /**
     * True when one of this app's screens is in the foreground.
     */
    public boolean isAppRunning(String packageName) {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // An app's main process is named after its package, so it matches here; a process
                // of that name that is not in the foreground does not count.
                if (process.processName.equals(packageName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public void openFastCharge() {
        // FLAG_ACTIVITY_NEW_TASK is needed because a service has no task of its own to start an
        // activity in.
        startActivity(new Intent(this, ActivityQC.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        startFastCharge();
    }

    public void startFastCharge() {
        // The thread pool executor lets the task run alongside others instead of waiting in
        // AsyncTask's serial queue.
        new FastChargeCleanTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void openBatterySave() {
        startActivity(new Intent(this, BatterySaverActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        startBatterySave();
    }

    public void startBatterySave() {
        new SaveModeCleanTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * What a notification's tap and button open: 0 the app, 1 fast charge (run by this service),
     * 2 the saver, 3 the junk clean, 4 the RAM boost, 5 cool down.
     */
    private PendingIntent openIntent(int type) {
        // FLAG_IMMUTABLE is required for PendingIntents from API 31. The request code is the type,
        // so each type keeps its own PendingIntent and FLAG_UPDATE_CURRENT only refreshes the
        // extras of that type.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (type == 1) {
            return PendingIntent.getService(this, type,
                    new Intent(this, MyService.class).putExtra(START_FAST_CHARGE, true), flags);
        }
        // Type 0, and any number not listed below, opens ActivityQC.
        Class<?> screen = ActivityQC.class;
        switch (type) {
            case 2:
                screen = BatterySaverActivity.class;
                break;
            case 3:
                screen = CleanActivity.class;
                break;
            case 4:
                screen = CleanRAMActivity.class;
                break;
            case 5:
                screen = CoolDownCPUActivity.class;
                break;
        }
        Intent intent = new Intent(this, screen).putExtra("KILL", false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(this, type, intent, flags);
    }

    public void showNotification(int id, int smallIcon, int largeIcon, String title, String text, String button, int type) {
        PendingIntent open = openIntent(type);
        // The tap and the single button send the same PendingIntent. Auto cancel removes the
        // notification only on a tap, and reusing an id replaces the earlier notification.
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), largeIcon))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true)
                .addAction(0, button, open);
        notificationManager.notify(id, builder.build());
    }

    /**
     * The ongoing notification 108: NOTIFI_ICON_TYPE 1 shows a battery icon, 2 a temperature icon;
     * NOTIFI_TYPE 1 puts the level in the title and the temperature below, 2 the other way round;
     * flashMode 1 flashes the notification light.
     */
    public void updateToolbarNotification() {
        // The temperature is stored in tenths of a degree Celsius: 315 shows as 31.5°C, or as 31.5
        // * 9 / 5 + 32 = 88.7°F when TEMP_UNIT is not 1. Locale.US keeps the dot as the decimal
        // sign.
        boolean celsius = Integer.parseInt(prefs.getValue("TEMP_UNIT")) == 1;
        double degrees = ActivityQC.batteryTemperature / 10.0d;
        String temperature = celsius ? String.format(Locale.US, "%.1f°C", degrees)
                : String.format(Locale.US, "%.1f°F", degrees * 9 / 5 + 32);
        temperature = getString(R.string.service_temperature, temperature);
        // The battery level is the only argument passed to the format chosen by
        // updateBatteryState.
        String level = String.format(batteryState, ActivityQC.batteryLevel);
        int icon = R.drawable.icon_battery_full_status;
        // Any value other than "1" gets the temperature icon in the unit being shown.
        if (!prefs.getValue("NOTIFI_ICON_TYPE").equals("1")) {
            icon = celsius ? R.drawable.cpu_c : R.drawable.cpu_f;
        }
        boolean levelFirst = prefs.getValue("NOTIFI_TYPE").equals("1");
        // Ongoing keeps the notification from being swiped away, and only alert once keeps each
        // refresh under id 108 silent after the first.
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(levelFirst ? level : temperature)
                .setContentText(levelFirst ? temperature : level)
                .setContentIntent(openIntent(0))
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        if (flashMode == 1) {
            builder.setLights(Color.GREEN, 1000, 1000);
        }
        notificationManager.notify(108, builder.build());
    }

    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    public void showRunningMessage(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}

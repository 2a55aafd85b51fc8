/*
 * Robolectric tests for the background service. Each test starts MyService and feeds it
 * battery-changed, screen-off and notification-update broadcasts. It then checks the status
 * notification (id 108) and the offer notifications, the flags written to ModeStore, the screens
 * opened and the background packages killed. Memory, CPU temperature, running services and
 * foreground state are faked through ShadowActivityManager and a static field of BatteryStats. The
 * service keeps its counters and flags in static fields, which setUp resets so that nothing
 * carries over from an earlier test.
 */
package com.talrovik.batterysaverdoctorpower;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talrovik.batterysaverdoctorpower.activity.BatterySaverActivity;
import com.talrovik.batterysaverdoctorpower.activity.CleanActivity;
import com.talrovik.batterysaverdoctorpower.activity.CleanRAMActivity;
import com.talrovik.batterysaverdoctorpower.activity.CoolDownCPUActivity;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;
import com.talrovik.batterysaverdoctorpower.myservice.MyService;
import com.talrovik.batterysaverdoctorpower.util.BatteryStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    static final String PKG = "com.talrovik.batterysaverdoctorpower";
    Application app;
    ModeStore prefs;
    NotificationManager nm;
    ShadowActivityManager am;
    MyService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new ModeStore(app);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        MyService.isFull = false;
        MyService.fastChargeCount = MyService.saveModeCount = MyService.ramHighCount = MyService.cpuHighCount = MyService.flashMode = 0;
        // Baseline values: 40.0 °C CPU, half the memory used and the app not in the foreground.
        // Individual tests raise these as needed.
        cpu(400);
        appInForeground(false);
        ram(50);
        // the cleans run as they are started, so each one's result shows before its test ends
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Creates and starts the service, so broadcasts sent afterwards reach it.
     */
    void start() {
        service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
    }

    /**
     * Plugged 1 and 2 are BatteryManager's AC and USB values, and status 2, 3 and 5 are charging,
     * discharging and full. Temperature is in tenths of a degree, so 305 is 30.5 °C, which is 86.9
     * °F.
     */
    void battery(int level, int plugged, int status) {
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra("plugged", plugged).putExtra("status", status).putExtra("temperature", 305));
    }

    /**
     * Idling the main looper delivers the broadcast to the service's receivers before the test
     * checks anything.
     */
    void send(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    void appInForeground(boolean on) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = PKG;
        // Importance 100 is IMPORTANCE_FOREGROUND and 300 is IMPORTANCE_SERVICE.
        p.importance = on ? 100 : 300;
        am.setProcesses(Arrays.asList(p));
    }

    void ram(int percent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 1000;
        // Used memory is the given percent of a total of 1000; for example, ram(85) leaves 150
        // available.
        info.availMem = 1000 - percent * 10;
        am.setMemoryInfo(info);
    }

    void services(String... processes) {
        ArrayList<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (String p : processes) {
            ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
            // The package is the process name before any colon, so PKG + ":remote" belongs to this
            // app.
            s.service = new ComponentName(p.split(":")[0], p + ".S");
            s.process = p;
            list.add(s);
        }
        am.setServices(list);
    }

    /**
     * Writes BatteryStats.cpuTemperature in tenths of a degree; for example, 605 is 60.5 °C.
     */
    void cpu(int tenths) {
        ReflectionHelpers.setStaticField(BatteryStats.class, "cpuTemperature", tenths);
    }

    Notification shown(int id) {
        return shadowOf(nm).getNotification(id);
    }

    String title(int id) {
        return shown(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /**
     * Kills may land from another thread, so this waits 100 ms and then polls up to 250 times at
     * 20 ms until the last killed background package equals want. It then idles so any result
     * posted back is delivered. With want null it stops polling at once unless something was
     * killed.
     */
    String killed(String want) throws InterruptedException {
        Thread.sleep(100);
        for (int i = 0; i < 250 && !java.util.Objects.equals(want, am.getBackgroundPackage()); i++) Thread.sleep(20);
        Thread.sleep(20);
        ShadowLooper.idleMainLooper();
        return am.getBackgroundPackage();
    }

    @Test
    public void launcherStartsServiceThatOutlivesTheScreen() {
        ActivityController<ActivityQC> launcher = Robolectric.buildActivity(ActivityQC.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        launcher.pause().stop().destroy();
        battery(57, 0, 3);
        // The service keeps posting after the launcher is destroyed, and ActivityQC.batteryLevel
        // also receives the new level.
        assertEquals("Battery 57%", title(108));
        assertEquals("Temperature 30.5°C", shown(108).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(57, ActivityQC.batteryLevel);
    }

    @Test
    public void toolbarFollowsSettingsAndUpdates() {
        // With these settings the title shows the temperature in Fahrenheit and the small icon is
        // cpu_f.
        prefs.setValue("NOTIFI_TYPE", "2");
        prefs.setValue("TEMP_UNIT", "2");
        prefs.setValue("NOTIFI_ICON_TYPE", "2");
        start();
        battery(100, 2, 5);
        assertEquals("Temperature 86.9°F", title(108));
        assertEquals(R.drawable.cpu_f, shown(108).getSmallIcon().getResId());
        // Update mode 1 stores the flash mode and posts a second notification. Mode 2 removes the
        // status notification. With SHOW_NOTIFI_TOOLBAR false, a new reading does not bring it
        // back.
        send(new Intent("NOTIFICATION_UPDATE").putExtra("NOTIFICATION_UPDATE_MODE", 1).putExtra("FLASH_MODE", 1));
        assertEquals(1, MyService.flashMode);
        assertEquals(2, shadowOf(nm).size());
        send(new Intent("NOTIFICATION_UPDATE").putExtra("NOTIFICATION_UPDATE_MODE", 2));
        assertNull(shown(108));
        prefs.setValue("SHOW_NOTIFI_TOOLBAR", "false");
        battery(90, 2, 2);
        assertNull(shown(108));
    }

    @Test
    public void fastChargeOfferOnceAndResets() {
        start();
        // There is no offer while charging at 100%. At 50% the fast-charge offer appears once and
        // stays away after it is cancelled. Unplugging resets IS_SHOW_NOTIFI_FAST so the next
        // charge offers again, but only while the app is not in the foreground.
        battery(100, 2, 2);
        assertNull(shown(1091));
        battery(50, 2, 2);
        assertEquals("Fast charge", title(1091));
        nm.cancel(1091);
        battery(51, 2, 2);
        assertNull(shown(1091));
        battery(51, 0, 3);
        assertEquals("false", prefs.getValue("IS_SHOW_NOTIFI_FAST"));
        appInForeground(true);
        battery(52, 2, 2);
        assertNull(shown(1091));
        appInForeground(false);
        battery(52, 2, 2);
        assertNotNull(shown(1091));
    }

    @Test
    public void fastChargeAutoRunCleansEvery40th() throws Exception {
        prefs.setValue("AUTO_RUN_FAST_CHARGE", "true");
        // Only the app's own process runs a service, so the first clean kills nothing.
        services(PKG + ":remote");
        start();
        battery(50, 2, 2);
        assertNull(killed(null));
        assertEquals("Fast charge is running", ShadowToast.getTextOfLatestToast());
        assertEquals("true", prefs.getValue("FAST_CHARGE_IS_RUNNING"));
        services("com.second");
        // The clean runs on the first charging reading and then every 40th. The next 38 readings
        // bring the counter to 39, and the 40th resets it to 0 and cleans again, this time killing
        // com.second.
        for (int i = 0; i < 38; i++) battery(50, 2, 2);
        assertEquals(39, MyService.fastChargeCount);
        battery(50, 2, 2);
        assertEquals(0, MyService.fastChargeCount);
        assertEquals("com.second", killed("com.second"));
        prefs.setValue("AUTO_RUN_FAST_CHARGE", "false");
        // With auto-run off and auto-open on, plugging in after an unplug opens ActivityQC.
        prefs.setValue("AUTO_OPEN_BATTERY_DOCTTOR", "true");
        battery(50, 0, 3);
        battery(50, 2, 2);
        assertEquals(ActivityQC.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saverOfferAutoOpenAndCounter() {
        start();
        // The saver offer appears at 20% or below, not at 21%. Plugging in resets
        // IS_SHOW_NOTIFI_SAVE.
        battery(21, 0, 3);
        assertNull(shown(1092));
        battery(20, 0, 3);
        assertEquals("Save your battery now", title(1092));
        battery(20, 1, 2);
        assertEquals("false", prefs.getValue("IS_SHOW_NOTIFI_SAVE"));
        prefs.setValue("AUTO_OPEN_BATTERY_SAVE", "true");
        // With auto-open on, 15% on battery opens BatterySaverActivity and marks the saver as
        // running. Later low readings count up, and the tenth resets the count to 0. Charging
        // clears SAVE_IS_RUNNING.
        battery(15, 0, 3);
        assertEquals(BatterySaverActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", prefs.getValue("SAVE_IS_RUNNING"));
        for (int i = 0; i < 9; i++) battery(15, 0, 3);
        assertEquals(9, MyService.saveModeCount);
        battery(15, 0, 3);
        assertEquals(0, MyService.saveModeCount);
        battery(15, 2, 2);
        assertEquals("false", prefs.getValue("SAVE_IS_RUNNING"));
    }

    @Test
    public void fullOnceThenCancelled() {
        start();
        // A full reading posts the one-time full notice and sets the status title. The notice
        // returns only after a non-full reading, and unplugging cancels it.
        battery(100, 2, 5);
        assertEquals("Battery is full", title(1093));
        assertEquals("Battery full 100%", title(108));
        nm.cancel(1093);
        battery(100, 2, 5);
        assertNull(shown(1093));
        battery(99, 2, 2);
        battery(100, 2, 5);
        assertNotNull(shown(1093));
        battery(100, 0, 3);
        assertNull(shown(1093));
    }

    @Test
    public void ramAndCpuNeedTenHighReadings() {
        prefs.setValue("TEMP_UNIT", "2");
        start();
        // Nine high readings at 85% and 60.5 °C post nothing. One lower reading at 79% and 59.0 °C
        // lowers each count by one, to 8. Two high readings at 80% and 60.1 °C then reach ten and
        // post both notifications, with the CPU one in Fahrenheit. After one further reading both
        // counts read 0.
        ram(85);
        cpu(605);
        for (int i = 0; i < 9; i++) battery(60, 0, 3);
        assertNull(shown(107));
        assertNull(shown(106));
        ram(79);
        cpu(590);
        battery(60, 0, 3);
        assertEquals(8, MyService.ramHighCount);
        assertEquals(8, MyService.cpuHighCount);
        ram(80);
        cpu(601);
        battery(60, 0, 3);
        battery(60, 0, 3);
        assertEquals("Memory usage is high", title(107));
        assertEquals("CPU temperature above 140°F", title(106));
        battery(60, 0, 3);
        assertEquals(0, MyService.ramHighCount + MyService.cpuHighCount);
        assertEquals("true", prefs.getValue("IS_SHOW_NOTIFI_CPU_HIGHT"));
    }

    @Test
    public void screenOffCleanHonoursIgnoreList() throws Exception {
        // com.kept is on the ignore list and the app's own processes are left alone. Without
        // SKILL_WHEN_TURN_OFF, or with only those processes running, screen-off kills nothing;
        // only com.gone is killed.
        prefs.addToIgnoreList("com.kept");
        services(PKG + ":bg", "com.kept");
        start();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(killed(null));
        prefs.setValue("SKILL_WHEN_TURN_OFF", "true");
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(killed(null));
        services(PKG, "com.kept", "com.gone");
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals("com.gone", killed("com.gone"));
    }

    @Test
    public void notificationsOpenWhatTheyOffer() throws Exception {
        start();
        // Notification types 2 to 5 open these screens in order, each with KILL false, and the
        // first action reuses the content intent.
        Class[] screens = {BatterySaverActivity.class, CleanActivity.class, CleanRAMActivity.class, CoolDownCPUActivity.class};
        for (int type = 2; type <= 5; type++) {
            service.showNotification(200 + type, R.drawable.cpu_c, R.drawable.cpu_c, "t", "x", "go", type);
            Notification n = shown(200 + type);
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(screens[type - 2].getName(), open.getComponent().getClassName());
            assertFalse(open.getBooleanExtra("KILL", true));
            assertSame(n.contentIntent, n.actions[0].actionIntent);
        }
        battery(50, 2, 2);
        // The fast-charge offer's action targets the service. Delivering its intent to
        // onStartCommand cleans at once, cancels the offer and shows the running toast.
        PendingIntent fast = shown(1091).actions[0].actionIntent;
        assertTrue(shadowOf(fast).isServiceIntent());
        services("com.other");
        service.onStartCommand(shadowOf(fast).getSavedIntent(), 0, 2);
        assertEquals("com.other", killed("com.other"));
        assertNull(shown(1091));
        assertEquals("Fast charge is running", ShadowToast.getTextOfLatestToast());
    }
}

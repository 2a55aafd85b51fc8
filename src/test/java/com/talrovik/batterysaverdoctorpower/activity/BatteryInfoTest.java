/*
 * Robolectric tests of the battery-info screen, which reads the level and temperature from
 * ActivityQC statics and animates them in background tasks before a repeating refresh task takes
 * over. Each test seeds those statics, builds the screen, and waits with waitFor: it sleeps
 * briefly so worker threads can run and advances the paused main looper so their posted results
 * get applied. The tests check texts, ring angles, warning colours, clock rows, navigation, result
 * handling, and the BatteryStats readers of memory and kernel files. The @After hook tears down
 * any screen still open so its refresh task stops between tests.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.ActivityQC;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;
import com.talrovik.batterysaverdoctorpower.myservice.MyService;
import com.talrovik.batterysaverdoctorpower.util.BatteryStats;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {
    ActivityController<BatteryInfoActivity> controller;
    BatteryInfoActivity a;

    void open(int level, int temperature) {
        // Seeded before setup so the first animation and the refreshes read these values.
        ActivityQC.batteryLevel = level;
        ActivityQC.batteryTemperature = temperature;
        controller = Robolectric.buildActivity(BatteryInfoActivity.class).setup();
        a = controller.get();
    }

    void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 10 ms for up to 60 s, moving the looper clock the same 10 ms so delayed
        // posts also run; the final assert fails the test on timeout.
        for (long end = System.currentTimeMillis() + 60000; !done.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertTrue(done.call());
    }

    void waitText(final TextView view, final String text) throws Exception {
        waitFor(() -> text.equals(view.getText().toString()));
    }

    @After
    public void close() {
        // controller is null when a test already destroyed its screen itself.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void opensWithBroadcastValuesAndRefreshesUntilClosed() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The service receiver copies the battery broadcast into BatteryStats; temperature follows
        // Android's tenths of a degree, so 300 is 30.0°C.
        Robolectric.buildService(MyService.class).create();
        ctx.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50)
                .putExtra("temperature", 300).putExtra("plugged", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, BatteryStats.getBatteryLevel());
        assertEquals(300, BatteryStats.getBatteryTemperature());
        controller = Robolectric.buildActivity(BatteryInfoActivity.class).setup();
        a = controller.get();
        // Wait until both entry animations are done and the refresh task is running, so later text
        // changes come from the refresh.
        waitFor(() -> a.refreshTask.getStatus() == AsyncTask.Status.RUNNING && !a.cpuTempAnimating && !a.levelAnimating);
        waitText(a.levelText, "50.0%");
        assertEquals("30.0°C", a.batteryTempText.getText().toString());
        // The rings map 100% and 100°C to 360 degrees: 50% gives 180 and 30°C gives 108.
        assertEquals(180, a.levelRingDegrees);
        assertEquals(108, a.batteryTempRingDegrees);
        assertTrue(a.cpuTempText.getText().toString().endsWith("°C"));
        ActivityQC.batteryLevel = 51;
        waitText(a.levelText, "51.0%");
        // 51% is 183.6 degrees, truncated to 183.
        assertEquals(183, a.levelRingDegrees);
        BatteryInfoRefreshTask refresh = a.refreshTask;
        controller.pause().stop().destroy();
        controller = null;
        // Destroying the screen cancels its refresh task.
        assertTrue(refresh.isCancelled());
    }

    @Test
    public void fahrenheitTextsAndWarningColours() throws Exception {
        // Unit "2" selects Fahrenheit.
        new ModeStore(RuntimeEnvironment.getApplication()).setValue("TEMP_UNIT", "2");
        open(80, 600);
        assertFalse(a.celsius);
        waitText(a.levelText, "80.0%");
        // 600 tenths is 60.0°C, and 60 × 9/5 + 32 = 140.0°F.
        assertEquals("140.0°F", a.batteryTempText.getText().toString());
        int orange = a.getResources().getColor(R.color.color_deep_orange);
        assertEquals(orange, a.batteryTempText.getCurrentTextColor());
        assertEquals(orange, a.levelText.getCurrentTextColor());
        ActivityQC.batteryLevel = 79;
        ActivityQC.batteryTemperature = 599;
        waitText(a.levelText, "79.0%");
        // 599 tenths is 59.9°C, which converts to 139.82 and shows as 139.8°F.
        assertEquals("139.8°F", a.batteryTempText.getText().toString());
        // Both warning colours switch off between these readings and the ones above: orange at 80%
        // and 60.0°C, normal at 79% and 59.9°C.
        assertEquals(a.getResources().getColor(R.color.color_blue_1), a.batteryTempText.getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.color_tv_battery_normal), a.levelText.getCurrentTextColor());
    }

    @Test
    public void closingDuringTheAnimationNeverStartsTheRefresh() throws Exception {
        ActivityQC.batteryTemperature = 900;
        // Destroying right after create, while the temperature animation still runs, must stop the
        // refresh from ever starting.
        BatteryInfoActivity early = Robolectric.buildActivity(BatteryInfoActivity.class).create().destroy().get();
        waitFor(() -> early.batteryTempAnimTask.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(early.refreshTask.isCancelled());
        // The refresh task ends cancelled and finished without having run.
        assertEquals(AsyncTask.Status.FINISHED, early.refreshTask.getStatus());
    }

    int visibleRows() {
        int n = 0;
        for (View row : new View[]{a.clockRowOne, a.clockRowTwo, a.clockRowThree, a.clockRowFour})
            if (row.getVisibility() == View.VISIBLE) n++;
        return n;
    }

    @Test
    public void clockRowsExpandScrollAndCollapse() throws Exception {
        open(50, 300);
        View button = a.findViewById(R.id.ll_current_clock_btn);
        // The core count is set directly; expanding shows one row per two cores, so 8 cores fill
        // all four rows and the last core's text.
        a.clockRowCount = 8;
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, visibleRows());
        assertEquals(BatteryStats.getCpuClock7(), a.clockText7.getText().toString());
        // Expanding also scrolls the page down to the rows.
        assertTrue(a.scrollView.getScrollY() > 0);
        button.performClick();
        assertEquals(0, visibleRows());
        // Pairs of core count and expected rows: 2, 4 and 6 show half as many rows, and 3 shows
        // none.
        int[][] rows = {{2, 1}, {4, 2}, {6, 3}, {3, 0}};
        for (int[] r : rows) {
            a.clockRowCount = r[0];
            button.performClick();
            assertEquals(r[1], visibleRows());
            // Collapse again so the next pair starts from a closed list.
            button.performClick();
        }
    }

    @Test
    public void buttonsOpenScreensAndBackLeaves() throws Exception {
        open(50, 300);
        ShadowActivity shadow = shadowOf(a);
        a.findViewById(R.id.icon_setting).performClick();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Settings opens for a result with request code 2, which the result test below relies on.
        assertEquals(2, settings.requestCode);
        // Drops that same start from the plain started-activity queue, so the next read sees the
        // cool-down intent.
        shadow.getNextStartedActivity();
        a.findViewById(R.id.btn_cool_down).performClick();
        Intent cool = shadow.getNextStartedActivity();
        assertEquals(CoolDownCPUActivity.class.getName(), cool.getComponent().getClassName());
        // The default of true makes the check fail if the extra is missing.
        assertFalse(cool.getBooleanExtra("KILL", true));
        assertTrue(a.saverRunning);
        a.findViewById(R.id.btn_save_battery).performClick();
        assertTrue(a.saverRunning);
        // The saver screen is not started at once; it follows later, which the poll below waits
        // for.
        assertNull(shadow.getNextStartedActivity());
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(BatterySaverActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.icon_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsReturnRecreatesOnlyWhenNeeded() throws Exception {
        open(50, 300);
        a.findViewById(R.id.icon_setting).performClick();
        a.findViewById(R.id.icon_setting).performClick();
        ActivityQC.recreateNeeded = false;
        ActivityQC.themeBackgroundColor = 0xff123456;
        // With no recreate needed, a settings result only repaints the header in the theme colour
        // and keeps the screen.
        shadowOf(a).receiveResult(new Intent(a, SettingActivity.class), 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isDestroyed());
        assertEquals(0xff123456, ((android.graphics.drawable.ColorDrawable) a.header.getBackground()).getColor());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.fl_temp).performClick();
        // Switching the unit to Fahrenheit in settings marks that a recreate is needed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(a).receiveResult(new Intent(a, SettingActivity.class), 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Now the same result rebuilds the screen, and the rebuilt one reads Fahrenheit.
        assertTrue(a.isDestroyed());
        assertFalse(controller.get().celsius);
        ActivityQC.recreateNeeded = false;
    }

    @Test
    public void statsReadRamAndKernelFiles() {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4000;
        info.availMem = 1000;
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // 1000 of 4000 available means 3000 used, or 75%.
        assertEquals(75, BatteryStats.getRamUsage(ctx));
        String[] clocks = {BatteryStats.getCpuClock0(), BatteryStats.getCpuClock1(), BatteryStats.getCpuClock2(),
                BatteryStats.getCpuClock3(), BatteryStats.getCpuClock4(), BatteryStats.getCpuClock5(),
                BatteryStats.getCpuClock6(), BatteryStats.getCpuClock7()};
        for (int core = 0; core < 8; core++) {
            String clock = clocks[core];
            // Depends on the host: a core with a frequency file reports MHz, any other reads as
            // offline.
            if (new File("/sys/devices/system/cpu/cpu" + core + "/cpufreq/scaling_cur_freq").exists())
                assertTrue(clock, clock.matches("CPU" + core + ": \\d+ MHz"));
            else
                assertEquals("CPU" + core + ": offline", clock);
        }
        BatteryStats.readCpuTemperature();
        // Without a thermal directory the reading stays 0.
        if (!new File("/sys/class/thermal").exists()) assertEquals(0, BatteryStats.getCpuTemperature());
    }
}

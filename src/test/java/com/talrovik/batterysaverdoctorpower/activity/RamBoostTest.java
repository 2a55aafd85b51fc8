/*
 * Robolectric tests of the RAM-clean screen and the CPU cool-down screen built on it, run against
 * a fake list of five running services. The @Before hook registers each service with a pid and a
 * memory size that MemoryShadow reports, and puts the music package on the ignore list. Each
 * screen scans in the background; the tests wait until the result view shows, then check the rows,
 * the freeable total, taps on rows, which packages get killed, the boost animation, process ending
 * on destroy, scan progress and MB/GB formatting. The fixed screen size gives the list a layout,
 * so rows have positions and taps land on them.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RamBoostTest.MemoryShadow.class, qualifiers = "w360dp-h800dp")
public class RamBoostTest {

    // the ActivityManager shadow with per-pid memory and a record of kills
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        /**
         * Memory per pid, in kilobytes; static so this shadow and the tests share it, and refilled
         * with the same pids before each test.
         */
        static final Map<Integer, Integer> pss = new HashMap<>();
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] info = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                info[i] = new Debug.MemoryInfo();
                // Every pid queried must be in the map, since a missing entry unboxes null.
                info[i].dalvikPss = pss.get(pids[i]);
            }
            return info;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String pkg) {
            // Records package names in call order instead of ending anything.
            killed.add(pkg);
        }
    }

    Context ctx = RuntimeEnvironment.getApplication();
    List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();

    // a running service of pkg using mb MB; a null label = not installed now
    void app(String pkg, String label, int flags, int pid, int mb) {
        // A null label skips installing the package.
        if (label != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = label;
            info.applicationInfo.flags = flags;
            shadowOf(ctx.getPackageManager()).installPackage(info);
        }
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(pkg, pkg + ".Sync");
        service.process = pkg + ":remote";
        service.pid = pid;
        services.add(service);
        // Stored in kilobytes, matching the pss fields.
        MemoryShadow.pss.put(pid, mb * 1024);
    }

    @Before
    public void runningApps() {
        // The kill record is static, so it is cleared before each test.
        MemoryShadow.killed.clear();
        app("com.example.mail", "Mail", 0, 11, 300);
        app("com.example.ghost", null, 0, 12, 900);
        app("com.example.music", "Music", 0, 13, 100);
        app(ctx.getPackageName(), null, 0, 14, 800);
        app("com.example.maps", "Maps", ApplicationInfo.FLAG_SYSTEM, 15, 200);
        // Expected result: the uninstalled package and this app are dropped, leaving Mail 300,
        // Maps 200 and Music 100, with Music unticked as ignored and Maps a system app.
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
        new ModeStore(ctx).addToIgnoreList("com.example.music");
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 300 rounds, each advancing the looper clock 50 ms and sleeping 10 ms so the scan
        // thread can move on.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, which touch-based item listeners treat
        // as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    static <T extends CleanRAMActivity> T scanned(ActivityController<T> controller) throws Exception {
        T activity = controller.setup().get();
        // The result view only appears when the scan has finished.
        waitFor(() -> activity.resultView.getVisibility() == View.VISIBLE);
        return activity;
    }

    CleanRAMActivity open() throws Exception {
        // KILL false keeps the test process alive when the screen is destroyed.
        return scanned(Robolectric.buildActivity(CleanRAMActivity.class, new Intent().putExtra("KILL", false)));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String row(CleanRAMActivity activity, int i) {
        View row = activity.recyclerView.getChildAt(i);
        return text(row, R.id.tv_app_label) + "," + text(row, R.id.tv_app_type) + ","
                + ((CheckBox) row.findViewById(R.id.cb_app_selected)).isChecked();
    }

    @Test
    public void openingListsRunningAppsLargestFirst() throws Exception {
        CleanRAMActivity activity = open();
        assertEquals(3, activity.recyclerView.getChildCount());
        assertEquals("Mail,User app,true", row(activity, 0));
        assertEquals("Maps,System app,true", row(activity, 1));
        assertEquals("Music,User app,false", row(activity, 2));
        View first = activity.recyclerView.getChildAt(0);
        assertNotNull(((ImageView) first.findViewById(R.id.img_app_icon)).getDrawable());
        assertTrue(text(first, R.id.tv_app_size).endsWith("MB"));
        // Mail 300 plus Maps 200 are ticked; the ignored Music is not counted.
        assertEquals("Freeable 500MB", activity.summaryText.getText().toString());
        assertTrue(activity.cleanButton.isClickable());
    }

    @Test
    public void tappingRowsTogglesThemAndTheSummary() throws Exception {
        CleanRAMActivity activity = open();
        View mail = activity.recyclerView.getChildAt(0);
        View music = activity.recyclerView.getChildAt(2);
        // Unticking Mail leaves 200; ticking Music gives 300; ticking Mail again gives 300 + 200 +
        // 100 = 600.
        tap(activity.recyclerView, 10, mail.getTop() + 10);
        assertEquals("Mail,User app,false", row(activity, 0));
        assertEquals("Freeable 200MB", activity.summaryText.getText().toString());
        tap(activity.recyclerView, 10, music.getTop() + 10);
        tap(activity.recyclerView, 10, mail.getTop() + 10);
        assertEquals("Music,User app,true", row(activity, 2));
        assertEquals("Freeable 600MB", activity.summaryText.getText().toString());
        // a tap below the rows changes nothing
        tap(activity.recyclerView, 10, music.getBottom() + 20);
        assertEquals("Freeable 600MB", activity.summaryText.getText().toString());
        tap(activity.backButton);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleanKillsTickedAppsAndPlaysTheBoost() throws Exception {
        NotificationManager notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 107 is posted beforehand so the test can check that cleaning cancels it.
        notifications.notify(107, new Notification());
        CleanRAMActivity activity = open();
        int[] completed = {0};
        // A worker that counts onComplete calls, to check the end of cleaning is reported once.
        activity.animatedView = new CleanRamWorker(activity, activity) {
            @Override
            public void onComplete() {
                completed[0]++;
            }
        };
        tap(activity.cleanButton);
        assertFalse(activity.cleanButton.isClickable());
        // Only ticked rows are killed, in list order; the ignored Music stays.
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps"), MemoryShadow.killed);
        waitFor(() -> activity.doneView.getVisibility() == View.VISIBLE);
        assertEquals(1, completed[0]);
        // The boost ring finishes at a full 360 degrees before the status view replaces it.
        assertEquals(360, activity.boostProgress);
        assertEquals(View.GONE, activity.boostView.getVisibility());
        assertEquals(View.VISIBLE, activity.statusView.getVisibility());
        assertEquals("Boosted 500MB", activity.boostedText.getText().toString());
        assertNull(shadowOf(notifications).getNotification(107));
        tap(activity.doneView);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coolDownRunsUnderItsTitleAndKillsProcessOnlyWithoutExtra() throws Exception {
        ActivityController<CoolDownCPUActivity> screen = Robolectric.buildActivity(CoolDownCPUActivity.class,
                new Intent().putExtra("KILL", false));
        CoolDownCPUActivity activity = scanned(screen);
        // The cool-down screen shares the scan and list and only differs in its title.
        assertEquals("Cool down CPU", activity.titleText.getText().toString());
        assertEquals(3, activity.recyclerView.getChildCount());
        // Destroying with KILL false, or through a recreate, keeps the process; destroying without
        // the extra ends it.
        screen.destroy();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Robolectric.buildActivity(CoolDownCPUActivity.class).setup().recreate();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Robolectric.buildActivity(CoolDownCPUActivity.class).create().destroy();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void progressRisesInThreeThirdsBelowHundred() throws Exception {
        List<String> seen = new ArrayList<>();
        // Progress is three thirds, each split over its items and rounded: five services step by
        // 6.67 (7, 13, 20, 27, 33), then three pids and three memory reads step by 11.1 (44 … 89);
        // 100 is never reported.
        new ScanRunningAppsTask(open()) {
            @Override
            public void setProgress(String num) {
                seen.add(num);
            }
        }.scanProcesses();
        // five services listed, then pids and memory of the three kept apps
        assertEquals(Arrays.asList("0", "7", "13", "20", "27", "33", "44", "56", "67", "78", "89"), seen);
    }

    @Test
    public void amountsTurnToGigabytesAt1024MbAndFinishListenerRunsOnce() throws Exception {
        CleanRAMActivity activity = open();
        int[] finished = {0};
        activity.boostFinishListener = () -> finished[0]++;
        BoostAnimationTask task = new BoostAnimationTask(activity);
        // Amounts are in kilobytes: 1048575 KB is 1023.999 MB, shown truncated as 1023MB, while
        // exactly 1048576 KB shows as 1.00GB.
        activity.releasedMemory = 1024 * 1024 - 1;
        activity.updateSummary();
        // The animation-end listener writes the boosted text from the same amount.
        new BoostResultListener(task).onAnimationEnd(null);
        assertEquals("Freeable 1023MB", activity.summaryText.getText().toString());
        assertEquals("Boosted 1023MB", activity.boostedText.getText().toString());
        activity.releasedMemory = 1024 * 1024;
        activity.updateSummary();
        new BoostResultListener(task).onAnimationEnd(null);
        assertEquals("Freeable 1.00GB", activity.summaryText.getText().toString());
        assertEquals("Boosted 1.00GB", activity.boostedText.getText().toString());
        task.onPostExecute(null);
        // A second task finishing does not call the finish listener again.
        new BoostAnimationTask(activity).onPostExecute(null);
        assertEquals(1, finished[0]);
    }
}

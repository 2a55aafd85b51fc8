/*
 * Robolectric tests for the cache-cleaning screen. Each test registers fake installed packages
 * with cache sizes in the shadow package manager and opens CleanActivity. It then waits until the
 * scan hides its progress wheel and checks the header texts and the sorted list. The tests also
 * cover row taps that toggle entries and the stored ignore list, the boost that kills the ticked
 * packages, and whether closing the screen ends the process. Work done on other threads is waited
 * for by advancing the paused main looper in small steps while real time passes, so results they
 * post back get delivered.
 */
package com.talrovik.batterysaverdoctorpower;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.activity.CleanActivity;
import com.talrovik.batterysaverdoctorpower.adapter.CacheItem;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CleanTest {

    /**
     * The test application context; ModeStore instances built from it read the same stored ignore
     * list the screen writes to.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final PackageManager pm = ctx.getPackageManager();

    @Before
    public void setUp() throws Exception {
        // Before every test the data partition is 3072 MB with 2560 MB free. The app's own package
        // is registered with empty stats, so the scan sees it next to the fakes.
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        storage(3072, 2560);
        String own = ctx.getPackageName();
        shadowOf(pm).addPackage(pm.getPackageInfo(own, 0), new PackageStats(own));
    }

    /**
     * ShadowStatFs counts blocks of 4096 bytes, so 256 blocks make one MB. The screen reads the
     * data directory for its used and total figures: 3072 total and 2560 free give "512MB" and
     * "/3.00GB".
     */
    private void storage(int totalMb, int freeMb) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), totalMb * 256, freeMb * 256, freeMb * 256);
    }

    /**
     * The label is the package name after its first six characters, so "com.t.big" shows as "big".
     * With stats false the package is installed without size stats, and the scan is expected to
     * leave it out.
     */
    private void app(String pkg, long cache, long ext, boolean stats) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(6);
        PackageStats st = new PackageStats(pkg);
        st.cacheSize = cache;
        st.externalCacheSize = ext;
        shadowOf(pm).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
        if (stats) shadowOf(pm).addPackage(info, st);
        else shadowOf(pm).installPackage(info);
    }

    /**
     * Polls up to 500 times. Each round advances the main looper clock by 20 ms and sleeps 5 ms of
     * real time so worker threads can post back. The final assert fails the test if the condition
     * never held.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns only after the scan has finished, which shows as the progress wheel going GONE.
     */
    private static ActivityController<CleanActivity> open(Intent intent) throws Exception {
        ActivityController<CleanActivity> c = Robolectric.buildActivity(CleanActivity.class, intent).setup();
        View wheel = c.get().findViewById(R.id.progress_bar);
        await(() -> wheel.getVisibility() == View.GONE);
        return c;
    }

    private static CleanActivity scan() throws Exception {
        // KILL false keeps the destruction of this screen from ending the test process, as
        // closeEndsProcessUnlessKillFalse checks.
        return open(new Intent().putExtra("KILL", false)).get();
    }

    /**
     * Simulates a finger tap 5 px inside the row's top-left corner. The first idle lets pending
     * layout and adapter updates land so getChildAt matches the current list. The final idle
     * delivers the click handling.
     */
    private static void tap(RecyclerView rv, int row) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        View v = rv.getChildAt(row);
        float x = v.getLeft() + 5, y = v.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    private static CacheItem item(CleanActivity a, int i) {
        return (CacheItem) a.processedItems.get(i);
    }

    @Test
    public void scanListsCachesLargestFirst() throws Exception {
        // Sizes are in bytes. Big has 3 MB of cache plus 1 MB external, 4096 KB in all, and small
        // has 100 KB, so the header sums to 4196 KB. Empty (zero cache) and failed (no stats) are
        // dropped, which leaves two rows ordered largest first.
        app("com.t.small", 100 * 1024, 0, true);
        app("com.t.big", 3 << 20, 1 << 20, true);
        app("com.t.empty", 0, 0, true);
        app("com.t.failed", 0, 0, false);
        CleanActivity a = scan();
        assertFalse(a.isFinishing());
        assertEquals("512MB", text(a, R.id.tv_ram_current));
        assertEquals("/3.00GB", text(a, R.id.tv_ram_total));
        assertEquals("Clean up 4196KB", text(a, R.id.tv_scanning));
        assertEquals(2, a.processedItems.size());
        assertEquals("com.t.big", item(a, 0).getProcessName());
        assertEquals(4096, item(a, 0).getMemory());
        assertEquals(100, item(a, 1).getMemory());
        RecyclerView rv = a.findViewById(R.id.list_view);
        assertEquals(2, rv.getChildCount());
        assertEquals("big", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_app_label)).getText());
        assertEquals("4.0MB", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_app_size)).getText());
    }

    @Test
    public void tapRowUnticksAndTicksIt() throws Exception {
        // 9 MB is selected at first. Unticking the 1 MB row drops the header to 8 MB and stores
        // that package on the ignore list; ticking it again removes it.
        app("com.t.big", 8 << 20, 0, true);
        app("com.t.small", 1 << 20, 0, true);
        CleanActivity a = scan();
        RecyclerView rv = a.findViewById(R.id.list_view);
        assertEquals("Clean up 9MB", text(a, R.id.tv_scanning));
        tap(rv, 1);
        assertFalse(item(a, 1).isSelected());
        assertEquals("Clean up 8MB", text(a, R.id.tv_scanning));
        assertTrue(new ModeStore(ctx).getIgnoreList().contains("com.t.small"));
        tap(rv, 1);
        assertTrue(item(a, 1).isSelected());
        assertEquals("Clean up 9MB", text(a, R.id.tv_scanning));
        assertFalse(new ModeStore(ctx).getIgnoreList().contains("com.t.small"));
    }

    @Test
    public void boostCleansThenDoneReturns11() throws Exception {
        // Each AsyncTask is started on its own thread that blocks on this latch, so the scan
        // cannot finish before countDown. Until then the boost button must not be clickable.
        CountDownLatch gate = new CountDownLatch(1);
        ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            r.run();
        }).start());
        app("com.t.big", 8 << 20, 0, true);
        app("com.t.small", 1 << 20, 0, true);
        ActivityController<CleanActivity> c = Robolectric.buildActivity(CleanActivity.class).setup();
        CleanActivity a = c.get();
        View boost = a.findViewById(R.id.btn_boost);
        assertFalse(boost.isClickable());
        gate.countDown();
        await(boost::isClickable);
        // Unticking the 1 MB row leaves only com.t.big to be killed and 8 MB to report.
        tap((RecyclerView) a.findViewById(R.id.list_view), 1);
        boost.performClick();
        assertFalse(boost.isClickable());
        assertEquals("com.t.big", shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_boost).getVisibility());
        View done = a.findViewById(R.id.ll_btn_done);
        await(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("Cleaned 8 MB", text(a, R.id.tv_boost_complete_info));
        // The done button finishes the screen with RESULT_OK and RESULT_MODE 11.
        done.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(11, shadowOf(a).getResultIntent().getIntExtra("RESULT_MODE", 0));
    }

    @Test
    public void closeEndsProcessUnlessKillFalse() throws Exception {
        // Recreating never kills. Destroying a screen opened with no intent kills the own pid.
        // Destroying one opened with KILL false, or with only an unrelated extra, does not.
        open(null).recreate();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        open(null).destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        open(new Intent().putExtra("KILL", false)).destroy();
        open(new Intent().putExtra("OTHER", 1)).destroy();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void sizeTextsSwitchUnitsAtBoundaries() throws Exception {
        // Each app gets kb*512 bytes of cache and the same external, kb KB in all. The header
        // stays in KB up to 5119 and shows whole MB from 5120 (5120/1024 = 5). It truncates
        // 1048575 KB to 1023MB and switches to GB with two decimals at 1048576 KB. Free storage is
        // 0, so used equals total: 1023 MB in the first round and 1024 MB, shown as 1.00GB, after
        // that.
        int[] kb = {5119, 5120, 1048575, 1048576, 3145728};
        String[] header = {"5119KB", "5MB", "1023MB", "1.00GB", "3.00GB"};
        String[] used = {"1023MB", "1.00GB", "1.00GB", "1.00GB", "1.00GB"};
        for (int i = 0; i < kb.length; i++) {
            storage(i == 0 ? 1023 : 1024, 0);
            app("com.t.app", kb[i] * 512L, kb[i] * 512L, true);
            CleanActivity a = scan();
            assertEquals("Clean up " + header[i], text(a, R.id.tv_scanning));
            assertEquals(header[i], text(a, R.id.tv_ram_scan_finish) + text(a, R.id.tv_ram_unit));
            assertEquals(used[i], text(a, R.id.tv_ram_current));
            assertEquals("/" + used[i], text(a, R.id.tv_ram_total));
            // The row's memory is reported in KB.
            assertEquals(kb[i], item(a, 0).getMemory());
        }
    }
}

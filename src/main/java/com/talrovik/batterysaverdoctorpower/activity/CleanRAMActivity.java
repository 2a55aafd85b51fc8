/*
 * RAM boost screen. onCreate reads the KILL extra and the ignore list, builds the views in
 * initViews, and starts ScanRunningAppsTask while the loading wheel spins. The package-private
 * lists and views are the state that the scan task, the row click listener and BoostAnimationHost
 * read and write. The clean button starts unclickable and is made unclickable again after one
 * pass. BoostFinishListener clears the reminder notification, and onDestroy can end the whole
 * process.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.ActivityQC;
import com.talrovik.batterysaverdoctorpower.AnimatedView;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.adapter.CacheItem;
import com.talrovik.batterysaverdoctorpower.adapter.CleanAdapter;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;
import com.talrovik.batterysaverdoctorpower.util.ProgressWheel;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The RAM boost screen: lists the running apps with their memory (ScanRunningAppsTask), lets the
 * user tick them, then kills the ticked ones and plays the boost (BoostAnimationHost).
 */
public class CleanRAMActivity extends Activity {

    /** Told once when the first boost has played. */
    interface BoostFinishListener {
        /**
         * Here this cancels the reminder notification.
         */
        void onFinish();
    }

    // the service's "memory usage high" reminder, cleared once the boost is done
    int reminderNotificationId = 107;

    ArrayList<CacheItem> processList = new ArrayList<>();
    /**
     * BoostAnimationHost walks this list when killing, so the ticks must be kept on its items.
     */
    ArrayList<CacheItem> sortedList = new ArrayList<>();
    ArrayList<String> selectionTracker = new ArrayList<>();
    ArrayList whitelist;
    /**
     * Total memory of the ticked apps in KB, as updateSummary reads it.
     */
    long releasedMemory = 0;
    int boostProgress = 0;
    boolean boostFinished = false;
    BoostFinishListener boostFinishListener;
    /**
     * This defaults to true, so with no extras at all, leaving this screen ends the process.
     */
    private boolean killProcessOnExit = true;

    PackageManager packageManager;
    ActivityManager activityManager;
    ActivityManager memoryManager;
    List<ActivityManager.RunningAppProcessInfo> runningProcesses;
    ModeStore settings;
    /**
     * This is set as a field initialiser, so it holds the activity before onCreate runs. It only
     * touches views on clicks, after initViews has run.
     */
    View.OnClickListener clickListener = new BoostAnimationHost(this);

    CleanAdapter cleanAdapter;
    AnimationAdapter animatorAdapter;
    RecyclerView recyclerView;
    ProgressWheel loadingView;
    TextView titleText;
    TextView percentText;
    TextView summaryText;
    TextView boostedText;
    LinearLayout backButton;
    LinearLayout resultView;
    LinearLayout cleanButton;
    LinearLayout statusView;
    LinearLayout doneView;
    FrameLayout boostView;
    ImageView ramAnimView;
    AnimatedView animatedView;

    public void initViews() {
        titleText = (TextView) findViewById(R.id.title_name);
        backButton = (LinearLayout) findViewById(R.id.icon_back);
        loadingView = (ProgressWheel) findViewById(R.id.progress_bar);
        percentText = (TextView) findViewById(R.id.tv_percent);
        resultView = (LinearLayout) findViewById(R.id.ll_view_ram_result);
        summaryText = (TextView) findViewById(R.id.tv_ram_freeable);
        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row taps go through RecyclerTouchListener to CleanRamItemClickListener, which gets this
        // activity.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView,
                new CleanRamItemClickListener(this)));
        cleanButton = (LinearLayout) findViewById(R.id.btn_clean_ram);
        boostView = (FrameLayout) findViewById(R.id.view_boost);
        ramAnimView = (ImageView) findViewById(R.id.img_ram_boost);
        statusView = (LinearLayout) findViewById(R.id.ll_view_boost_status);
        boostedText = (TextView) findViewById(R.id.tv_boost_complete_info);
        doneView = (LinearLayout) findViewById(R.id.ll_btn_done);

        // the boost view's ring, stepped by BoostAnimationTask
        animatedView = new CleanRamWorker(this, this);
        // The ring stays invisible until the boost. It is added at index 0, so it is drawn beneath
        // the boost view's other children.
        animatedView.setVisibility(View.INVISIBLE);
        boostView.addView(animatedView, 0);

        backButton.setOnClickListener(clickListener);
        cleanButton.setOnClickListener(clickListener);
        doneView.setOnClickListener(clickListener);
        // clickable once the scan results show
        cleanButton.setClickable(false);

        // the theme colours are set once a screen has applied THEMES; until then the layout's stay
        if (ActivityQC.themeBackgroundColor != 0) {
            findViewById(R.id.frameview_actionbar).setBackgroundColor(ActivityQC.themeBackgroundColor);
            boostView.setBackgroundColor(ActivityQC.themeBackgroundColor);
            loadingView.setBarColor(ActivityQC.themeNormalColor);
        }
    }

    /**
     * Shows what the ticked apps free. releasedMemory is in KB: below 1024 MB as whole MB, else GB
     * with two decimals.
     */
    public void updateSummary() {
        // Integer division drops the remainder before the MB test. Example: 524,288 KB shows 512
        // MB, and 3,145,728 KB is 3072 MB, which is not below 1024, so it shows 3.00 with the GB
        // string.
        long memory = releasedMemory / 1024L;
        if (memory < 1024L) {
            summaryText.setText(getString(R.string.ram_freeable) + " " + memory + getString(R.string.mb));
        } else {
            // String.format uses the default locale, so the decimal separator may be a comma.
            summaryText.setText(getString(R.string.ram_freeable) + " " + String.format("%.2f", memory / 1024.0) + getString(R.string.gb));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_clean_ram);

        Bundle extras = getIntent().getExtras();
        // getBoolean gives false when KILL is absent, so any extras bundle without it turns off
        // the process kill.
        if (extras != null) {
            // as in CleanActivity: extras without "KILL" read as false
            killProcessOnExit = extras.getBoolean("KILL");
        }

        settings = new ModeStore(getApplicationContext());
        whitelist = settings.getIgnoreList();
        // initViews must come before resetProgress and spin below, since they use the loadingView
        // that initViews looks up.
        initViews();

        if (ActivityQC.themeStatusBarColor != 0) {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ActivityQC.themeStatusBarColor);
        }

        // Cancelling an id that is not showing does nothing, so the notification needs no check
        // first.
        boostFinishListener = new BoostFinishListener() {
            @Override
            public void onFinish() {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(reminderNotificationId);
            }
        };

        // execute runs the scan on AsyncTask's serial executor, and the empty String array is its
        // only argument.
        new ScanRunningAppsTask(this).execute(new String[0]);
        // resetProgress comes before spin so the wheel starts from empty.
        loadingView.resetProgress();
        loadingView.spin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ends the whole app process unless started with a false "KILL" extra or recreated for a
        // configuration change
        if (killProcessOnExit && !isChangingConfigurations()) {
            // killProcess on its own pid ends every activity and any service running in this
            // process at once.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}

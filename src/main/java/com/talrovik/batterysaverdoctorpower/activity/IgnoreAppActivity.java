/*
 * Lets the user choose which running apps the cleans leave alone. onCreate routes back and list
 * taps, starts the spinner and runs ProcessListTask with no arguments; the rows come from
 * sortedProcesses through the adapter. A tap toggles that row's package in ModeStore's ignore
 * list. Then the whole list is reloaded from the store into the adapter, so each row redraws with
 * what was stored.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.adapter.CacheItem;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;
import com.talrovik.batterysaverdoctorpower.model.RunningAppAdapter;
import com.talrovik.batterysaverdoctorpower.util.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The ignore list screen: ProcessListTask lists the running apps, and a tap puts an app on the
 * ignore list or takes it off.
 */
public class IgnoreAppActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ArrayList<CacheItem> processes = new ArrayList<CacheItem>();
    /**
     * Read by position in onItemClick, so it must hold the CacheItem rows in the same order as the
     * list shows them.
     */
    ArrayList sortedProcesses = new ArrayList();
    PackageManager packageManager;
    ActivityManager activityManager;
    ActivityManager appProcessManager;
    List<ActivityManager.RunningAppProcessInfo> runningProcesses;
    ProgressWheel loadingView;
    ListView listView;
    RunningAppAdapter adapter;
    ModeStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_app);
        settings = new ModeStore(getApplicationContext());
        findViewById(R.id.icon_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view_running_app);
        listView.setOnItemClickListener(this);
        loadingView = (ProgressWheel) findViewById(R.id.loading_view);
        loadingView.spin();
        SettingActivity.paintTheme(this);
        // execute runs with an empty argument array; the task needs no input.
        new ProcessListTask(this).execute(new String[0]);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is wired to this listener, so any click here means back.
        onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName = ((CacheItem) sortedProcesses.get(position)).getProcessName();
        // The adapter's list decides the direction: a package already on it is removed, any other
        // is added, so tapping an app twice adds and then removes it.
        if (adapter.ignoreList.contains(packageName))
            settings.removeFromIgnoreList(packageName);
        else
            settings.addToIgnoreList(packageName);
        // Reloaded from the store rather than edited in place, so the rows always match the stored
        // ignore list.
        adapter.ignoreList = settings.getIgnoreList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }
}

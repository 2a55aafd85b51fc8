/*
 * Scans running apps in the background and fills CleanRAMActivity's processList with one CacheItem
 * per app, carrying its label, icon, pid, user or system type, memory use and selection state. On
 * API levels above Lollipop the items come from running services grouped by package; on older
 * levels they come from running app processes. Each path has three phases (building items,
 * collecting pids, reading memory), and the published percent covers one third per phase. Items
 * start selected unless whitelisted, and releasedMemory grows by the memory of each selected item.
 * showResults then sorts the list, sets the animated adapter, hides the percent text and enables
 * the clean button.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import com.talrovik.batterysaverdoctorpower.MemoryComparator;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.adapter.CacheItem;
import com.talrovik.batterysaverdoctorpower.adapter.CleanAdapter;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

class ScanRunningAppsTask extends AsyncTask {

    final CleanRAMActivity activity;
    /**
     * The last computed percent as text, written by the background loop and read by
     * updateProgressText on the UI thread.
     */
    String progress;

    ScanRunningAppsTask(CleanRAMActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return scanProcesses((String[]) params);
    }

    /**
     * Returns null on every path; the results are left in the activity's lists and in
     * releasedMemory.
     */
    protected String scanProcesses(String... processName) {

        // Both lists are cleared so a repeated scan starts empty.
        activity.processList.clear();
        activity.sortedList.clear();

        activity.packageManager = activity.getPackageManager();

        // Check for SDK version
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // For SDK above 21

            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for all running services.
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);

            // Services are grouped by package name so each package becomes one list entry. For
            // example, three services of one app give one key holding a three-element list.
            Hashtable<String, List<ActivityManager.RunningServiceInfo>> runningServices = new Hashtable<>();

            for (ActivityManager.RunningServiceInfo iterator : services) {

                String packageName = iterator.service.getPackageName();

                if (runningServices.get(packageName) == null) {
                    List<ActivityManager.RunningServiceInfo> infoList = new ArrayList<>();
                    infoList.add(iterator);
                    runningServices.put(packageName, infoList);
                } else {
                    runningServices.get(packageName).add(iterator);
                }
            }

            // count tracks the packages handled, for the first-third progress value.
            int count = 0;
            Iterator it = runningServices.keySet().iterator();

            while (it.hasNext()) {
                publishProgress(new Void[0]);
                // The float cast avoids integer division. With 10 packages and count 5, the value
                // is 5/30*100, which rounds to 17.
                setProgress(String.valueOf(Math.round((float) count / (runningServices.size() * 3) * 100)));
                String key = (String) it.next();

                List<ActivityManager.RunningServiceInfo> infoList = runningServices.get(key);
                CacheItem cacheItem = new CacheItem();
                // The first service of the package supplies the pid and the process name, cut at
                // the first ':'. For example, "com.example:sync" becomes "com.example".
                cacheItem.setPid(infoList.get(0).pid);
                cacheItem.setProcessName(infoList.get(0).process.split(":")[0]);
                cacheItem.setCleanable(true);
                cacheItem.setSelected(true);

                // Stays null when the package can't be resolved, which later excludes the item.
                CharSequence applicationLabel = null;
                try {
                    applicationLabel = activity.packageManager.getApplicationLabel(activity.packageManager.getApplicationInfo(infoList.get(0).process.split(":")[0],
                            PackageManager.GET_META_DATA));
                    cacheItem.setLabel(applicationLabel);
                } catch (PackageManager.NameNotFoundException e) {
                    // No Label!!!
                }

                try {
                    cacheItem.setIcon(activity.packageManager.getApplicationIcon(activity.packageManager.getApplicationInfo(infoList.get(0).process.split(":")[0],
                            PackageManager.GET_META_DATA)));
                } catch (PackageManager.NameNotFoundException e) {
                    // No Icon!!!
                }

                // This app's own package and items without a label are left out of the list; the
                // short sleep runs either way.
                if (cacheItem.getProcessName().equalsIgnoreCase(activity.getString(R.string.app_package)) || applicationLabel == null)
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                else {

                    // skip processes already in the list
                    boolean pass = true;
                    // A linear scan drops the item if an earlier entry already has the same
                    // process name, ignoring case.
                    for (int i = 0; i < activity.processList.size(); i++) {
                        if (cacheItem.getProcessName().equalsIgnoreCase(activity.processList.get(i).getProcessName().toString())) {
                            pass = false;
                            break;
                        }
                    }
                    if (pass) {
                        // Whitelisted process names, compared exactly, stay in the list but start
                        // unselected, so they are not counted in releasedMemory.
                        for (int i = 0; i < activity.whitelist.size(); i++)
                            if (cacheItem.getProcessName().equals(activity.whitelist.get(i))) {
                                cacheItem.setSelected(false);
                                break;
                            }
                        try {
                            // Apps without FLAG_SYSTEM are labelled user apps and the rest system
                            // apps; if the lookup throws, the type stays unset.
                            ApplicationInfo info = activity.packageManager.getApplicationInfo(infoList.get(0).process.split(":")[0], PackageManager.GET_META_DATA);
                            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                                cacheItem.setType(activity.getString(R.string.user_app));
                            else
                                cacheItem.setType(activity.getString(R.string.system_app));
                        } catch (Exception e) {
                        }
                        activity.processList.add(cacheItem);
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // count also increases for skipped packages, so progress still advances.
                count++;
            }

            runningServices.clear();

            try {
                activity.memoryManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

                // processIds is filled in processList order, so the memory array returned below
                // lines up with the list by index.
                int[] processIds = new int[activity.processList.size()];
                for (int i = 0; i < activity.processList.size(); i++) {
                    publishProgress(new Void[0]);
                    // The second third is (n + i) / 3n. For example, n = 10 and i = 5 gives 15/30,
                    // which is 50%.
                    setProgress(String.valueOf(Math.round((float) (activity.processList.size() + i) / (activity.processList.size() * 3) * 100)));
                    processIds[i] = activity.processList.get(i).getPid();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Returns one MemoryInfo per pid, in the same order as processIds.
                Debug.MemoryInfo[] memory = activity.memoryManager.getProcessMemoryInfo(processIds);

                for (int i = 0; i < memory.length; i++) {
                    publishProgress(new Void[0]);
                    setProgress(String.valueOf(Math.round((float) (activity.processList.size() * 2 + i) / (activity.processList.size() * 3) * 100)));
                    // Total PSS is in kilobytes. It becomes the item's memory, and selected items
                    // also add it to releasedMemory.
                    activity.processList.get(i).setMemory(memory[i].getTotalPss());
                    if (activity.processList.get(i).isSelected())
                        activity.releasedMemory += memory[i].getTotalPss();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Throwable e) {
            }
        } else {
            // For SDK 21 and below

            activity.activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Older levels list running app processes directly, one item per process, with no
            // grouping by package.
            activity.runningProcesses = activity.activityManager.getRunningAppProcesses();

            // If the call returns null, no items are built and processList stays empty.
            if (activity.runningProcesses != null) {
                for (int i = 0; i < activity.runningProcesses.size(); i++) {
                    publishProgress(new Void[0]);
                    // The first third is i / 3m, where m counts all running processes, including
                    // those later skipped.
                    setProgress(String.valueOf(Math.round((float) i / (activity.runningProcesses.size() * 3) * 100)));
                    ActivityManager.RunningAppProcessInfo process = activity.runningProcesses.get(i);
                    CacheItem cacheItem = new CacheItem();
                    // Here the full process name is kept, with no cut at ':', and the same name is
                    // used to look up the label, icon and flags.
                    cacheItem.setProcessName(process.processName);
                    cacheItem.setPid(process.pid);
                    // Only this path marks items killable.
                    cacheItem.setKillable(true);
                    cacheItem.setCleanable(true);
                    cacheItem.setSelected(true);

                    CharSequence applicationLabel = null;
                    try {
                        applicationLabel = activity.packageManager.getApplicationLabel(activity.packageManager.getApplicationInfo(activity.runningProcesses.get(i).processName,
                                PackageManager.GET_META_DATA));
                        cacheItem.setLabel(applicationLabel);
                    } catch (PackageManager.NameNotFoundException e) {
                        // No Label!!!
                    }

                    try {
                        cacheItem.setIcon(activity.packageManager.getApplicationIcon(activity.packageManager.getApplicationInfo(activity.runningProcesses.get(i).processName,
                                PackageManager.GET_META_DATA)));
                    } catch (PackageManager.NameNotFoundException e) {
                        // No Icon!!!
                    }

                    // This app's own package and unlabelled processes are skipped after a 3 ms
                    // pause; unlike the newer path, there is no duplicate-name check.
                    if (process.processName.equalsIgnoreCase(activity.getString(R.string.app_package)) || applicationLabel == null)
                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    else {
                        for (int j = 0; j < activity.whitelist.size(); j++)
                            if (cacheItem.getProcessName().equals(activity.whitelist.get(j))) {
                                cacheItem.setSelected(false);
                                break;
                            }
                        try {
                            ApplicationInfo info = activity.packageManager.getApplicationInfo(cacheItem.getProcessName(), PackageManager.GET_META_DATA);
                            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                                cacheItem.setType(activity.getString(R.string.user_app));
                            else
                                cacheItem.setType(activity.getString(R.string.system_app));
                        } catch (Exception e) {
                        }

                        activity.processList.add(cacheItem);
                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    activity.memoryManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

                    int[] processIds = new int[activity.processList.size()];
                    for (int i = 0; i < activity.processList.size(); i++) {
                        publishProgress(new Void[0]);
                        // Progress here divides by the count of all running processes, not of kept
                        // items. For example, 20 processes with i = 0 gives 20/60, which is 33%.
                        setProgress(String.valueOf(Math.round((float) (activity.runningProcesses.size() + i) / (activity.runningProcesses.size() * 3) * 100)));
                        processIds[i] = activity.processList.get(i).getPid();
                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Memory is read and applied here as in the newer path.
                    Debug.MemoryInfo[] memory = activity.memoryManager.getProcessMemoryInfo(processIds);

                    for (int i = 0; i < memory.length; i++) {
                        publishProgress(new Void[0]);
                        setProgress(String.valueOf(Math.round((float) (activity.runningProcesses.size() * 2 + i) / (activity.runningProcesses.size() * 3) * 100)));
                        activity.processList.get(i).setMemory(memory[i].getTotalPss());
                        if (activity.processList.get(i).isSelected())
                            activity.releasedMemory += memory[i].getTotalPss();
                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Throwable e) {
                }
            }
        }
    return null;
}

    /**
     * Sorts a shallow copy with MemoryComparator, so the original list's order is untouched; the
     * sorted copy is cloned again before it is returned.
     */
    public ArrayList sortByMemory (ArrayList originalList){
        ArrayList sortedList = (ArrayList) originalList.clone();
        Collections.sort(sortedList, new MemoryComparator());
        return (ArrayList) sortedList.clone();
    }

    public void setProgress(String num) {
        progress = num;
    }

    /**
     * Runs on the UI thread for each publishProgress call. It shows whatever percent the
     * background loop stored last, and does nothing if percentText is null.
     */
    protected void updateProgressText(Void[] T) {
        if (activity.percentText != null) {
            activity.percentText.setText(progress + "%");
        }
    }

    /**
     * Runs on the UI thread after the scan; the loading view is stopped and hidden before the list
     * is built.
     */
    protected void showResults(String result) {

        activity.loadingView.stopAnimation();
        activity.loadingView.setVisibility(View.GONE);
        // The adapter receives the sorted copy, so sortedList, not processList, holds the rows
        // that taps toggle.
        activity.sortedList = sortByMemory(activity.processList);
        if (activity.sortedList == null || activity.getApplicationContext() == null)
            return;

        // The CleanAdapter is wrapped in a scale-in animator that animates only each row's first
        // appearance, for 500 ms with a mild overshoot.
        activity.cleanAdapter = new CleanAdapter(activity, R.layout.clean_ram_item, activity.sortedList);
            activity.animatorAdapter = new ScaleInAnimationAdapter(activity.cleanAdapter);
            activity.animatorAdapter.setFirstOnly(true);
            activity.animatorAdapter.setDuration(500);
            activity.animatorAdapter.setInterpolator(new OvershootInterpolator(0.5f));
            activity.recyclerView.setAdapter(activity.animatorAdapter);
            // updateSummary runs once the list and releasedMemory hold their final scan values.
            activity.updateSummary();

            activity.percentText.setVisibility(View.INVISIBLE);
            Animation slideOutAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.slide_out);
            activity.percentText.startAnimation(slideOutAnimation);
            // When the percent text has slid out, ScanFadeOutListener reveals the result view.
            slideOutAnimation.setAnimationListener(new ScanFadeOutListener(this));

            // The clean button becomes clickable only after the results are shown.
            activity.cleanButton.setClickable(true);
            super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        updateProgressText((Void[]) progress);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The background result is null on every path, so showResults receives null.
        showResults((String) result);
    }
}

/*
 * Builds IgnoreAppActivity's list of running apps on a background thread, then shows it sorted on
 * the UI thread. Above Lollipop it groups running services by package; otherwise it walks the
 * running app processes. Each kept entry becomes a CacheItem marked selected and cleanable,
 * labelled and given an icon through the PackageManager, then given its total PSS. The task writes
 * straight into the activity's fields, so processes is filled before updateList sorts it into
 * sortedProcesses.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.view.View;

import com.talrovik.batterysaverdoctorpower.MemoryComparator;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.adapter.CacheItem;
import com.talrovik.batterysaverdoctorpower.model.RunningAppAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

class ProcessListTask extends AsyncTask {

    final IgnoreAppActivity activity;

    ProcessListTask(IgnoreAppActivity activity) {
        this.activity = activity;
    }

    protected String loadProcessInfo(String... params) {
        // Clearing first stops a repeated run from adding to the previous results.
        activity.processes.clear();
        activity.sortedProcesses.clear();
        activity.packageManager = activity.getPackageManager();
        // Lollipop is API 21, so API 22 and up take the service path, and 21 and below take the
        // process path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Group running services by their package
            Hashtable serviceMap = new Hashtable();
            for (ActivityManager.RunningServiceInfo service : ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
                String processName = service.service.getPackageName();
                // The first service of a package starts its list and later ones are appended, so
                // two services of one package give a single entry holding two infos.
                if (serviceMap.get(processName) == null) {
                    List<ActivityManager.RunningServiceInfo> serviceInfos = new ArrayList<ActivityManager.RunningServiceInfo>();
                    serviceInfos.add(service);
                    serviceMap.put(processName, serviceInfos);
                } else {
                    ((List) serviceMap.get(processName)).add(service);
                }
            }

            // Hashtable key order is unspecified, so processes is filled in no set order;
            // updateList sorts it later.
            Set<String> keys = serviceMap.keySet();
            int index = 0;
            for (String key : keys) {
                List<ActivityManager.RunningServiceInfo> infos = (List<ActivityManager.RunningServiceInfo>) serviceMap.get(key);
                CacheItem item = new CacheItem();
                // Only the first service of each package supplies the pid and name. The name is
                // the part of its process before any colon, so a process "a.b:remote" yields
                // "a.b".
                item.setPid(infos.get(0).pid);
                item.setProcessName(infos.get(0).process.split(":")[0]);

                item.setSelected(true);
                item.setCleanable(true);

                CharSequence title = null;
                try {
                    // If no package has this name, title stays null and the check below drops the
                    // item.
                    title = activity.packageManager.getApplicationLabel(activity.packageManager.getApplicationInfo(infos.get(0).process.split(":")[0], PackageManager.GET_META_DATA));
                    item.setLabel(title);
                } catch (PackageManager.NameNotFoundException e) {
                }

                try {
                    // A failed icon lookup leaves the icon unset but does not drop the item.
                    item.setIcon(activity.packageManager.getApplicationIcon(activity.packageManager.getApplicationInfo(infos.get(0).process.split(":")[0], PackageManager.GET_META_DATA)));
                } catch (PackageManager.NameNotFoundException e) {
                }

                // Skip this app itself and add each package only once
                if (!item.getProcessName().equalsIgnoreCase(activity.getString(R.string.app_package)) && title != null) {
                    // The name comes from the service's process rather than the map key, so two
                    // packages can yield the same name. nm stays true only when no earlier item
                    // matches it, ignoring case.
                    boolean nm = true;
                    for (int i = 0; i < activity.processes.size(); i++) {
                        if (item.getProcessName().equalsIgnoreCase(activity.processes.get(i).getProcessName())) {
                            nm = false;
                            break;
                        }
                    }
                    if (nm)
                        activity.processes.add(item);
                }
                try {
                    // Each package adds a 20 ms pause, so 50 packages take at least a second.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                index++;
            }
            serviceMap.clear();

            try {
                activity.activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

                // pids follows the order of processes, and getProcessMemoryInfo answers in the
                // order asked, so blockSize[i] belongs to processes.get(i). Any error here is
                // swallowed and leaves the memory values as they were.
                int[] pids = new int[activity.processes.size()];
                for (int i = 0; i < activity.processes.size(); i++) {
                    pids[i] = activity.processes.get(i).getPid();
                }
                Debug.MemoryInfo[] blockSize = activity.activityManager.getProcessMemoryInfo(pids);

                for (int i = 0; i < blockSize.length; i++) {
                    int memSize = blockSize[i].getTotalPss();
                    activity.processes.get(i).setMemory(memSize);
                }

            } catch (Throwable e) {
            }
        } else {
            activity.appProcessManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            activity.runningProcesses = activity.appProcessManager.getRunningAppProcesses();
            // With a null process list nothing is added and processes stays empty.
            if (activity.runningProcesses != null) {
                for (int i = 0; i < activity.runningProcesses.size(); i++) {

                    final ActivityManager.RunningAppProcessInfo info = activity.runningProcesses.get(i);

                    CacheItem item = new CacheItem();

                    item.setProcessName(info.processName);
                    item.setPid(info.pid);
                    item.setCleanable(true);
                    item.setSelected(true);

                    CharSequence title = null;
                    try {
                        // The full process name is looked up as a package, so a name with a colon
                        // suffix finds no package and its item is dropped.
                        title = activity.packageManager.getApplicationLabel(activity.packageManager.getApplicationInfo(activity.runningProcesses.get(i).processName, PackageManager.GET_META_DATA));
                        item.setLabel(title);
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    try {
                        item.setIcon(activity.packageManager.getApplicationIcon(activity.packageManager.getApplicationInfo(activity.runningProcesses.get(i).processName, PackageManager.GET_META_DATA)));
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    // Unlike the service path, this path does not check entries for duplicate
                    // names.
                    if (!info.processName.equalsIgnoreCase(activity.getString(R.string.app_package)) && title != null)
                        activity.processes.add(item);
                }

                try {
                    activity.activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

                    int[] pids = new int[activity.processes.size()];
                    for (int i = 0; i < activity.processes.size(); i++) {
                        pids[i] = activity.processes.get(i).getPid();
                    }
                    Debug.MemoryInfo[] blockSize = activity.activityManager.getProcessMemoryInfo(pids);

                    for (int i = 0; i < blockSize.length; i++) {
                        int memSize = blockSize[i].getTotalPss();
                        activity.processes.get(i).setMemory(memSize);
                    }

                } catch (Throwable e) {
                }
            }
        }

        return null;
    }

    /**
     * Sorts a shallow copy with MemoryComparator, so activity.processes keeps its own order, and
     * the returned list is another copy of the sorted one.
     */
    public ArrayList sortProcesses(ArrayList processess) {
        ArrayList newProcessess = (ArrayList) processess.clone();
        Collections.sort(newProcessess, new MemoryComparator());
        return (ArrayList) newProcessess.clone();
    }

    protected void updateList(String results) {
        // Runs on the UI thread after loading: the loading animation stops and is hidden before
        // the list appears.
        activity.loadingView.stopAnimation();
        activity.loadingView.setVisibility(View.GONE);
        activity.sortedProcesses = sortProcesses(activity.processes);
        if (activity.sortedProcesses != null && activity.getApplicationContext() != null) {
            // Every run builds a new adapter over sortedProcesses instead of updating the old one.
            activity.adapter = new RunningAppAdapter(activity, R.layout.item_running_app, activity.sortedProcesses);
            activity.listView.setAdapter(activity.adapter);
            super.onPostExecute(results);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadProcessInfo((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        updateList((String) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

/*
 * Kills background processes while battery-save mode is on, then tells the user that save mode is
 * running. Its flow matches the fast-charge clean. The owning service's ignoreList is reloaded
 * from preferences, processes are enumerated through running services on API 22+ or running app
 * processes before that, and every candidate that is neither this app nor ignored is passed to
 * killBackgroundProcesses. The result callback differs only in showing save_mode_is_running
 * through the service.
 */
package com.talrovik.batterysaverdoctorpower.myservice;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.talrovik.batterysaverdoctorpower.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class SaveModeCleanTask extends AsyncTask<Void, Void, Void> {
    /**
     * Provides the ActivityManager, preferences, package name and shared ignoreList used by each
     * run.
     */
    final MyService service;

    public SaveModeCleanTask(MyService service) {
        this.service = service;
    }

    /**
     * Executes off the main thread; the null it returns is what showResult later receives.
     */
    protected Void doInBackground(Void... params) {
        return killIdleProcesses(params);
    }

    protected void onPostExecute(Void aVoid) {
        showResult(aVoid);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Delegates to updateProgress, which has an empty body.
     */
    protected void onProgressUpdate(Void... values) {
        updateProgress(values);
    }

    protected Void killIdleProcesses(Void... params) {
        try {
            this.service.ignoreList = null;
            // Overwrites the service-wide ignore list with the stored one before any matching is
            // done.
            this.service.ignoreList = this.service.prefs.getIgnoreList();
            ActivityManager activityManager;
            List<ActivityManager.RunningServiceInfo> runningServices;
            List serviceList;
            int count;
            // On API 22 and up, services are bucketed per package so that each package gets at
            // most one kill call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                Hashtable hashtable = new Hashtable();
                activityManager = (ActivityManager) this.service.getSystemService(Context.ACTIVITY_SERVICE);
                runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
                for (ActivityManager.RunningServiceInfo info : runningServices) {
                    String pkgName = info.service.getPackageName();
                    if (hashtable.get(pkgName) == null) {
                        serviceList = new ArrayList();
                        serviceList.add(info);
                        hashtable.put(pkgName, serviceList);
                    } else {
                        ((List) hashtable.get(pkgName)).add(info);
                    }
                }
                Iterator it = hashtable.keySet().iterator();
                count = 0;
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // Lists are non-empty by construction, so get(0) always has an element.
                    serviceList = (List) hashtable.get(key);
                    boolean containProcess = false;
                    for (int j = 0; j < this.service.ignoreList.size(); j++) {
                        // Compared after cutting the process name at the first colon, so
                        // "pkg:push" is matched as "pkg".
                        if (((ActivityManager.RunningServiceInfo) serviceList.get(0)).process.split(":")[0].equals(this.service.ignoreList.get(j))) {
                            containProcess = true;
                            break;
                        }
                    }
                    // This app's own process (and so this service) is never killed.
                    if (!containProcess && !((ActivityManager.RunningServiceInfo) serviceList.get(0)).process.split(":")[0].equals(this.service.getPackageName())) {
                        activityManager.killBackgroundProcesses(((ActivityManager.RunningServiceInfo) serviceList.get(0)).process.split(":")[0]);
                    }
                    count++;
                }
                hashtable.clear();
            } else {
                activityManager = (ActivityManager) this.service.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                    // Skips every process whose name contains this app's package name, covering
                    // ":suffix" processes as well.
                    if (!info.processName.contains(this.service.getPackageName())) {
                        boolean containProcess = false;
                        for (int j = 0; j < this.service.ignoreList.size(); j++) {
                            // Uses the full process name here, so an ignore entry must include any
                            // ":suffix" to match.
                            if (info.processName.equals(this.service.ignoreList.get(j))) {
                                containProcess = true;
                                break;
                            }
                        }
                        if (!containProcess) {
                            activityManager.killBackgroundProcesses(info.processName);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any exception above ends the pass at that point without notice; the task still completes
        // normally.
        return null;
    }

    protected void updateProgress(Void... params) {
    }

    protected void showResult(Void aVoid) {
        super.onPostExecute(aVoid);
        // Shown after the kill pass finishes, on the main thread.
        this.service.showRunningMessage(this.service.getString(R.string.save_mode_is_running));
    }
}

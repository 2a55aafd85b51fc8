/*
 * Kills the background processes of other apps when run as an AsyncTask, skipping this app and any
 * package on the user's ignore list. doInBackground hands the work to killIdleProcesses. That
 * method reloads the ignore list into the owning service's shared ignoreList field, and then picks
 * one of two ways to enumerate processes depending on the API level. onPostExecute only calls the
 * base implementation, so a run reports nothing back.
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

public class CleanTask extends AsyncTask<Void, Void, Void> {

    /**
     * Owning service: it supplies system services, string resources, preferences and the
     * ignoreList field that every run overwrites.
     */
    final MyService service;

    public CleanTask(MyService service) {
        this.service = service;
    }


    @Override
    protected Void doInBackground(Void... params) {
        // The result is always null, so onPostExecute receives null too.
        return killIdleProcesses(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        showResult(aVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * On API 22 and later, groups running services by package and kills each package's main
     * process once. On older releases, walks the running app processes one by one. Either way an
     * entry is spared if it belongs to this app or appears in the ignore list.
     */
    protected Void killIdleProcesses(Void... params) {
        try {
            service.ignoreList = null;
            // Reloaded on every run, so changes the user made to the ignore list since the
            // previous run take effect here.
            service.ignoreList = this.service.prefs.getIgnoreList();
        // Greater than LOLLIPOP means API 22 and up; only that branch reads running services
        // instead of app processes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                Hashtable<String, List<ActivityManager.RunningServiceInfo>> map =
                        new Hashtable<>();
                ActivityManager activityManager =
                        (ActivityManager) this.service.getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningServiceInfo> appProcesses =
                        activityManager.getRunningServices(Integer.MAX_VALUE);
                // Grouping by package means a package with several running services is visited
                // only once in the loop below.
                for (ActivityManager.RunningServiceInfo process : appProcesses) {
                    String pkgName = process.service.getPackageName();
                    List<ActivityManager.RunningServiceInfo> list = map.get(pkgName);
                    if(list == null){
                        list = new ArrayList<>();
                        list.add(process);
                        map.put(pkgName, list);
                    }
                    else{
                        list.add(process);
                    }
                }

                Iterator<String> it = map.keySet().iterator();
                int count = 0;
                while (it.hasNext()) {
                    String key = it.next();
                    // Only the first service's process name is used, cut at the first colon, so
                    // "com.example.app:remote" becomes "com.example.app".
                    List<ActivityManager.RunningServiceInfo> list = map.get(key);

                    // exclude self process
                    if (list.get(0).process.split(":")[0].equalsIgnoreCase(service.getString(R.string.app_package))) {
                        count++;
                        continue;
                    }
                    boolean isDoing = false;
                    for (int i = 0; i <  this.service.ignoreList.size(); i++){
                        if (list.get(0).process.split(":")[0].equals(this.service.ignoreList.get(i))){
                            isDoing = true;
                            break;
                        }
                    }
                    if(!isDoing){
                        // The stripped name is handed to killBackgroundProcesses as a package
                        // name.
                        activityManager.killBackgroundProcesses(list.get(0).process.split(":")[0]);
                    }
                    count++;
                }
                map.clear();
            }
            else {
                ActivityManager activityManager = (ActivityManager)
                        this.service.getSystemService(Context.ACTIVITY_SERVICE);

                // Older releases match on the full process name, so an ignore entry "pkg" does not
                // cover a process named "pkg:remote".
                List<ActivityManager.RunningAppProcessInfo> appProcesses =
                        activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
                    if (processInfo.processName.equalsIgnoreCase(service.getString(R.string.app_package))) {
                        // exclude self process
                        continue;
                    }
                    boolean isDoing = false;
                       for (int i = 0; i <  this.service.ignoreList.size(); i++){
                           if (processInfo.processName.equals(this.service.ignoreList.get(i))){
                               isDoing = true;
                               break;
                           }
                       }
                        if (!isDoing){
                            activityManager.killBackgroundProcesses(processInfo.processName);
                        }
                }

            }
        } catch (Exception ignored) {
        }
        // Also reached after any exception, which stops the loop at that point and is discarded
        // without any trace.
        return null;
    }

    /**
     * Only calls the base onPostExecute; no message or UI update follows a plain clean.
     */
    protected void showResult(Void aVoid) {
        super.onPostExecute(aVoid);
    }

}

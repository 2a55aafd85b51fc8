/*
 * Scans every installed package for its cache size, then lists the packages that have some. The
 * background thread calls the reflected activity.packageSizeMethod once per package, passing a
 * PackageStatsObserver. Each observer puts the package's entry into activity.pendingItems through
 * collectCacheEntry, adds to junkSize, publishes progress and counts down a shared latch. The
 * thread waits until that latch, sized to the package count, reaches zero. onPostExecute then
 * sorts pendingItems into processedItems and builds the animated adapter.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.talrovik.batterysaverdoctorpower.ActivityQC;
import com.talrovik.batterysaverdoctorpower.MemoryComparator;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.adapter.CacheItem;
import com.talrovik.batterysaverdoctorpower.adapter.CleanAdapter;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class CacheScanTask extends AsyncTask<String, Void, String> {
	
	final CleanActivity activity;
	
	CacheScanTask(CleanActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returns the package's cache size in bytes, internal plus external from Honeycomb on. When
	 * that is above zero it also adds a selected, cleanable CacheItem holding the size in KiB, so
	 * 3145728 bytes gives 3072. A failed query or a zero total returns 0 and adds nothing. If the
	 * package can't be looked up, no item is added but the size is still returned.
	 */
	long collectCacheEntry(List<CacheItem> itemList,
			PackageStats stats, boolean succeeded) {
		// A failed query may come with no stats at all.
		if (!succeeded)
			return 0;
		long cacheSize = stats.cacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			cacheSize += stats.externalCacheSize;
		if (succeeded && cacheSize > 0) {
			try {
				PackageManager pm = activity.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(
						stats.packageName, PackageManager.GET_META_DATA);
				CacheItem item = new CacheItem();
				item.setProcessName(stats.packageName);
				item.setLabel((CharSequence) pm.getApplicationLabel(appInfo).toString());
				item.setIcon(pm.getApplicationIcon(stats.packageName));
				item.setCleanable(true);
				item.setSelected(true);
				item.setMemory((int) (cacheSize / 1024));
				itemList.add(item);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			cacheSize = 0;
		}
		return cacheSize;
	}

	// lets the stats observer report progress
	void publishScanProgress() {
		publishProgress();
	}

	/**
	 * Blocks the background thread until each package has either called back or failed to be
	 * asked.
	 */
	protected String scanInstalledPackages(String ... args) {
		List<ApplicationInfo> lis = activity.getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);
		final CountDownLatch latch = new CountDownLatch(lis.size());
		try {
			for (ApplicationInfo info : lis) {
				try {
					activity.packageSizeMethod.invoke(activity.getPackageManager(),
							info.packageName, 
							new PackageStatsObserver(this, latch));
				} catch (InvocationTargetException e) {
					// this package gives no callback, so its count is taken off here and the
					// others are still asked
					e.printStackTrace();
					latch.countDown();
				}
			}
			// Without this wait, onPostExecute would run before the callbacks had filled
			// pendingItems.
			latch.await();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Sorts a shallow copy with MemoryComparator, so the argument keeps its order, and returns a
	 * further clone of the sorted list.
	 */
	public ArrayList sortedCopy(ArrayList appName) {
		ArrayList sortedApps = (ArrayList) appName.clone();
		MemoryComparator memCom = new MemoryComparator();
		Collections.sort(sortedApps, memCom);
		return (ArrayList) sortedApps.clone();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... strs) {
		return scanInstalledPackages(strs);
	}

	@Override
	protected void onProgressUpdate(Void... v) {
		refreshList(v);
	}

	/**
	 * Each observer callback leads here on the UI thread, so the cleanup text follows junkSize
	 * while the scan runs.
	 */
	protected void refreshList(Void... v) {
		activity.updateCleanupText();
	}

	@Override
	protected void onPostExecute(String v) {
		activity.progressWheel.stopAnimation();
		activity.progressWheel.setVisibility(View.GONE);
		activity.processedItems = sortedCopy(activity.pendingItems);
		if (activity.processedItems != null && activity.getApplicationContext() != null) {
			activity.adapter = new CleanAdapter(activity,
					R.layout.clean_item, activity.processedItems);
			activity.animatorAdapter = new ScaleInAnimationAdapter(activity.adapter);
			activity.animatorAdapter.setFirstOnly(true);
			activity.animatorAdapter.setDuration(500);
			activity.animatorAdapter.setInterpolator(new OvershootInterpolator(.5f));
			activity.listView.setAdapter(activity.animatorAdapter);
			activity.rootLayout.setBackgroundColor(ActivityQC.themeBackgroundColor);
			// The boost button becomes clickable only once processedItems and the adapter are set,
			// since its handler iterates processedItems.
			activity.boostButton.setClickable(true);
			super.onPostExecute(v);
		}
	}
	
}

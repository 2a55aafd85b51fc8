/*
 * Receives one package's size stats and hands them to the owning CacheScanTask.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;

class PackageStatsObserver extends IPackageStatsObserver.Stub {
		
		final CacheScanTask owner;
		private final CountDownLatch latch;
		
		PackageStatsObserver(CacheScanTask cacheScanTask, CountDownLatch latch)
    	{
    		owner = cacheScanTask;
			this.latch = latch;
    	}

		@Override
		public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
				throws RemoteException {
			// Callbacks can arrive on several binder threads at once, so pendingItems and junkSize
			// change under the list's lock. junkSize grows in KiB, so 2048 bytes add 2.
			synchronized(owner.activity.pendingItems) {
				long cache = owner.collectCacheEntry(owner.activity.pendingItems, stats, succeeded);
				owner.activity.junkSize += (cache / 1024);
				owner.publishScanProgress();
			}
			synchronized (latch) {
				// Counted down only after the entry is stored, so the scan's await returns once
				// all data is in.
				latch.countDown();
			}
		}

	}

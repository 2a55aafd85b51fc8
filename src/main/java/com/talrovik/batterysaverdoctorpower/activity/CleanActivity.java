/*
 * Runs a cleanup screen that measures device storage, scans for cache junk in the background and
 * shows the result with a themed look. onCreate does the setup in a fixed order: it reads the
 * optional "KILL" extra, starts an interstitial ad load, looks up and styles the views, applies
 * the stored theme into shared static colors on ActivityQC, tints the status bar, looks up two
 * hidden PackageManager methods by reflection, fills in the storage text and starts CacheScanTask
 * with the progress wheel spinning. Button clicks all go to one shared listener and list-row
 * touches go to a RecyclerTouchListener. updateCleanupText turns junkSize into a KB, MB or GB
 * label. onDestroy drops the item lists and can end the whole process.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.ActivityQC;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.adapter.CleanAdapter;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;
import com.talrovik.batterysaverdoctorpower.util.ProgressWheel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CleanActivity extends Activity {

	/**
	 * Junk size in kilobytes, which is the unit updateCleanupText assumes when it picks a KB, MB
	 * or GB label.
	 */
	int count = 0;
	private View dividerView;
	/**
	 * Free bytes on the data partition, plus free bytes on external storage when that is a
	 * separate volume; set by updateStorageInfo.
	 */
	long availableBytes = 0;
	LinearLayout boostButton;
	InterstitialAd interstitialAd;
	FrameLayout batteryInfoButton;
	public ArrayList cleanableItems;
	/**
	 * Defaults to true, so the process is killed in onDestroy unless onCreate reads a false "KILL"
	 * value from the launch extras.
	 */
	private boolean killProcessOnExit = true;
	LinearLayout actionBarLayout;
	/**
	 * Drawable resource ids picked by applyTheme; both stay 0 if the stored theme number matches
	 * none of its cases.
	 */
	private int ramInfoBackgroundRes;
	LinearLayout backButton;
	FrameLayout boostView;
	AnimationAdapter animatorAdapter;
	LinearLayout ramScanFinishLayout;
	private int headerBackgroundRes;
	/**
	 * Total bytes over the same volumes as availableBytes, used with it to work out the used
	 * amount.
	 */
	long totalBytes = 0;
	TextView ramTotalText;
	TextView ramUnitText;
	TextView ramCurrentText;
	long junkSize = 0;
	RelativeLayout rootLayout;
	RecyclerView listView;
	private LinearLayout ramInfoLayout;
	public ArrayList pendingItems;
	public ArrayList processedItems;
	TextView ramScanFinishText;
	ModeStore settings;
	ProgressWheel boostDoneProgress;
	View.OnClickListener clickListener;
	TextView scanningText;
	TextView boostCompleteText;
	LinearLayout doneButton;
	ImageView ramBoostImage;
	ProgressWheel progressWheel;
	public CleanAdapter adapter;
	ImageView boostDoneImage;
	/**
	 * Reflected PackageManager methods found in onCreate; each stays null if getMethod throws
	 * NoSuchMethodException, so callers have to check before invoking.
	 */
	Method freeStorageMethod;
	Method packageSizeMethod;
	
	public CleanActivity() {

		// 初始化部分变量
		cleanableItems = new ArrayList();
		pendingItems = new ArrayList();
		processedItems = new ArrayList();
		// The listener is built here rather than in onCreate so it already exists when initViews
		// attaches it to the back, boost and done buttons.
		clickListener = new CleanClickListener(this);
	}
	
	// 判断是否拥有清除应用缓存的权限
	public static boolean hasClearCachePermission(Context context) {
		
			// Result comes straight from checkPermission below, so the answer does not depend on
			// the context or the permission name.
			return checkPermission(context, "android.permission.CLEAR_APP_CACHE");
	}
	
	// 始终返回 true
	private static boolean checkPermission(Context context, String permission) {
			
		return true;
	}
	
	private void setupRecyclerView() {
		
		// Row taps are caught by a touch listener on the RecyclerView and passed to
		// CleanItemClickListener, which gets this activity.
		listView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
				listView,
				new CleanItemClickListener(this)));

	}
	
	private void updateStorageInfo() {
		
		StatFs statfs;

		// Free and total sizes are block counts times block size, cast to long first so large
		// partitions do not overflow int arithmetic.
		statfs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		availableBytes = (long) statfs.getAvailableBlocks() * statfs.getBlockSize();		
		totalBytes = (long) statfs.getBlockCount() * statfs.getBlockSize();
		
		// External storage is added only when it is not emulated, because emulated storage lives
		// on the data partition already counted above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !Environment.isExternalStorageEmulated()) {
			
			statfs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			totalBytes = totalBytes + (long) statfs.getBlockCount() * statfs.getBlockSize();
			availableBytes = availableBytes + (long) statfs.getAvailableBlocks() * statfs.getBlockSize();
		}

		// Dividing by 1048576 (2^20) gives MiB. For example 34359738368 total bytes is 32768 MB,
		// which is 1024 or more, so the text becomes "/32.00" followed by the GB string.
		double totalMb = totalBytes / 1048576D;
		
		if (totalMb < 1024D) {
			
			ramTotalText.setText((new StringBuilder("/")).append((int) totalMb).append(getString(R.string.mb)).toString());

		} else {
			
			ramTotalText.setText(String.format("/%.2f" + getString(R.string.gb), totalMb / 1024D));
		}
		
		// Used space is total minus available; below 1024 MB it is shown as a whole number of MB
		// with the fraction cut off, not rounded.
		double usedMb = (totalBytes - availableBytes) / 1048576D;
		
		if (usedMb < 1024D) {
			
			ramCurrentText.setText(new StringBuilder(String.valueOf((int) usedMb)).append(getString(R.string.mb)).toString());
	
		} else {
			
			ramCurrentText.setText(String.format((new StringBuilder("%.2f")).append(getString(R.string.gb)).toString(),
					usedMb / 1024D));
		}
	}
	
	//获取状态栏的高度
	public int getStatusBarHeight() {
	
		// Reads the framework's own status_bar_height dimension by name; an id of 0 means the
		// lookup failed, so the method returns 0 px.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

		if (resourceId > 0) {
			
			return getResources().getDimensionPixelSize(resourceId);
		} else {
			
			return 0;
		}
	}
	
	// api >= 19 时将 view 设为状态栏高度并设置背景颜色
	public void setStatusBarTint(View view, int color) {
	
		// Below KitKat nothing happens and the view keeps its layout height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			
			Window window = getWindow();

			// A translucent status bar lets content draw under it, and the view sized to the bar
			// height here fills that space with the color.
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			int height = getStatusBarHeight();
			
			view.getLayoutParams().height = height;
			
			view.setBackgroundColor(color);
			
			return;
		}
	}
	
	public void loadInterstitialAd() {
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_unit_id));
		
		// CleanProgressView serves as the ad listener, so ad events reach this activity through
		// it; the load runs asynchronously and is started before the views are found.
		CleanProgressView progressView = new CleanProgressView(this, this);		
		interstitialAd.setAdListener(progressView);
		
		AdRequest request = (new AdRequest.Builder()).addTestDevice("YOUR_TEST_DEVICE_ID").build();
		
		interstitialAd.loadAd(request);
	}
	
	public void initViews() {
		
		// createFromAsset throws if either font file is missing from assets, so this fails before
		// any view is looked up.
		Typeface lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		
		backButton = (LinearLayout) findViewById(R.id.icon_back);
		progressWheel = (ProgressWheel) findViewById(R.id.progress_bar);
		boostDoneProgress = (ProgressWheel) findViewById(R.id.progress_bar_boost_done);
		boostDoneImage = (ImageView) findViewById(R.id.img_boosting_done);
		doneButton = (LinearLayout) findViewById(R.id.ll_btn_done);
		batteryInfoButton = (FrameLayout) findViewById(R.id.button_battery_info);
		ramScanFinishLayout = (LinearLayout) findViewById(R.id.ll_view_ram_scan_finish);
		listView = (RecyclerView) findViewById(R.id.list_view);
		
		listView.setLayoutManager(new LinearLayoutManager(this));
		
		ramScanFinishText = (TextView) findViewById(R.id.tv_ram_scan_finish);
		ramCurrentText = (TextView) findViewById(R.id.tv_ram_current);
		ramTotalText = (TextView) findViewById(R.id.tv_ram_total);
		ramUnitText = (TextView) findViewById(R.id.tv_ram_unit);
		ramScanFinishText.setTypeface(lightTypeface);
		ramCurrentText.setTypeface(lightTypeface);
		ramTotalText.setTypeface(lightTypeface);
		ramUnitText.setTypeface(lightTypeface);
		scanningText = (TextView) findViewById(R.id.tv_scanning);
		boostCompleteText = (TextView) findViewById(R.id.tv_boost_complete_info);
		scanningText.setTypeface(lightTypeface);
		boostCompleteText.setTypeface(lightTypeface);
		boostButton = (LinearLayout) findViewById(R.id.btn_boost);
		boostView = (FrameLayout) findViewById(R.id.view_boost);
		ramBoostImage = (ImageView) findViewById(R.id.img_ram_boost);
		
		backButton.setOnClickListener(clickListener);
		boostButton.setOnClickListener(clickListener);
		doneButton.setOnClickListener(clickListener);
		// This must come after setOnClickListener, because setting a click listener makes a view
		// clickable again; the boost button starts disabled.
		boostButton.setClickable(false);
		
		setupRecyclerView();
		
		actionBarLayout = (LinearLayout) findViewById(R.id.frameview_actionbar);
		ramInfoLayout = (LinearLayout) findViewById(R.id.ll_view_ram_info);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_view);
		dividerView = findViewById(R.id.view_divider);
		
		((TextView) findViewById(R.id.title_name)).setTypeface(regularTypeface);
		((TextView) findViewById(R.id.tv_ram_freeable)).setTypeface(lightTypeface);

		TextView tvdone = (TextView) findViewById(R.id.tv_done);
		tvdone.setTypeface(lightTypeface);
	}


	public void applyTheme() {
		
		// parseInt throws NumberFormatException if the stored "THEMES" value is null or not
		// numeric, and values other than 1 to 6 fall through with the static colors and resource
		// ids left as they were.
		switch (Integer.parseInt(settings.getValue("THEMES"))) {
		
			case 1:
				ActivityQC.themeBackgroundColor = this.getResources().getColor(R.color.color_blue_grey_1);
				ActivityQC.themeStatusBarColor = this.getResources().getColor(R.color.color_blue_grey_2);
				ActivityQC.themeNormalColor = this.getResources().getColor(R.color.color_blue_grey_3);
				ActivityQC.themePressedColor = this.getResources().getColor(R.color.color_blue_grey_4);
				ActivityQC.themeRippleColor = this.getResources().getColor(R.color.color_blue_grey_5);
	
				headerBackgroundRes = R.drawable.bg_grey;
				ramInfoBackgroundRes = R.drawable.bg_grey_2;
				break;
	
			case 2:
				ActivityQC.themeBackgroundColor = this.getResources().getColor(R.color.color_idigo_1);
				ActivityQC.themeStatusBarColor = this.getResources().getColor(R.color.color_idigo_2);
				ActivityQC.themeNormalColor = this.getResources().getColor(R.color.color_idigo_3);
				ActivityQC.themePressedColor = this.getResources().getColor(R.color.color_idigo_4);
				ActivityQC.themeRippleColor = this.getResources().getColor(R.color.color_idigo_5);
	
				headerBackgroundRes = R.drawable.bg_idigo;
				ramInfoBackgroundRes = R.drawable.bg_idigo_2;
				break;
	
			case 3:
				ActivityQC.themeBackgroundColor = this.getResources().getColor(R.color.color_pink_1);
				ActivityQC.themeStatusBarColor = this.getResources().getColor(R.color.color_pink_2);
				ActivityQC.themeNormalColor = this.getResources().getColor(R.color.color_pink_3);
				ActivityQC.themePressedColor = this.getResources().getColor(R.color.color_pink_4);
				ActivityQC.themeRippleColor = this.getResources().getColor(R.color.color_pink_5);
	
				headerBackgroundRes = R.drawable.bg_pink;
				ramInfoBackgroundRes = R.drawable.bg_pink_2;
				break;
	
			case 4:
				ActivityQC.themeBackgroundColor = this.getResources().getColor(R.color.color_deep_purole_1);
				ActivityQC.themeStatusBarColor = this.getResources().getColor(R.color.color_deep_purole_2);
				ActivityQC.themeNormalColor = this.getResources().getColor(R.color.color_deep_purole_3);
				ActivityQC.themePressedColor = this.getResources().getColor(R.color.color_deep_purole_4);
				ActivityQC.themeRippleColor = this.getResources().getColor(R.color.color_deep_purole_5);
	
				headerBackgroundRes = R.drawable.bg_deep_purole;
				ramInfoBackgroundRes = R.drawable.bg_deep_purole_2;
				break;
	
			case 5:
				ActivityQC.themeBackgroundColor = this.getResources().getColor(R.color.color_cyan_1);
				ActivityQC.themeStatusBarColor = this.getResources().getColor(R.color.color_cyan_2);
				ActivityQC.themeNormalColor = this.getResources().getColor(R.color.color_cyan_3);
				ActivityQC.themePressedColor = this.getResources().getColor(R.color.color_cyan_4);
				ActivityQC.themeRippleColor = this.getResources().getColor(R.color.color_cyan_5);
	
				headerBackgroundRes = R.drawable.bg_cyan;
				ramInfoBackgroundRes = R.drawable.bg_cyan_2;
				break;
	
			case 6:
				ActivityQC.themeBackgroundColor = this.getResources().getColor(R.color.color_blue_1);
				ActivityQC.themeStatusBarColor = this.getResources().getColor(R.color.color_blue_2);
				ActivityQC.themeNormalColor = this.getResources().getColor(R.color.color_blue_3);
				ActivityQC.themePressedColor = this.getResources().getColor(R.color.color_blue_4);
				ActivityQC.themeRippleColor = this.getResources().getColor(R.color.color_blue_5);
	
				headerBackgroundRes = R.drawable.bg_blue;
				ramInfoBackgroundRes = R.drawable.bg_blue_2;
				break;
		}

		// With a resource id of 0, setBackgroundResource clears the background instead of setting
		// one.
		actionBarLayout.setBackgroundResource(headerBackgroundRes);
		ramInfoLayout.setBackgroundResource(ramInfoBackgroundRes);
		boostView.setBackgroundResource(headerBackgroundRes);

		// These colors are read back from ActivityQC's static fields, so other screens reading
		// those fields see the same theme.
		dividerView.setBackgroundColor(ActivityQC.themeNormalColor);
		scanningText.setTextColor(ActivityQC.themeNormalColor);
		progressWheel.setBarColor(ActivityQC.themeNormalColor);
	}
	
	public void updateCleanupText() {
		
		double junkKb = junkSize;
		
		// Junk stays in KB until 5120 KB (5 MB), so 1024 to 5119 KB is still shown in KB. For
		// example 4000 gives "4000" and "4000" KB.
		if (junkKb < 5120D) {
		
			ramScanFinishText.setText((new StringBuilder()).append((int) junkKb).toString());
			
			scanningText.setText(
					(new StringBuilder(String.valueOf(getString(R.string.clean_up)))).append(" ").append((int) junkKb).append(getString(R.string.kb))
							.toString());
			
			ramUnitText.setText(getString(R.string.kb));
		
		} else {
			
			// From 5120 KB up to below 1048576 KB the value is whole MB, cut off rather than
			// rounded: 10240 KB gives "10" MB.
			if (junkKb / 1024D < 1024D) {
				
				double junkMb = junkKb / 1024D;
				
				ramScanFinishText.setText((new StringBuilder()).append((int) junkMb).toString());
				
				scanningText.setText((new StringBuilder(String.valueOf(getString(R.string.clean_up)))).append(" ").append((int) junkMb).append(getString(R.string.mb))
						.toString());
				
				ramUnitText.setText(getString(R.string.mb));
			
			} else {
				
				double junkMb = junkKb / 1024D;
				
				// From 1048576 KB on, the value is GB with two decimals: 2097152 KB gives 2048 MB
				// and then "2.00" GB.
				ramScanFinishText.setText(String.format("%.2f", junkMb / 1024D));
				
				ramUnitText.setText(getString(R.string.gb));
				
				scanningText.setText(
						(new StringBuilder(String.valueOf(getString(R.string.clean_up)))).append(" ").append(String.format("%.2f", junkMb / 1024D)).append(getString(R.string.gb)).toString());
				
			}
		}
	}
	
	@Override
	public void finish() {
		
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		// Called after super.onBackPressed has finished the activity, so this pair of animations
		// replaces the default exit transition.
		overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		
		super.onCreate(bundle);
		setContentView(R.layout.clean_activity);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
		
			// Bundle.getBoolean returns false when the key is absent, so any extras bundle without
			// "KILL" also turns off the process kill.
			killProcessOnExit = extras.getBoolean("KILL");
		}

		settings = new ModeStore(getApplicationContext());
		loadInterstitialAd();
		initViews();
		// applyTheme has to follow initViews because it paints views that initViews looks up, and
		// it has to come before the status bar code because that code reads themeStatusBarColor.
		applyTheme();
		
		// set status bar color
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// This flag is required for setStatusBarColor to take effect; older versions use the
			// sized tint view instead.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ActivityQC.themeStatusBarColor);
		} else {
			setStatusBarTint(findViewById(R.id.statusBarBackground), ActivityQC.themeStatusBarColor);
		}
		// Asks the system to close open system dialogs, such as the notification shade, as the
		// screen opens.
		sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		
		try {
			
			// The methods are looked up on the runtime PackageManager class with exact parameter
			// types, so a different signature ends up in the catch and leaves the fields null.
			packageSizeMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo",
					new Class[] {
						java.lang.String.class, IPackageStatsObserver.class
					});
			freeStorageMethod = getPackageManager().getClass().getMethod("freeStorageAndNotify",
					new Class[] {
						Long.TYPE, IPackageDataObserver.class
					});
		
		} catch (NoSuchMethodException nsmexception) {
		
			nsmexception.printStackTrace();
		}
		
		// The storage text is filled in before the scan starts, so the totals show while
		// CacheScanTask is still running.
		updateStorageInfo();
		new CacheScanTask(this).execute(new String[0]);
		progressWheel.resetProgress();
		progressWheel.spin();
		
		// Replaces the empty list made in the constructor with the stored ignore list; this
		// happens after the scan task has already been started.
		cleanableItems = settings.getIgnoreList();
	}
	
	@Override
	public void onDestroy() {
		
		// Dropping the ad reference and clearing the lists runs before super.onDestroy, so code
		// that runs later must expect these fields to be null.
		interstitialAd = null;
		
		if (pendingItems != null) {
			
			pendingItems.clear();
			pendingItems = null;
		}
		
		if (processedItems != null) {
			
			processedItems.clear();
			processedItems = null;
		}
		
		super.onDestroy();
		
		// This runs after super.onDestroy and ends the whole app process, not just this screen. It
		// is on by default and can be turned off only by a false "KILL" extra; a screen recreated
		// for a configuration change (a rotation) keeps the process.
		if (killProcessOnExit && !isChangingConfigurations()) {
			
			// Killing our own pid ends every activity and service in the app process at once, with
			// no further lifecycle callbacks.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}
}

/*
 * Shows the saved battery-saving modes in a list, lets the user add, edit, delete and apply them,
 * and tints the screen with one of six stored color themes. Modes come from a ModeStore, which
 * also holds string values such as the theme number, whether a mode is running and the 1-based
 * position of the mode to run. onCreate must finish before the list listeners or applyTheme run,
 * because they use the store, the fab and the frame view it sets up. Applying a mode writes device
 * settings through PowerSettingsHelper. Edits made in AddModeActivity come back through
 * onActivityResult, which reloads the changed mode from the store.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.ActivityQC;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.adapter.SaveModeAdapter;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;
import com.talrovik.batterysaverdoctorpower.fab.FloatingActionButton;
import com.talrovik.batterysaverdoctorpower.util.PowerMode;
import com.talrovik.batterysaverdoctorpower.util.PowerSettingsHelper;

import java.util.ArrayList;

public class BatterySaverActivity extends Activity {

    /**
     * The list and adapter are static so other classes can reach them. onDestroy clears and nulls
     * them unless a newer instance has taken them over, so they are only valid while the newest
     * instance is alive.
     */
    public static ArrayList saveModes = new ArrayList();
    public static SaveModeAdapter saveModeAdapter;
    /**
     * modeList gets its own copy of the stored modes in onCreate; within this class it is only
     * cleared in onDestroy, while the list view works from saveModes.
     */
    public ArrayList modeList = new ArrayList();
    LinearLayout iconBack;
    LinearLayout iconSetting;
    FrameLayout frameView;
    FloatingActionButton addButton;
    /**
     * Index into saveModes that applyRunningMode applies; it must hold a valid position before
     * that call.
     */
    int selectedPosition;
    int spareIndex;
    /**
     * Created at construction, before onCreate; the same listener instance serves the add button,
     * the back icon and the settings icon.
     */
    View.OnClickListener clickListener = new ToolbarClickListener(this);
    private ListView listView;
    private ModeStore modeStore;
    private ImageView settingsIcon;
    private PowerSettingsHelper powerSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);

        // change font
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setTypeface(myTypeface);

        // init view
        modeStore = new ModeStore(getApplicationContext());
        modeList = null;
        modeList = modeStore.loadSaveModes();
        frameView = (FrameLayout) findViewById(R.id.frameview);
        addButton = (FloatingActionButton) findViewById(R.id.fab_add);
        addButton.setOnClickListener(clickListener);
        iconBack = (LinearLayout) findViewById(R.id.icon_back);
        iconBack.setOnClickListener(clickListener);

        listView = (ListView) findViewById(R.id.list_view_save_mode);
        // Loaded again rather than shared with modeList, so the two lists are separate objects.
        saveModes = modeStore.loadSaveModes();

        settingsIcon = (ImageView) findViewById(R.id.img_icon_setting);
        settingsIcon.setColorFilter(getResources().getColor(R.color.color_white));
        iconSetting = (LinearLayout) findViewById(R.id.icon_setting);
        iconSetting.setOnClickListener(clickListener);

        // applyTheme must come after addButton and frameView are looked up, because it colors
        // both.
        applyTheme();

        // init adapter
        if (modeStore.getValue("SAVE_IS_RUNNING").equals("true"))
            ((PowerMode) saveModes.get(Integer.parseInt(modeStore.getValue("SAVE_MODE_WILL_RUN")) - 1)).setActive(1);

        // The adapter is given the static saveModes list, so later changes to that list show after
        // notifyDataSetChanged.
        saveModeAdapter = new SaveModeAdapter(getApplicationContext(), R.layout.save_item, saveModes, -1);
        listView.setAdapter(saveModeAdapter);

        // set on list item click listener
        listView.setOnItemClickListener(new ModeItemClickListener(this));
        listView.setOnItemLongClickListener(new ModeItemLongClickListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));

        powerSettings = new PowerSettingsHelper(getApplicationContext());
    }

    /**
     * Reads THEMES as a number, copies the matching five colors into static ActivityQC fields,
     * then paints the status bar, fab and background from those fields. A value outside 1 to 6
     * matches no case and leaves whatever colors ActivityQC already holds.
     */
    public void applyTheme() {
        int ids = Integer.parseInt(modeStore.getValue("THEMES"));
        switch (ids) {
            case 1:
                ActivityQC.themeBackgroundColor = getResources().getColor(R.color.color_blue_grey_1);
                ActivityQC.themeStatusBarColor = getResources().getColor(R.color.color_blue_grey_2);
                ActivityQC.themeNormalColor = getResources().getColor(R.color.color_blue_grey_3);
                ActivityQC.themePressedColor = getResources().getColor(R.color.color_blue_grey_4);
                ActivityQC.themeRippleColor = getResources().getColor(R.color.color_blue_grey_5);
                break;
            case 2:
                ActivityQC.themeBackgroundColor = getResources().getColor(R.color.color_idigo_1);
                ActivityQC.themeStatusBarColor = getResources().getColor(R.color.color_idigo_2);
                ActivityQC.themeNormalColor = getResources().getColor(R.color.color_idigo_3);
                ActivityQC.themePressedColor = getResources().getColor(R.color.color_idigo_4);
                ActivityQC.themeRippleColor = getResources().getColor(R.color.color_idigo_5);
                break;
            case 3:
                ActivityQC.themeBackgroundColor = getResources().getColor(R.color.color_pink_1);
                ActivityQC.themeStatusBarColor = getResources().getColor(R.color.color_pink_2);
                ActivityQC.themeNormalColor = getResources().getColor(R.color.color_pink_3);
                ActivityQC.themePressedColor = getResources().getColor(R.color.color_pink_4);
                ActivityQC.themeRippleColor = getResources().getColor(R.color.color_pink_5);
                break;
            case 4:
                ActivityQC.themeBackgroundColor = getResources().getColor(R.color.color_deep_purole_1);
                ActivityQC.themeStatusBarColor = getResources().getColor(R.color.color_deep_purole_2);
                ActivityQC.themeNormalColor = getResources().getColor(R.color.color_deep_purole_3);
                ActivityQC.themePressedColor = getResources().getColor(R.color.color_deep_purole_4);
                ActivityQC.themeRippleColor = getResources().getColor(R.color.color_deep_purole_5);
                break;
            case 5:
                ActivityQC.themeBackgroundColor = getResources().getColor(R.color.color_cyan_1);
                ActivityQC.themeStatusBarColor = getResources().getColor(R.color.color_cyan_2);
                ActivityQC.themeNormalColor = getResources().getColor(R.color.color_cyan_3);
                ActivityQC.themePressedColor = getResources().getColor(R.color.color_cyan_4);
                ActivityQC.themeRippleColor = getResources().getColor(R.color.color_cyan_5);
                break;

            case 6:
                ActivityQC.themeBackgroundColor = getResources().getColor(R.color.color_blue_1);
                ActivityQC.themeStatusBarColor = getResources().getColor(R.color.color_blue_2);
                ActivityQC.themeNormalColor = getResources().getColor(R.color.color_blue_3);
                ActivityQC.themePressedColor = getResources().getColor(R.color.color_blue_4);
                ActivityQC.themeRippleColor = getResources().getColor(R.color.color_blue_5);
                break;

        }

        // From Lollipop the window colors the status bar itself; on older versions a placeholder
        // view under a translucent status bar is colored instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ActivityQC.themeStatusBarColor);
        } else {
            tintStatusBar(findViewById(R.id.statusBarBackground), ActivityQC.themeStatusBarColor);
        }

        addButton.setColorNormal(ActivityQC.themeNormalColor);
        addButton.setColorPressed(ActivityQC.themePressedColor);
        addButton.setColorRipple(ActivityQC.themeRippleColor);
        frameView.setBackgroundColor(ActivityQC.themeBackgroundColor);

    }

    /**
     * Sends the chosen mode and its index to AddModeActivity; request code 6 routes the answer to
     * onActivityResult, which uses the returned position to replace the list item. putExtra with a
     * PowerMode compiles only if PowerMode is Parcelable or Serializable.
     */
    public void openEditMode(int position) {
        // get power mode
        PowerMode m = (PowerMode) saveModes.get(position);
        Intent i = new Intent(getApplicationContext(), AddModeActivity.class);
        i.putExtra("EDIT_MODE", m);
        i.putExtra("EDIT_MODE_POSITION", position);
        startActivityForResult(i, 6);
    }

    /**
     * Below KitKat nothing happens, so the status bar keeps its system color. From KitKat the
     * status bar is made translucent and the given view is sized to the status bar height, so its
     * color shows in that area.
     */
    public void tintStatusBar(View view, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int height = getStatusBarHeight();
            view.getLayoutParams().height = height;
            view.setBackgroundColor(color);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; if the lookup finds no id, 0 is
     * returned, which gives the tint view no height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Removes the mode from both the in-memory list and the store, then keeps the 1-based run
     * marker pointing at the same mode. With the marker at 3, deleting index 0 gives 2, deleting
     * index 2 (the marked mode) resets it to 1, and deleting index 4 leaves it at 3.
     * SAVE_IS_RUNNING is not touched.
     */
    public void deleteMode(int position) {
        // remove in list
        PowerMode pm = (PowerMode) saveModes.remove(position);
        // remove mode in saved list
        modeStore.removeMode(pm.getId());
        // check is save mode running now?
        int willRun = Integer.parseInt(modeStore.getValue("SAVE_MODE_WILL_RUN"));
        if (position + 1 == willRun) {
            modeStore.setValue("SAVE_MODE_WILL_RUN", "1");
        } else if (position + 1 < willRun) {
            // a mode above the marked one is gone, so the marked one moves up a place
            modeStore.setValue("SAVE_MODE_WILL_RUN", "" + (willRun - 1));
        }
        // update listview
        saveModeAdapter.notifyDataSetChanged();
    }

    /**
     * Marks only the mode at selectedPosition active, records it as running with a 1-based marker
     * (index 0 stores "1"), then pushes its settings. For Wi-Fi, Bluetooth, sync and mobile data
     * only "0" acts, turning the feature off; any other value leaves the device as it is, so this
     * never switches them on.
     */
    public void applyRunningMode() {
        // onDestroy nulls powerSettings and onCreate sets it, so it is rebuilt here if needed.
        if (powerSettings == null)
            powerSettings = new PowerSettingsHelper(getApplicationContext());

        for (int i = 0; i < saveModes.size(); i++) {
            if (i == selectedPosition) {
                ((PowerMode) saveModes.get(i)).setActive(1);
            } else {
                ((PowerMode) saveModes.get(i)).setActive(0);
            }
        }
        // save status is running
        modeStore.setValue("SAVE_IS_RUNNING", "true");
        modeStore.setValue("SAVE_MODE_WILL_RUN", "" + (selectedPosition + 1));
        // update adapter
        saveModeAdapter.notifyDataSetChanged();

        // apply setting
        if (((PowerMode) saveModes.get(selectedPosition)).getWifi().equals("0")) {
            powerSettings.setWifiEnabled(false);
        }
        if (((PowerMode) saveModes.get(selectedPosition)).getBluetooth().equals("0")) {
            powerSettings.setBluetoothEnabled(false);
        }
        if (((PowerMode) saveModes.get(selectedPosition)).getSync().equals("0")) {
            powerSettings.setSyncEnabled(false);
        }
        if (((PowerMode) saveModes.get(selectedPosition)).getMobileData().equals("0")) {
            powerSettings.setMobileDataEnabled(false);
        }
        // "0", "1" and "2" map to silent, vibrate and normal; any other value leaves the ringer
        // alone.
        if (((PowerMode) saveModes.get(selectedPosition)).getRingerMode().equals("0")) {
            powerSettings.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getRingerMode().equals("1")) {
            powerSettings.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getRingerMode().equals("2")) {
            powerSettings.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }

        // Only "0" and "1" are passed on; any other value leaves haptic feedback unchanged.
        if (((PowerMode) saveModes.get(selectedPosition)).getHaptic().equals("0")) {
            powerSettings.setHapticFeedback(0);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getHaptic().equals("1")) {
            powerSettings.setHapticFeedback(1);
        }

        // screen timeout in milliseconds
        if (((PowerMode) saveModes.get(selectedPosition)).getScreenTimeout().equals("15s")) {
            powerSettings.setScreenTimeout(15 * 1000);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getScreenTimeout().equals("30s")) {
            powerSettings.setScreenTimeout(30 * 1000);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getScreenTimeout().equals("1m")) {
            powerSettings.setScreenTimeout(60 * 1000);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getScreenTimeout().equals("2m")) {
            powerSettings.setScreenTimeout(120 * 1000);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getScreenTimeout().equals("5m")) {
            powerSettings.setScreenTimeout(300 * 1000);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getScreenTimeout().equals("10m")) {
            powerSettings.setScreenTimeout(600 * 1000);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getScreenTimeout().equals("30m")) {
            powerSettings.setScreenTimeout(30 * 60 * 1000);
        }

        // "1000" selects automatic brightness instead of a fixed level. The percentage labels pass
        // their number straight through, so "50%" becomes level 50.
        if (((PowerMode) saveModes.get(selectedPosition)).getBrightness().equals("1000")) {
            powerSettings.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getBrightness().equals("10%")) {
            powerSettings.setBrightnessLevel(10);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getBrightness().equals("20%")) {
            powerSettings.setBrightnessLevel(20);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getBrightness().equals("30%")) {
            powerSettings.setBrightnessLevel(30);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getBrightness().equals("50%")) {
            powerSettings.setBrightnessLevel(50);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getBrightness().equals("80%")) {
            powerSettings.setBrightnessLevel(80);
        } else if (((PowerMode) saveModes.get(selectedPosition)).getBrightness().equals("100%")) {
            powerSettings.setBrightnessLevel(100);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 comes from openEditMode. The result code is not checked; a null intent
        // returns early.
        if (requestCode == 6) {
            if (data == null)
                return;

            // RESULT_MODE 1 means an existing mode was edited, and 2 means a new one was added.
            int resultMode = data.getExtras().getInt("RESULT_MODE");
            if (resultMode == 1) {
                // get location and mode
                int pos = data.getExtras().getInt("RESULT_MODE_POSITION");
                ModeStore m = new ModeStore(getApplicationContext());
                // The whole store is reloaded and the item at pos is taken from it, which relies
                // on the store keeping modes in the same order as saveModes.
                ArrayList newList = m.loadSaveModes();
                saveModes.set(pos, (PowerMode) newList.get(pos));
                saveModeAdapter.notifyDataSetChanged();
            }

            if (resultMode == 2) {
                // append the newly added mode
                ModeStore m = new ModeStore(getApplicationContext());
                ArrayList newList = m.loadSaveModes();
                // Takes the last stored mode, relying on the store appending new modes at the end.
                saveModes.add((PowerMode) newList.get(newList.size() - 1));
                saveModeAdapter.notifyDataSetChanged();
            }
        }
        // No method in this class starts request code 2. When it returns,
        // ActivityQC.recreateNeeded decides between rebuilding the activity and just reapplying
        // the theme colors.
        if (requestCode == 2) {
            if (ActivityQC.recreateNeeded)
                recreate();
            else {
                applyTheme();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity and hands the
        // result on.
        setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
        // Called after finishing so the given animations replace the default exit transition.
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        // The static list and adapter are released only if this instance's list view still uses
        // them.
        if (listView.getAdapter() == saveModeAdapter) {
            if (saveModes != null)
                saveModes.clear();
            saveModes = null;
            saveModeAdapter = null;
        }
        // Drops references so the helper, store and icon view are not held after destruction.
        powerSettings = null;
        modeStore = null;
        settingsIcon = null;
        if (modeList != null)
            modeList.clear();
        modeList = null;
        super.onDestroy();
    }

}

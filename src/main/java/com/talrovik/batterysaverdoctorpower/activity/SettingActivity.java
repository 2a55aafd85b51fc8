/*
 * The main settings screen, plus the theme and switch helpers the other settings screens share.
 * onCreate routes eighteen rows to one SettingClickListener, draws the skill switch and applies
 * the theme. applyTheme copies one THEME_COLORS row into ActivityQC's static colour fields, and
 * paintTheme reads those fields. Every screen that calls paintTheme therefore gets the colours set
 * by the latest applyTheme in the process. showSwitch draws any switch from its stored string.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrovik.batterysaverdoctorpower.ActivityQC;
import com.talrovik.batterysaverdoctorpower.ModeEditDialog;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;

/**
 * The main settings screen; SettingClickListener handles its rows.
 */
public class SettingActivity extends Activity {

    // background, status bar, normal, pressed and ripple colours of THEMES 1..6
    static final int[][] THEME_COLORS = {
            {R.color.color_blue_grey_1, R.color.color_blue_grey_2, R.color.color_blue_grey_3, R.color.color_blue_grey_4, R.color.color_blue_grey_5},
            {R.color.color_idigo_1, R.color.color_idigo_2, R.color.color_idigo_3, R.color.color_idigo_4, R.color.color_idigo_5},
            {R.color.color_pink_1, R.color.color_pink_2, R.color.color_pink_3, R.color.color_pink_4, R.color.color_pink_5},
            {R.color.color_deep_purole_1, R.color.color_deep_purole_2, R.color.color_deep_purole_3, R.color.color_deep_purole_4, R.color.color_deep_purole_5},
            {R.color.color_cyan_1, R.color.color_cyan_2, R.color.color_cyan_3, R.color.color_cyan_4, R.color.color_cyan_5},
            {R.color.color_blue_1, R.color.color_blue_2, R.color.color_blue_3, R.color.color_blue_4, R.color.color_blue_5}};

    public ModeStore settings;
    public ModeEditDialog modeDialog;
    ImageView skillIcon;
    ImageView notifiIcon;
    ImageView screenLockIcon;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        settings = new ModeStore(getApplicationContext());
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The same receiver class DeviceAdminActivity registers, so isAdminActive here shows
        // whether that screen's admin grant is in force.
        adminComponent = new ComponentName(this, DeviceAdminActivity.AdminReceiver.class);

        SettingClickListener clickListener = new SettingClickListener(this);
        int[] rows = {R.id.icon_back, R.id.fl_get_pro, R.id.fl_fast_charge, R.id.fl_save_mode, R.id.fl_skill_app,
                R.id.fl_app_ignore, R.id.fl_open_notification, R.id.fl_open_notification_btn_on_off, R.id.fl_screen_lock,
                R.id.fl_screen_lock_btn, R.id.fl_button_widget, R.id.fl_temp, R.id.fl_themes, R.id.fl_language,
                R.id.fl_rate_us, R.id.fl_share, R.id.fl_more_app, R.id.fl_help};
        // Each id must exist in activity_setting: findViewById would return null, and
        // setOnClickListener would then throw.
        for (int id : rows)
            findViewById(id).setOnClickListener(clickListener);

        skillIcon = (ImageView) findViewById(R.id.img_skill_app);
        // These two ids are clickable rows in the list above and also the icons drawn for those
        // rows' state.
        notifiIcon = (ImageView) findViewById(R.id.fl_open_notification_btn_on_off);
        screenLockIcon = (ImageView) findViewById(R.id.fl_screen_lock_btn);
        // Drawn only here; SKILL_WHEN_TURN_OFF has no default, so it shows off until another value
        // is stored.
        showSwitch(skillIcon, settings.getValue("SKILL_WHEN_TURN_OFF"));
        applyTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the notification settings screen may have switched it
        showSwitch(notifiIcon, settings.getValue("SHOW_NOTIFI_TOOLBAR"));
        // the admin may have been granted or given up while another screen was in front
        screenLockIcon.setImageResource(devicePolicyManager.isAdminActive(adminComponent) ? R.drawable.setting_on : R.drawable.setting_off);
    }

    /**
     * Sets ActivityQC's theme colours from THEMES and repaints this screen in them.
     */
    public void applyTheme() {
        // THEMES is 1-based: the default "1" picks row 0 (blue grey) and "3" picks row 2 (pink). A
        // value outside 1 to 6 throws ArrayIndexOutOfBoundsException.
        int[] colors = THEME_COLORS[Integer.parseInt(settings.getValue("THEMES")) - 1];
        // The resources are turned into colour ints here, so ActivityQC holds ready colours rather
        // than resource ids.
        ActivityQC.themeBackgroundColor = getResources().getColor(colors[0]);
        ActivityQC.themeStatusBarColor = getResources().getColor(colors[1]);
        ActivityQC.themeNormalColor = getResources().getColor(colors[2]);
        ActivityQC.themePressedColor = getResources().getColor(colors[3]);
        ActivityQC.themeRippleColor = getResources().getColor(colors[4]);
        paintTheme(this);
    }

    /**
     * Paints a settings screen's title bar and status bar in ActivityQC's theme colours.
     */
    static void paintTheme(Activity screen) {
        // The screen's layout needs a view with id header, or this throws.
        screen.findViewById(R.id.header).setBackgroundColor(ActivityQC.themeBackgroundColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = screen.getWindow();
            // setStatusBarColor takes effect only with this flag; below Lollipop the status bar
            // keeps its default colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ActivityQC.themeStatusBarColor);
        }
    }

    /**
     * Shows a switch setting: only "false" reads as off.
     */
    static void showSwitch(ImageView icon, String value) {
        // Any value other than exactly "false", including "true", shows on.
        icon.setImageResource(value.equals("false") ? R.drawable.setting_off : R.drawable.setting_on);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }
}

/*
 * Robolectric tests that drive the settings screens by clicking views and picking items in list
 * dialogs, then check the started intents, the values written to the store, the switch icons and
 * the broadcasts. The helpers cover each step of a check: start builds a screen, click taps a view
 * and returns what it launched, pick answers the latest dialog, and broadcastMode reads the last
 * broadcast. The store field reads the same application storage the activities write, so its
 * values show what each tap saved. Tests that set the static recreate flag in ActivityQC clear it
 * before ending.
 */
package com.talrovik.batterysaverdoctorpower;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.activity.*;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application the activities use, so reads here see what the screens
     * persisted.
     */
    ModeStore store = new ModeStore(app);

    <T extends Activity> T start(Class<T> c, Intent i) {
        // setup carries the activity through creation to a resumed, visible state, so click
        // listeners are already bound.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    <T extends Activity> T start(Class<T> c) {
        return start(c, null);
    }

    static int icon(Activity a, int id) {
        // Compares the resource id the drawable was inflated from, so tests can assert on
        // R.drawable ids rather than pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Consumes the queued start, so each check sees only its own click; a click that starts
        // nothing returns null, which the device-admin test relies on.
        return shadowOf(a).getNextStartedActivity();
    }

    static void pick(int which) {
        // which is the zero-based position in the dialog's item list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    int broadcastMode() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast matters; it must be a notification update, and a missing mode
        // extra reads as 0 and so fails any check for 1 or 2.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("NOTIFICATION_UPDATE", last.getAction());
        return last.getIntExtra("NOTIFICATION_UPDATE_MODE", 0);
    }

    @Test
    public void settingsRowsDoWhatTheySay() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = controller.get();
        // Each pair is a row id and the activity it must open; both screen-lock rows lead to the
        // same admin screen.
        Object[][] screens = {{R.id.fl_fast_charge, FastChargeSettingActivity.class}, {R.id.fl_save_mode, SaveModeSettingActivity.class},
                {R.id.fl_app_ignore, IgnoreAppActivity.class}, {R.id.fl_open_notification, NotifiSettingActivity.class},
                {R.id.fl_screen_lock, DeviceAdminActivity.class}, {R.id.fl_screen_lock_btn, DeviceAdminActivity.class}};
        for (Object[] s : screens)
            assertEquals(((Class) s[1]).getName(), click(a, (Integer) s[0]).getComponent().getClassName());
        String pkg = "id=" + app.getPackageName();
        // Each triple is a row id, the expected intent action and a fragment that must appear in
        // the data URI; the rate link must carry this package's "id=" query.
        Object[][] links = {{R.id.fl_get_pro, Intent.ACTION_VIEW, "play.google"}, {R.id.fl_rate_us, Intent.ACTION_VIEW, pkg},
                {R.id.fl_more_app, Intent.ACTION_VIEW, "developer"}, {R.id.fl_help, Intent.ACTION_SENDTO, "mailto:"}};
        for (Object[] l : links) {
            Intent i = click(a, (Integer) l[0]);
            assertEquals(l[1], i.getAction());
            assertTrue(i.getDataString().contains((String) l[2]));
        }
        assertTrue(click(a, R.id.fl_share).getStringExtra(Intent.EXTRA_TEXT).contains(pkg));

        // Toggling the row stores the switch as the text "true" or "false" and swaps the row icon
        // to match.
        click(a, R.id.fl_skill_app);
        assertEquals("true", store.getValue("SKILL_WHEN_TURN_OFF"));
        assertEquals(R.drawable.setting_on, icon(a, R.id.img_skill_app));
        click(a, R.id.fl_open_notification_btn_on_off);
        assertEquals("false", store.getValue("SHOW_NOTIFI_TOOLBAR"));
        assertEquals(R.drawable.setting_off, icon(a, R.id.fl_open_notification_btn_on_off));
        // Switching the toolbar notification off also broadcasts mode 2.
        assertEquals(2, broadcastMode());
        // Turning it back on from a separate notification screen only shows here after pause and
        // resume, so the settings screen must re-read the store on resume.
        click(start(NotifiSettingActivity.class), R.id.btn_notifi_on_off);
        controller.pause().resume();
        assertEquals(R.drawable.setting_on, icon(a, R.id.fl_open_notification_btn_on_off));

        click(a, R.id.fl_button_widget);
        // The first widget choice pins a shortcut whose intent opens the device-admin screen.
        pick(0);
        Intent shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        assertEquals(DeviceAdminActivity.class.getName(), shortcut.getComponent().getClassName());
        click(a, R.id.fl_temp);
        pick(1);
        // The dialog position plus one is stored: item 1 saves "2".
        assertEquals("2", store.getValue("TEMP_UNIT"));
        click(a, R.id.fl_themes);
        pick(2);
        // Theme item 2 stores "3" and repaints the header in that theme's colour at once.
        assertEquals("3", store.getValue("THEMES"));
        assertEquals(app.getColor(R.color.color_pink_1), ((ColorDrawable) a.findViewById(R.id.header).getBackground()).getColor());
        click(a, R.id.fl_language);
        pick(0);
        assertEquals("en", store.getValue("LANGUAGE"));
        // Picking a language sets the static recreate flag; it is cleared because the static
        // outlives this test.
        assertTrue(ActivityQC.recreateNeeded);
        ActivityQC.recreateNeeded = false;
    }

    @Test
    public void saverSettingsShowAndStoreChoices() {
        SaveModeSettingActivity a = start(SaveModeSettingActivity.class);
        // A fresh store shows the default trigger level of 20%.
        assertEquals("20%", a.savingWhenText.getText().toString());
        click(a, R.id.ll_saving_mode_content);
        pick(1);
        assertEquals("2", store.getValue("SAVE_MODE_WILL_RUN"));
        assertEquals(app.getString(R.string.mode_name_sleep), a.savingModeText.getText().toString());
        click(a, R.id.ll_saving_when_content);
        // Item 3 in the level list is stored with its percent sign, as "30%".
        pick(3);
        assertEquals("30%", store.getValue("BATTERY_SAVE_LEVEL"));
        assertEquals("30%", a.savingWhenText.getText().toString());
        click(a, R.id.ll_auto_start_save_mode);
        click(a, R.id.ll_auto_open_save_mode_on);
        assertEquals("true", store.getValue("AUTO_RUN_BATTERY_SAVE"));
        assertEquals("true", store.getValue("AUTO_OPEN_BATTERY_SAVE"));
        assertEquals(R.drawable.setting_on, icon(a, R.id.img_auto_open_save_mode));
    }

    @Test
    public void fastChargeSwitches() {
        FastChargeSettingActivity a = start(FastChargeSettingActivity.class);
        // Both fast-charge switches start off in a fresh store; each click turns one on.
        assertEquals(R.drawable.setting_off, icon(a, R.id.img_auto_run_fast_charge));
        click(a, R.id.ll_auto_run_fast_charge);
        click(a, R.id.ll_auto_open_battery_doctor);
        assertEquals("true", store.getValue("AUTO_RUN_FAST_CHARGE"));
        // The key is spelled exactly as the screen writes it.
        assertEquals("true", store.getValue("AUTO_OPEN_BATTERY_DOCTTOR"));
        assertEquals(R.drawable.setting_on, icon(a, R.id.img_auto_open_battery_doctor));
    }

    @Test
    public void notificationSettings() {
        NotifiSettingActivity a = start(NotifiSettingActivity.class);
        click(a, R.id.btn_icon_notifi_type_2);
        // Choosing the second icon style broadcasts mode 1, while turning the notification off
        // below broadcasts mode 2.
        assertEquals(1, broadcastMode());
        click(a, R.id.btn_notifi_type_2);
        assertEquals("2", store.getValue("NOTIFI_ICON_TYPE"));
        assertEquals("2", store.getValue("NOTIFI_TYPE"));
        assertEquals(R.drawable.setting_on, icon(a, R.id.img_notifi_type_2));
        // The two layout rows act as a radio pair: selecting type 2 clears type 1's mark.
        assertEquals(R.drawable.setting_off, icon(a, R.id.img_notifi_type_1));
        click(a, R.id.btn_notifi_on_off);
        assertEquals(2, broadcastMode());
        assertEquals("false", store.getValue("SHOW_NOTIFI_TOOLBAR"));
        // While the notification is off, the option rows stop taking clicks.
        assertFalse(a.findViewById(R.id.btn_icon_notifi_type_1).isClickable());
        assertEquals(R.drawable.setting_off, icon(a, R.id.img_notifi_on_off));
        // a new screen keeps the choices closed while off
        assertFalse(start(NotifiSettingActivity.class).findViewById(R.id.btn_notifi_type_2).isClickable());
    }

    @Test
    public void ignoreListTapsPutAppsOnAndOff() throws Exception {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        // Three installed packages each get a running service; the app's own package is among them
        // but must not be listed.
        for (String p : new String[] {"com.example.mail", "com.example.music", app.getPackageName()}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = p;
            info.applicationInfo.name = p;
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
            s.service = new ComponentName(p, p + ".Sync");
            s.process = p + ":sync";
            services.add(s);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
        IgnoreAppActivity a = start(IgnoreAppActivity.class);
        ListView list = a.findViewById(R.id.list_view_running_app);
        // The list is filled off the main thread: wait up to 100 rounds of 50 ms, idling the main
        // looper so the posted adapter lands.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the two other apps are listed; the app's own process is left out.
        assertEquals(2, list.getAdapter().getCount());
        // populateItems creates the row views so item clicks and child lookups work.
        shadowOf(list).populateItems();
        String first = ((com.talrovik.batterysaverdoctorpower.adapter.CacheItem) list.getAdapter().getItem(0)).getProcessName();
        shadowOf(list).performItemClick(0);
        // A tap adds the row's process name to the ignore list.
        assertEquals(first, store.getIgnoreList().get(0));
        shadowOf(list).populateItems();
        ImageView mark = list.getChildAt(0).findViewById(R.id.img_app_ignored);
        assertEquals(R.drawable.setting_on, shadowOf(mark.getDrawable()).getCreatedFromResId());
        // A second tap on the same row removes it, leaving the list empty.
        shadowOf(list).performItemClick(0);
        assertTrue(store.getIgnoreList().isEmpty());
    }

    @Test
    public void onlyFalseReadsAsOff() {
        // Any stored value other than "false" reads as on, here both "yes" and an empty string.
        store.setValue("SKILL_WHEN_TURN_OFF", "yes");
        store.setValue("AUTO_RUN_FAST_CHARGE", "");
        SettingActivity s = start(SettingActivity.class);
        assertEquals(R.drawable.setting_on, icon(s, R.id.img_skill_app));
        click(s, R.id.fl_skill_app);
        // Toggling from such a value writes "false", the only value that reads as off.
        assertEquals("false", store.getValue("SKILL_WHEN_TURN_OFF"));
        FastChargeSettingActivity f = start(FastChargeSettingActivity.class);
        assertEquals(R.drawable.setting_on, icon(f, R.id.img_auto_run_fast_charge));
        click(f, R.id.ll_auto_run_fast_charge);
        assertEquals("false", store.getValue("AUTO_RUN_FAST_CHARGE"));
    }

    @Test
    public void deviceAdminAsksThenLocksAndSettingsGivesItUp() {
        // Sent with KILL set to false, the way the settings rows open this screen.
        Intent fromSettings = new Intent().putExtra("KILL", false);
        DeviceAdminActivity ask = start(DeviceAdminActivity.class, fromSettings);
        // Without an active admin, the screen asks the system to enable its own receiver.
        Intent request = shadowOf(ask).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(DeviceAdminActivity.AdminReceiver.class.getName(), admin.getClassName());

        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Once the admin is active, the screen finishes without starting anything and, because
        // KILL is false, leaves the process alive.
        shadowOf(dpm).setActiveAdmin(admin);
        DeviceAdminActivity lock = start(DeviceAdminActivity.class, fromSettings);
        assertTrue(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        SettingActivity s = start(SettingActivity.class);
        // The settings lock button reflects the admin state; tapping it starts nothing, removes
        // the admin and turns the icon off.
        assertEquals(R.drawable.setting_on, icon(s, R.id.fl_screen_lock_btn));
        assertNull(click(s, R.id.fl_screen_lock_btn));
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(R.drawable.setting_off, icon(s, R.id.fl_screen_lock_btn));

        // A recreate, as for a configuration change, does not end the process even without the
        // extra.
        Robolectric.buildActivity(DeviceAdminActivity.class).setup().recreate();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // the home-screen shortcut sends no KILL extra, so the process ends with the screen
        Robolectric.buildActivity(DeviceAdminActivity.class).setup().destroy();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

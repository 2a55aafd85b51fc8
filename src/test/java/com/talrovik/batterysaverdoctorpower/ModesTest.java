/*
 * Robolectric tests for the power-mode list and its editor. BatterySaverActivity lists three
 * preset modes followed by the modes saved in ModeStore. A tap confirmed in a dialog applies a
 * mode to Wi-Fi, Bluetooth, sync, mobile data, ringer, haptics and screen settings and records it
 * as running. A long press offers edit or delete on saved modes only. The tests share ModeStore
 * with the screens and seed modes directly through it. They drive AddModeActivity by hand and hand
 * its result back to the list screen. The running mode is kept as a one-based position string
 * under SAVE_MODE_WILL_RUN.
 */
package com.talrovik.batterysaverdoctorpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nispok.snackbar.SnackbarManager;
import com.talrovik.batterysaverdoctorpower.activity.AddModeActivity;
import com.talrovik.batterysaverdoctorpower.activity.BatterySaverActivity;
import com.talrovik.batterysaverdoctorpower.activity.SaveModeSettingActivity;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;
import com.talrovik.batterysaverdoctorpower.util.PowerMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ModeStore store = new ModeStore(app);

    /**
     * Idling after setup lets the list screen's posted work run before the test reads its rows.
     */
    private BatterySaverActivity saver() {
        BatterySaverActivity a = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.list_view_save_mode);
    }

    /**
     * Builds a fresh row view from the adapter instead of reading on-screen children, so rows that
     * are off screen or not yet laid out can be checked too.
     */
    private String row(ListView l, int i) {
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.tv_mode_name)).getText().toString();
    }

    private boolean active(ListView l, int i) {
        return ((RadioButton) l.getAdapter().getView(i, null, l).findViewById(R.id.rb_mode_active)).isChecked();
    }

    // a new mode keeps PowerMode's defaults: radios "1"
    private void addMode(String name) {
        PowerMode m = new PowerMode();
        m.setName(name);
        store.save(m, false, 0);
    }

    private String snackbar() {
        idle();
        return SnackbarManager.getCurrentSnackbar().getText().toString();
    }

    private AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * A tap first shows a confirmation dialog; only its positive button applies the mode.
     */
    private void tap(BatterySaverActivity a, int position) {
        list(a).performItemClick(null, position, position);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void longPress(BatterySaverActivity a, int position) {
        // Calls the long-click listener directly with a null view, since the code under test is
        // reached through the position.
        list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, position, position);
    }

    private EditText name(Activity add) {
        return (EditText) add.findViewById(R.id.et_mode_name);
    }

    /**
     * Forwards the editor's result to the list screen as onActivityResult would. Returns null when
     * the editor set no result, as happens for an empty name.
     */
    private Intent done(BatterySaverActivity a, AddModeActivity add, Intent request) {
        add.findViewById(R.id.btn_done).performClick();
        Intent result = shadowOf(add).getResultIntent();
        if (result != null)
            shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
        return result;
    }

    @Test
    public void listsPresetsThenOwnModesAndMarksRunning() {
        ListView l = list(saver());
        // Three presets with nothing running, so neither row 0 nor row 2 shows as active.
        assertEquals(3, l.getCount());
        assertEquals(app.getString(R.string.mode_name_long_life), row(l, 0));
        assertFalse(active(l, 0) || active(l, 2));

        addMode("Mine");
        store.setValue("SAVE_IS_RUNNING", "true");
        // SAVE_MODE_WILL_RUN is one-based, so "4" marks row 3, the first saved mode.
        store.setValue("SAVE_MODE_WILL_RUN", "4");
        l = list(saver());
        assertEquals(4, l.getCount());
        assertEquals("Mine", row(l, 3));
        assertTrue(active(l, 3));
    }

    @Test
    public void tapAppliesModeToDevice() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The radios start enabled, so the preset's "0" values can be seen switching them off.
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        BatterySaverActivity a = saver();
        tap(a, 1);
        // Row 1 is the second preset; its confirmation dialog names the 15 s timeout before the
        // mode is applied.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(app.getString(R.string.timeout_15s)));
        // preset 2: 10%, 15s, radios "0", ringer silent, haptic off
        assertEquals("true", store.getValue("SAVE_IS_RUNNING"));
        assertEquals("2", store.getValue("SAVE_MODE_WILL_RUN"));
        assertTrue(active(list(a), 1));
        assertFalse(active(list(a), 0));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertFalse(((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled());
        // Ringer mode 0 is RINGER_MODE_SILENT and brightness mode 0 is manual. The manual level is
        // expected to be 25 on the 0–255 scale for this preset.
        assertEquals(0, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertEquals(0, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(25, system(Settings.System.SCREEN_BRIGHTNESS));
    }

    private int system(String name) {
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    @Test
    public void longPressFixedRefusesOtherEditsOrDeletes() {
        addMode("Mine");
        BatterySaverActivity a = saver();
        // Row 0 is a preset, so a long press only shows the fixed-mode snackbar, with no dialog
        // and no editor started.
        longPress(a, 0);
        assertEquals(app.getString(R.string.it_is_fixed_mode), snackbar());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(a).getNextStartedActivity());

        longPress(a, 3);
        // Dialog item 0 edits. The list screen starts the editor for a result with the mode, and
        // the editor opens with its name filled in. RESULT_MODE 1 marks an edit, and the renamed
        // mode replaces the old one at the same position.
        shadowOf(dialog()).clickOnItem(0);
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        AddModeActivity edit = Robolectric.buildActivity(AddModeActivity.class, req).setup().get();
        assertEquals("Mine", name(edit).getText().toString());
        name(edit).setText("Renamed");
        assertEquals(1, done(a, edit, req).getIntExtra("RESULT_MODE", -1));
        assertEquals("Renamed", row(list(a), 3));
        assertEquals("Renamed", ((PowerMode) store.loadSaveModes().get(3)).getName());

        longPress(a, 3);
        // Item 1 deletes the saved mode, leaving only the presets in both the list and the store.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(3, list(a).getCount());
        assertEquals(3, store.loadSaveModes().size());
    }

    @Test
    public void addButtonAddsModeEmptyNameRefusedBackReturnsZero() {
        BatterySaverActivity a = saver();
        a.findViewById(R.id.fab_add).performClick();
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddModeActivity.class.getName(), req.getComponent().getClassName());
        AddModeActivity add = Robolectric.buildActivity(AddModeActivity.class, req).setup().get();
        // With an empty name the done click sets no result, shows a snackbar and stores nothing.
        assertNull(done(a, add, req));
        assertEquals(app.getString(R.string.please_enter_name_mode), snackbar());
        assertEquals(3, store.loadSaveModes().size());

        name(add).setText("Trip");
        ((CheckBox) add.findViewById(R.id.cb_wifi)).setChecked(false);
        add.findViewById(R.id.fl_brightness).performClick();
        // Brightness item 4 is stored as "50%" and timeout item 2 as "1m". The unticked Wi-Fi box
        // is stored as "0".
        shadowOf(dialog()).clickOnItem(4);
        add.findViewById(R.id.fl_screen_time_out).performClick();
        shadowOf(dialog()).clickOnItem(2);
        // RESULT_MODE 2 marks a new mode, which is appended after the presets at position 3.
        assertEquals(2, done(a, add, req).getIntExtra("RESULT_MODE", -1));
        PowerMode saved = (PowerMode) store.loadSaveModes().get(3);
        assertEquals("Trip", saved.getName());
        assertEquals("50%", saved.getBrightness());
        assertEquals("1m", saved.getScreenTimeout());
        assertEquals("0", saved.getWifi());
        assertEquals("Trip", row(list(a), 3));

        // When the editor is opened with no intent, the back icon finishes it with RESULT_MODE 0.
        AddModeActivity back = Robolectric.buildActivity(AddModeActivity.class).setup().get();
        back.findViewById(R.id.icon_back).performClick();
        assertEquals(0, shadowOf(back).getResultIntent().getIntExtra("RESULT_MODE", -1));
        assertTrue(back.isFinishing());
    }

    @Test
    public void addButtonHidesOnScrollDownSettingsOpensBackLeaves() {
        // Twenty saved modes make the list long enough to scroll.
        for (int i = 0; i < 20; i++)
            addMode("Mode " + i);
        ActivityController<BatterySaverActivity> c = Robolectric.buildActivity(BatterySaverActivity.class).setup();
        BatterySaverActivity a = c.get();
        View fab = a.findViewById(R.id.fab_add);
        list(a).setSelection(15);
        // The one-second idle lets the add button's hide and show animations finish before its
        // translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fab.getTranslationY() > 0);
        list(a).setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, fab.getTranslationY(), 0f);

        a.findViewById(R.id.icon_setting).performClick();
        assertEquals(SaveModeSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.icon_back).performClick();
        assertTrue(a.isFinishing());
        // reopened before the old screen is destroyed, the new one keeps its list
        BatterySaverActivity again = saver();
        c.pause().stop().destroy();
        tap(again, 1);
        assertEquals("2", store.getValue("SAVE_MODE_WILL_RUN"));
    }

    @Test
    public void labelsMapToCodesBothWays() {
        // Walks every timeout label; AddModeActivity.TIMEOUT_CODES[i] is the stored code that must
        // show as label i. Brightness "1000" must show as the auto string and "30%" as itself.
        // Both must be saved back unchanged.
        String[] labels = app.getResources().getStringArray(R.array.mode_timeout_options);
        addMode("Mine");
        for (int i = 0; i < labels.length; i++) {
            PowerMode m = (PowerMode) store.loadSaveModes().get(3);
            m.setTimeout(AddModeActivity.TIMEOUT_CODES[i]);
            String brightness = i == 0 ? "1000" : "30%";
            m.setBrightness(brightness);
            // EDIT_MODE carries the mode to edit. The done click alone updates the store here,
            // without a result being passed back to a list screen.
            Intent edit = new Intent(app, AddModeActivity.class).putExtra("EDIT_MODE", m);
            AddModeActivity add = Robolectric.buildActivity(AddModeActivity.class, edit).setup().get();
            assertEquals(labels[i], ((TextView) add.findViewById(R.id.tv_screen_time_out)).getText().toString());
            assertEquals(i == 0 ? app.getString(R.string.auto) : "30%", ((TextView) add.findViewById(R.id.tv_brightness)).getText().toString());
            add.findViewById(R.id.btn_done).performClick();
            PowerMode saved = (PowerMode) store.loadSaveModes().get(3);
            assertEquals(AddModeActivity.TIMEOUT_CODES[i], saved.getScreenTimeout());
            assertEquals(brightness, saved.getBrightness());
        }
    }

    @Test
    public void onlyZeroSwitchesRadiosOffAndIndexIsOneBased() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi and sync start off, and the saved mode keeps its radios at "1". Applying it must
        // leave them off, so only "0" acts on a radio.
        wifi.setWifiEnabled(false);
        ContentResolver.setMasterSyncAutomatically(false);
        addMode("All on");
        BatterySaverActivity a = saver();
        tap(a, 3);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        // Row 3 is stored as "4" and row 0 as "1", because positions are one-based.
        assertEquals("4", store.getValue("SAVE_MODE_WILL_RUN"));

        tap(a, 0);
        assertEquals("1", store.getValue("SAVE_MODE_WILL_RUN"));
        // A fresh screen reads the stored position back and marks row 0, not row 3.
        ListView l = list(saver());
        assertTrue(active(l, 0));
        assertFalse(active(l, 3));
    }

    private void delete(BatterySaverActivity a, int position) {
        longPress(a, position);
        shadowOf(dialog()).clickOnItem(1);
    }

    @Test
    public void deletingModesKeepsTheRunningMarkOnItsMode() {
        // A, B and C sit at rows 3, 4 and 5, so running C is stored as "6". Deleting A, above it,
        // shifts the stored position down to "5", so C stays marked.
        addMode("A");
        addMode("B");
        addMode("C");
        BatterySaverActivity a = saver();
        tap(a, 5);
        delete(a, 3);
        assertEquals("5", store.getValue("SAVE_MODE_WILL_RUN"));
        a = saver();
        assertEquals("C", row(list(a), 4));
        assertTrue(active(list(a), 4));
        // B at row 3 runs as "4", and deleting C below it leaves the position alone. Deleting B
        // itself falls back to "1", the first preset, while SAVE_IS_RUNNING stays "true".
        tap(a, 3);
        assertEquals("4", store.getValue("SAVE_MODE_WILL_RUN"));
        delete(a, 4);
        assertEquals("4", store.getValue("SAVE_MODE_WILL_RUN"));
        delete(a, 3);
        assertEquals("1", store.getValue("SAVE_MODE_WILL_RUN"));
        assertEquals("true", store.getValue("SAVE_IS_RUNNING"));
    }
}

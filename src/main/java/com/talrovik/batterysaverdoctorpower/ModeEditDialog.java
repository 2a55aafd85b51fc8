/*
 * Builds AlertDialogs for several screens. Each dialog takes the calling activity and writes its
 * result back into that activity's views or its settings store. The single-choice dialogs all go
 * through choose(), which ticks the entry equal to the current value and closes the dialog after
 * running the caller's listener. Numbered settings are stored as 1-based strings, so reads
 * subtract 1 and writes add 1. The mode summary builds a multiline message from PowerMode fields,
 * using AddModeActivity's label helpers.
 */
package com.talrovik.batterysaverdoctorpower;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.talrovik.batterysaverdoctorpower.activity.AddModeActivity;
import com.talrovik.batterysaverdoctorpower.activity.BatterySaverActivity;
import com.talrovik.batterysaverdoctorpower.activity.CleanActivity;
import com.talrovik.batterysaverdoctorpower.activity.CleanRAMActivity;
import com.talrovik.batterysaverdoctorpower.activity.DeviceAdminActivity;
import com.talrovik.batterysaverdoctorpower.activity.SaveModeSettingActivity;
import com.talrovik.batterysaverdoctorpower.activity.SettingActivity;
import com.talrovik.batterysaverdoctorpower.util.PowerMode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's dialogs: a power mode and its actions, the add screen's brightness and timeout
 * choices, and the choices of the settings screens.
 */
public class ModeEditDialog {

    // the screens a button widget can open, in the order of mode_widget_options
    private static final Class[] WIDGET_SCREENS = {DeviceAdminActivity.class, CleanRAMActivity.class, CleanActivity.class};

    /**
     * Used for strings, resources and dialog builders. AlertDialog needs an Activity context to
     * show.
     */
    private final Context context;

    public ModeEditDialog(Context context) {
        this.context = context;
    }

    /**
     * Shows the settings of a mode; Apply runs it.
     */
    public void showModeDialog(final BatterySaverActivity activity, PowerMode mode) {
        // Brightness and timeout codes go through AddModeActivity's helpers. timeoutLabel throws
        // if the stored code is not one of TIMEOUT_CODES, so the dialog never opens in that case.
        String message = line(R.string.mode_brightness, AddModeActivity.brightnessLabel(context, mode.getBrightness()))
                + line(R.string.mode_screen_timeout, AddModeActivity.timeoutLabel(context, mode.getScreenTimeout()))
                + line(R.string.mode_wifi, onOff(mode.getWifi()))
                + line(R.string.mode_bluetooth, onOff(mode.getBluetooth()))
                + line(R.string.mode_gps, onOff(mode.getGps()))
                + line(R.string.mode_sync, onOff(mode.getSync()))
                + line(R.string.mode_airplane, onOff(mode.getAirplane()))
                + line(R.string.mode_mobile_data, onOff(mode.getMobileData()))
                + line(R.string.mode_vibrate, onOff(mode.getHaptic()));
        // "" (or any other value) leaves the ringer as it is
        int ringer = Arrays.asList("0", "1", "2").indexOf(mode.getRingerMode());
        // Example: ringer "2" gives index 2, the third entry of mode_ringer_options. That array
        // needs at least three entries.
        if (ringer >= 0)
            message += line(R.string.mode_ringer, context.getResources().getStringArray(R.array.mode_ringer_options)[ringer]);

        // trim() removes the trailing newline that line() appends to the last entry.
        new AlertDialog.Builder(context)
                .setTitle(mode.getName())
                .setMessage(message.trim())
                .setPositiveButton(R.string.mode_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the activity is passed on; the mode shown in this dialog is not
                        // given to applyRunningMode.
                        activity.applyRunningMode();
                    }
                })
                .setNegativeButton(R.string.mode_cancel, null)
                .show();
    }

    private String line(int label, String value) {
        // Each entry ends in a newline, so the pieces joined in showModeDialog each sit on their
        // own line.
        return context.getString(label) + ": " + value + "\n";
    }

    private String onOff(String value) {
        // Only exactly "0" shows as off; "1", "" or any other text shows as on. A null value
        // throws here.
        return context.getString(value.equals("0") ? R.string.mode_off : R.string.mode_on);
    }

    /**
     * Offers to edit or delete the mode at position.
     */
    public void showModeActionsDialog(final BatterySaverActivity activity, final int position) {
        // The order fixes the indices: 0 is edit and 1 is delete, matching the which test below.
        String[] actions = {context.getString(R.string.mode_edit), context.getString(R.string.mode_delete)};
        // The title reads the static saveModes list, so position must be a valid index in it when
        // this dialog opens.
        new AlertDialog.Builder(context)
                .setTitle(((PowerMode) BatterySaverActivity.saveModes.get(position)).getName())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0)
                            activity.openEditMode(position);
                        else
                            activity.deleteMode(position);
                    }
                })
                .show();
    }

    public void showBrightnessDialog(final AddModeActivity activity, final String[] options) {
        // The field's current text decides the tick; text matching no option ticks nothing. The
        // label itself, not a code, is written back to the view.
        choose(R.string.mode_brightness, options, activity.brightnessText.getText().toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.brightnessText.setText(options[which]);
            }
        });
    }

    public void showTimeoutDialog(final AddModeActivity activity, final String[] options) {
        choose(R.string.mode_screen_timeout, options, activity.timeoutText.getText().toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.timeoutText.setText(options[which]);
            }
        });
    }

    /**
     * Picks the mode that saving runs; SAVE_MODE_WILL_RUN holds its 1-based position.
     */
    public void showSavingModeDialog(final SaveModeSettingActivity activity) {
        // The names keep the stored order, so position i in this list is stored as i + 1.
        ArrayList modes = activity.settings.loadSaveModes();
        String[] names = new String[modes.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = ((PowerMode) modes.get(i)).getName();
        // SAVE_MODE_WILL_RUN must parse as an int from 1 to the number of modes. Otherwise
        // parseInt or names[willRun - 1] throws before the dialog shows.
        int willRun = Integer.parseInt(activity.settings.getValue("SAVE_MODE_WILL_RUN"));
        choose(R.string.mode_saving_mode, names, names[willRun - 1], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: tapping the first mode stores "1". refreshViews then shows the new
                // choice.
                activity.settings.setValue("SAVE_MODE_WILL_RUN", "" + (which + 1));
                activity.refreshViews();
            }
        });
    }

    public void showSavingWhenDialog(final SaveModeSettingActivity activity) {
        final String[] levels = context.getResources().getStringArray(R.array.mode_saving_when_options);
        // BATTERY_SAVE_LEVEL holds the label text itself, not an index. The tick appears only when
        // the stored text equals one of the options.
        choose(R.string.mode_saving_when, levels, activity.settings.getValue("BATTERY_SAVE_LEVEL"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.settings.setValue("BATTERY_SAVE_LEVEL", levels[which]);
                activity.refreshViews();
            }
        });
    }

    // TEMP_UNIT 1 = °C, 2 = °F
    public void showTemperatureDialog(final SettingActivity activity) {
        chooseNumbered(R.string.mode_temperature, R.array.mode_temperature_options, activity, "TEMP_UNIT");
    }

    public void showThemeDialog(final SettingActivity activity) {
        chooseNumbered(R.string.mode_themes, R.array.mode_theme_options, activity, "THEMES");
    }

    // stores the 1-based number of the choice under key; a new theme is painted at once, and a
    // new temperature unit has the screen that opened settings made again
    private void chooseNumbered(int title, int options, final SettingActivity activity, final String key) {
        String[] labels = context.getResources().getStringArray(options);
        // The key must hold a number from 1 to the option count. For example, THEMES "2" ticks
        // labels[1].
        int current = Integer.parseInt(activity.settings.getValue(key));
        choose(title, labels, labels[current - 1], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.settings.setValue(key, "" + (which + 1));
                // A theme change repaints the settings screen at once. Any other key, here the
                // temperature unit, sets recreateNeeded so the screen that opened settings
                // recreates when it gets its result.
                if (key.equals("THEMES"))
                    activity.applyTheme();
                else
                    ActivityQC.recreateNeeded = true;
            }
        });
    }

    // the app has English strings only
    public void showLanguageDialog(final SettingActivity activity) {
        // Passing null ticks nothing, because indexOf(null) on these labels gives -1. Whichever
        // entry is tapped, LANGUAGE becomes "en" and recreateNeeded is set.
        choose(R.string.mode_language, context.getResources().getStringArray(R.array.mode_language_options), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.settings.setValue("LANGUAGE", "en");
                ActivityQC.recreateNeeded = true;
            }
        });
    }

    /**
     * Pins a home-screen shortcut to the chosen one-tap screen.
     */
    public void showButtonWidgetDialog() {
        final String[] labels = context.getResources().getStringArray(R.array.mode_widget_options);
        choose(R.string.mode_button_widget, labels, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The which index picks from WIDGET_SCREENS, so mode_widget_options must list its
                // labels in the same order, and a fourth label would index past the three screens.
                // setAction is needed because ShortcutInfo rejects an intent without an action.
                Intent open = new Intent(context, WIDGET_SCREENS[which]).setAction(Intent.ACTION_MAIN);
                // The label is also the shortcut id, so pinning the same screen again reuses that
                // id.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(context, labels[which])
                        .setShortLabel(labels[which])
                        .setIcon(Icon.createWithResource(context, R.drawable.icon_battery_full))
                        .setIntent(open)
                        .build();
                // ShortcutManager.requestPinShortcut needs API 26. The launcher may ask the user
                // to confirm, and the null argument means no callback on success.
                context.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
            }
        });
    }

    // a single-choice list with the current choice ticked; a tap runs onChoose and closes it
    private void choose(int title, String[] options, String current, final DialogInterface.OnClickListener onChoose) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(options, Arrays.asList(options).indexOf(current), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The caller's listener runs before dismiss, so the dialog is still open
                        // while it runs.
                        onChoose.onClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}

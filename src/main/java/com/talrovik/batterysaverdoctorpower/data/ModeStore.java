/*
 * Holds the app's settings and power modes. String settings go to the "settings" shared
 * preferences, with a default per key. Power modes and the ignore list live in two SQLite tables,
 * created with three fixed presets the first time the database is opened. Each database method
 * opens the database through the helper, runs one query or change and closes it again, so callers
 * never open or close it themselves.
 */
package com.talrovik.batterysaverdoctorpower.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.util.PowerMode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's store: string settings in shared preferences, and the power modes and the ignore list
 * (apps that the cleans leave alone) in SQLite.
 */
public class ModeStore extends SQLiteOpenHelper {

    /**
     * Keys missing here read as "false" until set, for example AUTO_RUN_FAST_CHARGE.
     */
    private static final HashMap<String, String> DEFAULTS = new HashMap<String, String>();

    static {
        DEFAULTS.put("SAVE_IS_RUNNING", "false");
        DEFAULTS.put("SAVE_MODE_WILL_RUN", "1");
        DEFAULTS.put("THEMES", "1");
        DEFAULTS.put("TEMP_UNIT", "1");
        DEFAULTS.put("BATTERY_SAVE_LEVEL", "20%");
        // Unlike the switches that have no default, the notification starts on.
        DEFAULTS.put("SHOW_NOTIFI_TOOLBAR", "true");
        DEFAULTS.put("NOTIFI_ICON_TYPE", "1");
        DEFAULTS.put("NOTIFI_TYPE", "1");
    }

    private final Context context;
    private final SharedPreferences prefs;

    public ModeStore(Context context) {
        // Version 1: onCreate runs only when battery_saver.db does not exist yet, and onUpgrade
        // runs only if this number is raised.
        super(context, "battery_saver.db", null, 1);
        this.context = context;
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every mode field is stored as TEXT; only id is numeric, handed out by AUTOINCREMENT in
        // insert order.
        db.execSQL("CREATE TABLE modes (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, brightness TEXT,"
                + " timeout TEXT, wifi TEXT, bluetooth TEXT, gps TEXT, sync TEXT, airplane TEXT,"
                + " mobile_data TEXT, ringer TEXT, haptic TEXT, editable TEXT)");
        // The package is the primary key, so each package can appear only once.
        db.execSQL("CREATE TABLE ignore_list (package TEXT PRIMARY KEY)");
        // the fixed presets: name, brightness, timeout, wifi, bluetooth, gps, sync, airplane,
        // mobile data, ringer, haptic
        addPreset(db, R.string.mode_name_long_life, "10%", "15s", "0", "0", "0", "0", "0", "0", "", "0");
        addPreset(db, R.string.mode_name_sleep, "10%", "15s", "0", "0", "0", "0", "0", "0", "0", "0");
        addPreset(db, R.string.mode_name_general, "50%", "1m", "1", "0", "0", "1", "0", "1", "2", "1");
    }

    /**
     * The values are taken by position in the order listed above; fewer than ten throws
     * ArrayIndexOutOfBoundsException. Every preset is marked not editable.
     */
    private void addPreset(SQLiteDatabase db, int name, String... values) {
        PowerMode mode = new PowerMode();
        mode.setName(context.getString(name));
        mode.setBrightness(values[0]);
        mode.setTimeout(values[1]);
        mode.setWifi(values[2]);
        mode.setBluetooth(values[3]);
        mode.setGps(values[4]);
        mode.setSync(values[5]);
        mode.setAirplane(values[6]);
        mode.setMobileData(values[7]);
        mode.setRingerMode(values[8]);
        mode.setVibrate(values[9]);
        mode.setEditable("false");
        // Uses the db passed to onCreate, because calling getWritableDatabase while the helper is
        // still opening would throw.
        db.insert("modes", null, toValues(mode));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getValue(String key) {
        String def = DEFAULTS.get(key);
        // The default is the DEFAULTS entry for the key, or "false" when it has none.
        return prefs.getString(key, def == null ? "false" : def);
    }

    public void setValue(String key, String value) {
        // commit writes to disk before it returns, so a read right after, even through another
        // ModeStore, sees the new value.
        prefs.edit().putString(key, value).commit();
    }

    // the modes in stored order
    public ArrayList loadSaveModes() {
        ArrayList<PowerMode> modes = new ArrayList<PowerMode>();
        // Ordering by id keeps insert order, which is what the 1-based SAVE_MODE_WILL_RUN position
        // counts in.
        Cursor c = getReadableDatabase().query("modes", null, null, null, null, null, "id");
        while (c.moveToNext()) {
            PowerMode mode = new PowerMode();
            mode.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            mode.setName(c.getString(c.getColumnIndexOrThrow("name")));
            mode.setBrightness(c.getString(c.getColumnIndexOrThrow("brightness")));
            mode.setTimeout(c.getString(c.getColumnIndexOrThrow("timeout")));
            mode.setWifi(c.getString(c.getColumnIndexOrThrow("wifi")));
            mode.setBluetooth(c.getString(c.getColumnIndexOrThrow("bluetooth")));
            mode.setGps(c.getString(c.getColumnIndexOrThrow("gps")));
            mode.setSync(c.getString(c.getColumnIndexOrThrow("sync")));
            mode.setAirplane(c.getString(c.getColumnIndexOrThrow("airplane")));
            mode.setMobileData(c.getString(c.getColumnIndexOrThrow("mobile_data")));
            mode.setRingerMode(c.getString(c.getColumnIndexOrThrow("ringer")));
            mode.setVibrate(c.getString(c.getColumnIndexOrThrow("haptic")));
            mode.setEditable(c.getString(c.getColumnIndexOrThrow("editable")));
            modes.add(mode);
        }
        c.close();
        // The cursor is closed first; the next call opens the database again.
        close();
        return modes;
    }

    private ContentValues toValues(PowerMode mode) {
        ContentValues values = new ContentValues();
        values.put("name", mode.getName());
        values.put("brightness", mode.getBrightness());
        values.put("timeout", mode.getScreenTimeout());
        values.put("wifi", mode.getWifi());
        values.put("bluetooth", mode.getBluetooth());
        values.put("gps", mode.getGps());
        values.put("sync", mode.getSync());
        values.put("airplane", mode.getAirplane());
        values.put("mobile_data", mode.getMobileData());
        values.put("ringer", mode.getRingerMode());
        values.put("haptic", mode.getHaptic());
        values.put("editable", mode.getEditable());
        return values;
    }

    // an edit overwrites the mode with that id; a new mode is appended
    public void save(PowerMode mode, boolean editing, int id) {
        // When editing, id picks the row to overwrite, because toValues writes no id. When adding,
        // id is ignored and the new row gets the next id.
        if (editing)
            getWritableDatabase().update("modes", toValues(mode), "id = ?", new String[] { String.valueOf(id) });
        else
            getWritableDatabase().insert("modes", null, toValues(mode));
        close();
    }

    public void removeMode(int id) {
        // An id with no row deletes nothing.
        getWritableDatabase().delete("modes", "id = ?", new String[] { String.valueOf(id) });
        close();
    }

    // package names of the apps the cleans leave alone
    public ArrayList getIgnoreList() {
        ArrayList<String> list = new ArrayList<String>();
        Cursor c = getReadableDatabase().query("ignore_list", null, null, null, null, null, null);
        while (c.moveToNext())
            list.add(c.getString(0));
        c.close();
        close();
        return list;
    }

    // puts an app on the ignore list
    public void addToIgnoreList(String pkg) {
        ContentValues values = new ContentValues();
        values.put("package", pkg);
        // CONFLICT_IGNORE makes adding a package already on the list do nothing instead of failing
        // on the primary key.
        getWritableDatabase().insertWithOnConflict("ignore_list", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        close();
    }

    // takes an app off the ignore list
    public void removeFromIgnoreList(String pkg) {
        // Removing a package that is not on the list deletes nothing.
        getWritableDatabase().delete("ignore_list", "package = ?", new String[] { pkg });
        close();
    }
}

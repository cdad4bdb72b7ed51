/*
 * Stores and reads battery records in the SQLite table battery_info_table through one lazily
 * created shared instance. Each method fetches the database from DbManager on every call. Rows
 * become BatteryInfo through readBattery, and BatteryInfo becomes rows through toValues. Any
 * exception is logged and turned into a neutral result (null, false or an empty list) instead of
 * being thrown. Writes use replace, so a saved record replaces any existing row it conflicts with
 * on a unique column, and saveAll groups a batch of such writes into one transaction.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import database.DbManager;

import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.bt2000_app.mvp.model.BatteryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * getColumnIndex returns -1 for an absent column, which lint flags; the queries here pass a null
 * projection (all columns), so the columns readBattery names are expected in every row.
 */
@SuppressLint("Range")
public class BatteryDao {

    public BatteryDao() {

    }

    /**
     * Holder idiom: instance is built the first time getInstance touches this class, and JVM class
     * initialization creates it only once even with concurrent callers; the public constructor can
     * still make separate instances.
     */
    private static class BatteryDaoHolder {
        private static BatteryDao instance = new BatteryDao();

        static BatteryDao get() {
            return instance;
        }
    }

    public static BatteryDao getInstance() {
        return BatteryDaoHolder.get();
    }

    /**
     * Maps the cursor's current row, so the caller must already have moved onto a row; the column
     * names must match toValues so a saved record reads back unchanged.
     */
    private BatteryInfo readBattery(Cursor cursor) {
        BatteryInfo info = new BatteryInfo();
        info.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        info.setName(cursor.getString(cursor.getColumnIndex("battery_name")));
        info.setSize(cursor.getInt(cursor.getColumnIndex("extra_size")));
        info.setTime(cursor.getLong(cursor.getColumnIndex("buy_time")));
        info.setType(cursor.getInt(cursor.getColumnIndex("battery_type")));
        info.setStandard(cursor.getInt(cursor.getColumnIndex("battery_standard")));
        return info;
    }

    private ContentValues toValues(BatteryInfo info) {
        ContentValues values = new ContentValues();
        values.put("mac", info.getMac());
        values.put("battery_name", info.getName());
        values.put("extra_size", info.getSize());
        values.put("buy_time", info.getTime());
        values.put("battery_type", info.getType());
        values.put("battery_standard", info.getStandard());
        return values;
    }

    /**
     * Returns the first row whose mac equals the argument, or null when mac is null or empty, when
     * no row matches, or when the query throws; try-with-resources closes the cursor on every
     * path.
     */
    public BatteryInfo getBattery(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        BatteryInfo info = null;
        try {
            String selection = "mac=?";
            String[] selectionArgs = new String[]{mac};
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            try (Cursor cursor = db.query("battery_info_table", null, selection, selectionArgs, null, null, null)) {
                if (cursor.moveToNext()) {
                    info = readBattery(cursor);
                }
            }
        } catch (Exception e) {
            LogUtils.e("BatteryDao getBatteryInfo Exception:" + e.getMessage());
        }
        return info;
    }

    /**
     * delete all batteries
     *
     * @return true: deleted, false: not deleted
     */
    public boolean deleteAll() {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            // A null where clause removes every row and returns the count, so an already empty
            // table gives false even though nothing failed.
            int s = db.delete("battery_info_table", null, null);
            return s > 0;
        } catch (Exception e) {
            LogUtils.e("BatteryDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }


    /**
     * delete battery record by mac
     *
     * @return true: deleted, false: not deleted
     */
    public boolean deleteBattery(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        try {
            String where = "mac=?";
            String[] values = new String[]{mac};
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            // The count is the number of rows matching mac, so no match gives false.
            int s = db.delete("battery_info_table", where, values);
            return s > 0;
        } catch (Exception e) {
            LogUtils.e("BatteryDao deleteBattery Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * get all batteries
     *
     * @return List of BatteryInfo, empty if none could be read
     */
    public List<BatteryInfo> getAllBatteries() {
        List<BatteryInfo> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            // No orderBy is given, so rows arrive in whatever order SQLite returns them.
            try (Cursor cursor = db.query("battery_info_table", null, null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    list.add(readBattery(cursor));
                }
            }
        } catch (Exception e) {
            LogUtils.e("BatteryDao getBatteryList Exception:" + e.getMessage());
        }
        return list;
    }

    /**
     * @return the first stored battery, or null if there is none
     */
    public BatteryInfo getFirstBattery() {
        // With no orderBy, "first" means the first row SQLite returns, not the earliest by
        // buy_time.
        BatteryInfo info = null;
        try {
            String selection = null;
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            try (Cursor cursor = db.query("battery_info_table", null, selection, null, null, null, null)) {
                // The body returns on the first row, so the loop acts as a single if;
                // try-with-resources still closes the cursor on that return.
                while (cursor != null && cursor.moveToNext()) {
                    info = readBattery(cursor);
                    return info;
                }
            }
        } catch (Exception e) {
            LogUtils.e("BatteryDao deleteBattery Exception:" + e.getMessage());
        }
        return info;
    }

    /**
     * True once the query yields at least one row with this mac; any exception leaves false.
     * Unlike getBattery, an empty mac is not filtered out first.
     */
    public boolean exists(String mac) {
        boolean isExist = false;
        try {
            String sql = "select * from battery_info_table where mac=?";
            String[] values = new String[]{mac};
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            try (Cursor cursor = db.rawQuery(sql, values)) {
                if (cursor != null && cursor.moveToFirst()) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            LogUtils.e("BatteryDao isExist() Exception:" + e.getMessage());
        }
        return isExist;
    }

    /**
     * replace battery info into database
     */
    public boolean saveBattery(BatteryInfo batteryInfo) {
        if (batteryInfo == null) {
            return false;
        }
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            ContentValues values = toValues(batteryInfo);
            // replace returns the new row id, or -1 when the write failed, which becomes false.
            long rowId = db.replace("battery_info_table", null, values);
            return rowId != -1;
        } catch (Exception e) {
            LogUtils.e("BatteryDao replace Exception:" + e.getMessage());
        }
        return false;
    }

    public void saveAll(List<BatteryInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            DbManager.getInstance().getDatabase().beginTransaction();
            for (BatteryInfo batteryInfo : list) {
                // saveBattery catches and logs its own exceptions, so a failing row is skipped and
                // the loop goes on; setTransactionSuccessful then commits the rows that were
                // written.
                saveBattery(batteryInfo);
            }
            DbManager.getInstance().getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("BatteryDao replaceAll Exception:" + e.getMessage());
        } finally {
            // endTransaction runs in finally so the transaction is always closed; if an exception
            // skipped the successful mark, the whole batch rolls back.
            DbManager.getInstance().getDatabase().endTransaction();
        }
    }


}

/*
 * Stores battery test results in battery_test_table. Each row holds the whole BatteryTest as a
 * Java-serialized blob in the data column, next to plain copies of mac, test times, day key and
 * upload flag that the queries filter and sort on. Writes go through toContentValues and reads go
 * through readBatteryTest, so both sides must agree on the serialized class. All database work
 * uses the database returned by DbManager, and the batch methods wrap their per-item calls in one
 * transaction. The day key written from getTestTimeDDCN is what hasAutoTest and queryMonthElectric
 * match against, so its format must equal the strings they build.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.bt2000_app.mvp.model.BatteryTest;

import app.time.DateFormats;

import database.DbManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Silences the lint warning that getColumnIndex may return -1; every read here assumes the named
 * column is present in the query result.
 */
@SuppressLint("Range")
public class BatteryTestDao {

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first loads this nested class,
     * and class initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static BatteryTestDao INSTANCE = new BatteryTestDao();

        static BatteryTestDao getInstance() {
            return INSTANCE;
        }
    }

    public static BatteryTestDao getInstance() {
        return BatteryTestDao.SingletonHolder.getInstance();
    }

    /**
     * Turns the data blob of the cursor's current row back into a BatteryTest. It returns null
     * when the bytes cannot be read or the class is not found, so callers may receive null for a
     * stored row.
     */
    private BatteryTest readBatteryTest(Cursor cur) {
        byte[] data = cur.getBlob(cur.getColumnIndex("data"));
        BatteryTest batteryTest = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bais);
            batteryTest = (BatteryTest) ois.readObject();
            ois.close();
            bais.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return batteryTest;
    }

    /**
     * There is no catch here, unlike deleteAll, so database errors reach the caller; an empty or
     * null mac does nothing.
     */
    public void deleteByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        String[] whereArgs = {mac};
        DbManager.getInstance().getDatabase().delete("battery_test_table", "mac =?", whereArgs);
    }

    /**
     * Returns false both on error and when the table was already empty, since only a positive
     * deleted-row count counts as success.
     */
    public boolean deleteAll() {
        try {
            int rows = DbManager.getInstance().getDatabase().delete("battery_test_table", null, null);
            return rows > 0;
        } catch (Exception e) {
            LogUtils.e("BatteryTestDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Takes the first row under test_time DESC, which is the one with the largest test_time for
     * this mac. It returns null when there is no such row or its blob fails to decode.
     */
    public BatteryTest findLatestByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        try (Cursor cur = DbManager.getInstance().getDatabase().query("battery_test_table",
                null,
                "mac=?",
                new String[]{mac},
                null,
                null,
                "test_time DESC")) {
            if (cur.moveToNext()) {
               return readBatteryTest(cur);
            }
        } catch (Exception e) {
            LogUtils.e("BatteryDao getBatteryInfo Exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null for an empty argument but an empty list when nothing matches. A row whose blob
     * fails to decode is added as null, and a query error returns the rows gathered so far.
     */
    public List<BatteryTest> findByMacAndTestTime(String mac, String testTimeCN) {
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(testTimeCN)) {
            return null;
        }
        List<BatteryTest> list = new ArrayList<>();
        try (Cursor cur = DbManager.getInstance().getDatabase().query("battery_test_table",
                null,
                "mac=? and test_time_cn=?",
                new String[]{mac, testTimeCN},
                null,
                null,
                "test_time DESC")) {
            while (cur.moveToNext()) {
                BatteryTest item = readBatteryTest(cur);
                list.add(item);
            }
        } catch (Exception e) {
            LogUtils.e("BatteryDao getBatteryTestList Exception:" + e.getMessage());
        }
        return list;
    }

    /**
     * Rows are filtered on isupload equal to "0" and come back in no defined order; undecodable
     * rows appear as null entries.
     */
    public List<BatteryTest> findNotUploaded() {
        List<BatteryTest> list = new ArrayList<>();
        try (Cursor cur = DbManager.getInstance().getDatabase().query("battery_test_table",
                null,
                "isupload=?",
                new String[]{"0"},
                null,
                null,
                null)) {
            while (cur.moveToNext()) {
                BatteryTest item = readBatteryTest(cur);
                list.add(item);
            }
        } catch (Exception e) {
            LogUtils.e("BatteryDao getBatteryTestListNotUpload Exception:" + e.getMessage());
        }
        return list;
    }

    /**
     * Serializes the whole object into the data blob and copies the queried fields beside it;
     * flush pushes buffered bytes into baos before toByteArray reads them. Returns null if
     * serialization throws.
     */
    private ContentValues toContentValues(BatteryTest batteryTest) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(baos);
            os.writeObject(batteryTest);
            os.flush();
            byte[] data = baos.toByteArray();
            os.close();
            baos.close();
            ContentValues values = new ContentValues();
            values.put("mac", batteryTest.getMac());
            values.put("test_time", batteryTest.getTestTime());
            values.put("test_time_cn", batteryTest.getTestTimeCN());
            values.put("test_time_dd_cn", batteryTest.getTestTimeDDCN());
            values.put("data", data);
            values.put("isupload", batteryTest.isUpload());
            return values;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * SQLiteDatabase.insert reports failure as -1, so any other row id means the row was stored;
     * exceptions are logged and give false.
     */
    public boolean insert(BatteryTest batteryTest){
        if (batteryTest == null) {
            return false;
        }
        try {
            long rows = DbManager.getInstance().getDatabase().insert("battery_test_table", null, toContentValues(batteryTest));
            return rows != -1;
        } catch (Exception e) {
            LogUtils.e("BatteryTestDao insert Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Runs all inserts in one transaction that is committed only when the loop finishes. insert
     * swallows its own errors, so a failed row does not undo the others, but an exception here,
     * such as from a null element, ends the transaction without commit.
     */
    public void insertAll(List<BatteryTest> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            DbManager.getInstance().getDatabase().beginTransaction();
            for (BatteryTest batteryTest : list) {
                // Skips an item when the table already holds an automatic test for the same mac on
                // the same day, whatever the item's own isAuto value. For example, once an
                // automatic result for that mac and day is stored, every further result for that
                // day in the list is dropped.
                if (hasAutoTest(batteryTest.getTestTime(), batteryTest.getMac())) {
                    continue;
                }
                insert(batteryTest);
            }
            DbManager.getInstance().getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("BatteryTestDao insertAll Exception:" + e.getMessage());
        } finally {
            DbManager.getInstance().getDatabase().endTransaction();
        }
    }

    /**
     * Converts time with DateFormats.formatIsoDate to the day key stored in test_time_dd_cn. It
     * then decodes each row for that mac and day and returns true on the first whose isAuto equals
     * "1" ignoring case; a null isAuto or an undecodable row counts as not automatic.
     */
    public boolean hasAutoTest(long time, String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        try (Cursor cur = DbManager.getInstance().getDatabase().query("battery_test_table",
                null,
                "mac=? and test_time_dd_cn=?",
                new String[]{mac, DateFormats.formatIsoDate(time)},
                null,
                null,
                null)) {
            while (cur.moveToNext()) {
                BatteryTest batteryTest = readBatteryTest(cur);
                if (batteryTest != null && "1".equalsIgnoreCase(batteryTest.isAuto)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.e("BatteryDao isExistAuto Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Builds one string per day of curCalendar's month, so a 30-day month yields 30 entries, with
     * index 0 for day 1. Each day key is formatYearMonthDash of the calendar plus "-" plus the
     * two-digit day, so day 7 appends "-07", and the newest row of that day supplies the electric
     * value. A row whose blob cannot be decoded also yields "-1001".
     */
    public List<String> queryMonthElectric(String mac, Calendar curCalendar) {
        List<String> list = new ArrayList<>();
        try {
            for (int i = 1; i <= curCalendar.getActualMaximum(Calendar.DATE); i++) {
                Cursor cursor = DbManager.getInstance().getDatabase().query("battery_test_table",
                        null,
                        "test_time_dd_cn =? and mac =?",
                        new String[]{DateFormats.formatYearMonthDash(curCalendar.getTime().getTime()) + "-" + padTwoDigits(i), mac},
                        null,
                        null,
                        "test_time DESC");

                if (cursor != null && cursor.moveToNext()) {
                    BatteryTest bean = readBatteryTest(cursor);
                    list.add(bean == null ? "-1001" : "" + bean.getElectric());
                } else {
                    // "-1001" marks a day without a test
                    list.add("-1001");
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any failure discards the partial results and refills the whole month with "-1001",
            // so the list length still equals the number of days.
            LogUtils.e("batteryTestBean queryMonthCCABattery failed:" + e.getMessage());
            list.clear();
            for (int i = 1; i <= curCalendar.getActualMaximum(Calendar.DATE); i++) {
                list.add("-1001");
            }
        }
        return list;
    }

    /**
     * Left-pads the day for the day key: 5 becomes "05" and 12 stays "12"; the only caller passes
     * days 1 to 31.
     */
    private String padTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    /**
     * SQLiteDatabase.replace inserts the row or, when a uniqueness constraint of the table is hit,
     * replaces the existing one; -1 means failure.
     */
    public boolean replace(BatteryTest batteryTest) {
        if (batteryTest == null) {
            return false;
        }
        try {
            long rows = DbManager.getInstance().getDatabase().replace("battery_test_table",
                    null,
                    toContentValues(batteryTest));
            return rows != -1;
        } catch (Exception e) {
            LogUtils.e("BatteryTestDao replace Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * All replaces share one transaction. replace catches its own exceptions, so the commit here
     * still happens even if single rows failed.
     */
    public void replaceAll(List<BatteryTest> list)  {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            DbManager.getInstance().getDatabase().beginTransaction();
            for (BatteryTest batteryTest : list) {
                replace(batteryTest);
            }
            DbManager.getInstance().getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("BatteryTestDao replaceAll Exception:" + e.getMessage());
        } finally {
            DbManager.getInstance().getDatabase().endTransaction();
        }
    }
}

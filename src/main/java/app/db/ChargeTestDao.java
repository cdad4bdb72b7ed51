/*
 * Keeps charge test results in charge_test_table. replace serializes a ChargeTest with Java object
 * serialization into the data column and copies mac, test times and upload flag into columns that
 * the finders filter and sort on. The finders read back only the data column and deserialize it.
 * All access goes through the database from DbManager, and only findNotUploaded handles decode
 * errors row by row.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.bt2000_app.mvp.model.ChargeTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import database.DbManager;

/**
 * Silences the lint check on getColumnIndex possibly returning -1; the reads rely on data being
 * among the requested columns.
 */
@SuppressLint("Range")
public class ChargeTestDao {

    /**
     * Holder idiom: INSTANCE is created once, when getInstance first loads this nested class, and
     * class initialization keeps that thread-safe.
     */
    private static class SingletonHolder {
        private static ChargeTestDao INSTANCE = new ChargeTestDao();

        static ChargeTestDao getInstance() {
            return INSTANCE;
        }
    }

    public static ChargeTestDao getInstance() {
        return ChargeTestDao.SingletonHolder.getInstance();
    }

    /**
     * There is no try/catch here, so a database error reaches the caller; an empty or null mac is
     * ignored.
     */
    public void deleteByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        String[] whereArgs = {mac};
        DbManager.getInstance().getDatabase().delete("charge_test_table", "mac =?", whereArgs);
    }
    /**
     * A result of false means either an error or that no rows existed to delete.
     */
    public boolean deleteAll() {
        try {
            int rows = DbManager.getInstance().getDatabase().delete("charge_test_table", null, null);
            return rows > 0;
        } catch (Exception e) {
            LogUtils.e("ChargeTestDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Reads only the newest row for mac under test_time DESC. A decode error is caught by the
     * outer handler, logged, and gives null just like an absent row.
     */
    public ChargeTest findByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        ChargeTest chargeTest = null;
        String[] columns = {"data"};
        String[] whereArgs = {mac};
        try (Cursor cur = DbManager.getInstance().getDatabase().query("charge_test_table",
                columns,
                "mac =?",
                whereArgs,
                null,
                null,
                "test_time DESC")) {
            if (cur.moveToNext()) {
                byte[] data = cur.getBlob(cur.getColumnIndex("data"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bais);
                chargeTest = (ChargeTest) ois.readObject();
                ois.close();
                bais.close();
            }
        } catch (Exception e) {
            LogUtils.e("ChargeTestDao getChargeTest Exception:" + e.getMessage());
        }
        return chargeTest;
    }

    /**
     * Returns null for empty arguments and otherwise a list with the newest first. A row that
     * fails to decode stops the loop through the outer catch, so only the rows read before it are
     * returned.
     */
    public List<ChargeTest> findByMacAndTestTime(String mac, String testTimeCN) {
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(testTimeCN)) {
            return null;
        }
        List<ChargeTest> list = new ArrayList<>();
        String[] columns = {"data"};
        String[] whereArgs = {mac, testTimeCN};
        try (Cursor cur = DbManager.getInstance().getDatabase().query("charge_test_table",
                columns,
                "mac =? and test_time_cn=?",
                whereArgs,
                null,
                null,
                "test_time DESC")) {
            while (cur.moveToNext()) {
                byte[] data = cur.getBlob(cur.getColumnIndex("data"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bais);
                ChargeTest chargeTest = (ChargeTest) ois.readObject();
                list.add(chargeTest);
                ois.close();
                bais.close();
            }
        } catch (Exception e) {
            LogUtils.e("ChargeTestDao getChargeTestList Exception:" + e.getMessage());
        }
        return list;
    }

    /**
     * Rows whose isupload column holds 0; a bad blob drops only its own row.
     */
    public List<ChargeTest> findNotUploaded() {
        List<ChargeTest> list = new ArrayList<>();
        String[] columns = {"data"};
        String[] whereArgs = {"0"};
        // Query or cursor failures land in the outer catch, which returns whatever was collected
        // so far.
        try (Cursor cur = DbManager.getInstance().getDatabase().query("charge_test_table",
                columns,
                "isupload =?",
                whereArgs,
                null,
                null,
                null)) {
            while (cur.moveToNext()) {
                byte[] data = cur.getBlob(cur.getColumnIndex("data"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    ChargeTest chargeTest = (ChargeTest) ois.readObject();
                    list.add(chargeTest);
                    ois.close();
                    bais.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LogUtils.e("ChargeTestDao getChargeTestListNotUpload Exception:" + e.getMessage());
        }
        return list;
    }

    /**
     * Serializes the object into the data blob, then inserts or replaces the row, returning true
     * unless the database returns -1. Only IOException is caught here, so other exceptions
     * propagate to the caller.
     */
    public boolean replace(ChargeTest chargeTest) {
        if (chargeTest == null) {
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream os = new ObjectOutputStream(baos);
            os.writeObject(chargeTest);
            os.flush();
            byte[] data = baos.toByteArray();
            os.close();
            baos.close();
            ContentValues values = new ContentValues();
            values.put("mac", chargeTest.getMac());
            values.put("test_time", chargeTest.getTestTime());
            values.put("test_time_cn", chargeTest.getTestTimeCN());
            values.put("data", data);
            // No test_time_dd_cn value is written for this table, only mac, the two test times,
            // the blob and the upload flag.
            values.put("isupload", chargeTest.isUpload());
            long rows = DbManager.getInstance().getDatabase().replace("charge_test_table", null, values);
            return rows != -1;
        } catch (IOException e) {
            LogUtils.e("ChargeTestDao replace Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Uses one transaction for the whole list and ignores each replace result. Only an exception
     * escaping replace prevents the commit, and endTransaction then rolls the batch back.
     */
    public void replaceAll(List<ChargeTest> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            DbManager.getInstance().getDatabase().beginTransaction();
            for (ChargeTest chargeTest : list) {
                replace(chargeTest);
            }
            DbManager.getInstance().getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("ChargeTestDao replaceAll Exception:" + e.getMessage());
        } finally {
            DbManager.getInstance().getDatabase().endTransaction();
        }
    }
}

/*
 * Keeps crank test results in crank_test_table. Each CrankTest is stored as a Java-serialized blob
 * in the databean column, together with mac, start time as test_time, test_time_cn and the upload
 * flag, which are used for filtering and ordering. replace is the single write path and replaceAll
 * batches it in a transaction. The finders decode databean row by row, printing decode errors and
 * carrying on, and all access goes through the database from DbManager.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.bt2000_app.mvp.model.CrankTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import database.DbManager;

/**
 * Silences the lint warning that getColumnIndex may return -1; the reads assume databean is
 * present in the full-column query result.
 */
@SuppressLint("Range")
public class CrankTestDao {
    /**
     * Holder idiom: INSTANCE is built once, when getInstance first causes this nested class to
     * load.
     */
    private static class SingletonHolder {
        private static CrankTestDao INSTANCE = new CrankTestDao();

        static CrankTestDao getInstance() {
            return INSTANCE;
        }
    }

    public static CrankTestDao getInstance() {
        return CrankTestDao.SingletonHolder.getInstance();
    }

    /**
     * Database errors are not caught here and reach the caller; an empty or null mac returns
     * without deleting.
     */
    public void deleteByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        String[] whereArgs = {mac};
        DbManager.getInstance().getDatabase().delete("crank_test_table", "mac =?", whereArgs);
    }

    /**
     * Returns false on error and also when the table had no rows to delete.
     */
    public boolean deleteAll() {
        try {
            int rows = DbManager.getInstance().getDatabase().delete("crank_test_table", null, null);
            return rows > 0;
        } catch (Exception e) {
            LogUtils.e("CrankTestDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * Reads the newest row for mac by test_time, which replace fills from getStartTime. A decode
     * failure is printed and leaves the result null, the same as when no row exists.
     */
    public CrankTest findByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        CrankTest crankTest = null;
        String[] whereArgs = {mac};
        try (Cursor cur = DbManager.getInstance().getDatabase().query("crank_test_table",
                null,
                "mac =?",
                whereArgs,
                null,
                null,
                "test_time DESC")) {
            if (cur.moveToNext()) {
                byte[] data = cur.getBlob(cur.getColumnIndex("databean"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    crankTest = (CrankTest) ois.readObject();
                    ois.close();
                    bais.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LogUtils.e("CrankTestDao getCrankTest Exception:" + e.getMessage());
        }
        return crankTest;
    }

    /**
     * Returns null for empty arguments and otherwise rows with the newest first; rows whose blob
     * fails to decode are left out rather than added as null.
     */
    public List<CrankTest> findByMacAndTestTime(String mac, String testTimeCN) {
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(testTimeCN)) {
            return null;
        }
        List<CrankTest> list = new ArrayList<>();
        String[] whereArgs = {mac, testTimeCN};
        try (Cursor cur = DbManager.getInstance().getDatabase().query("crank_test_table",
                null,
                "mac =? and test_time_cn=?",
                whereArgs,
                null,
                null,
                "test_time DESC")) {
            while (cur.moveToNext()) {
                byte[] data = cur.getBlob(cur.getColumnIndex("databean"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    CrankTest crankTest = (CrankTest) ois.readObject();
                    list.add(crankTest);
                    ois.close();
                    bais.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LogUtils.e("CrankTestDao getCrankTestList Exception:" + e.getMessage());
        }
        return list;
    }

    /**
     * Returns rows whose isupload equals "0" in no defined order. Each row is decoded on its own,
     * so one bad blob drops only that row, while a query failure returns what was collected before
     * it.
     */
    public List<CrankTest> findNotUploaded() {
        List<CrankTest> list = new ArrayList<>();
        String[] whereArgs = {"0"};
        try (Cursor cur = DbManager.getInstance().getDatabase().query("crank_test_table",
                null,
                "isupload =?",
                whereArgs,
                null,
                null,
                null)) {
            while (cur.moveToNext()) {
                byte[] data = cur.getBlob(cur.getColumnIndex("databean"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    CrankTest crankTest = (CrankTest) ois.readObject();
                    list.add(crankTest);
                    ois.close();
                    bais.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LogUtils.e("CrankTestDao getCrankTestListNotUpload Exception:" + e.getMessage());
        }
        return list;
    }
    /**
     * Returns nothing, so callers cannot tell whether the row was written. The result of
     * SQLiteDatabase.replace is discarded and only IOException is caught and logged.
     */
    public void replace(CrankTest crankTest) {
        if (crankTest == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream os = new ObjectOutputStream(baos);
            os.writeObject(crankTest);
            os.flush();
            byte[] data = baos.toByteArray();
            os.close();
            baos.close();
            ContentValues values = new ContentValues();
            values.put("mac", crankTest.getMac());
            // test_time takes the start time, so the newest-first order of the finders follows
            // when each test started.
            values.put("test_time", crankTest.getStartTime());
            values.put("test_time_cn", crankTest.getTestTimeCN());
            values.put("databean", data);
            values.put("isupload", crankTest.isUpload());
            DbManager.getInstance().getDatabase().replace("crank_test_table", null, values);
        } catch (IOException e) {
            LogUtils.e("CrankTestDao replace Exception:" + e.getMessage());
        }
    }

    /**
     * Shares one transaction across the list. Because replace reports no outcome, the commit
     * happens whenever no exception escapes the loop, and endTransaction otherwise rolls the batch
     * back.
     */
    public void replaceAll(List<CrankTest> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            DbManager.getInstance().getDatabase().beginTransaction();
            for (CrankTest crankTest : list) {
                replace(crankTest);
            }
            DbManager.getInstance().getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("CrankTestDao replaceAll Exception:" + e.getMessage());
        } finally {
            DbManager.getInstance().getDatabase().endTransaction();
        }
    }
}

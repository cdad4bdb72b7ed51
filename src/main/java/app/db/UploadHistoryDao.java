/*
 * Tracks per-device record dates and whether each has been uploaded, using the
 * batteryHistoryUpload table with mac, time and status columns. readUploadHistory and toValues
 * convert between rows and UploadHistory, turning the boolean upload status into a stored flag
 * that reads back as true only when it is "1". getPendingUploads lists entries whose status is
 * "0". saveHistory and saveAll store entries by replace, saveAll inside one transaction, and the
 * delete methods clear entries for one device or for all.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import database.DbManager;

import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.bt2000_app.mvp.model.UploadHistory;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Range")
public class UploadHistoryDao {

    public UploadHistoryDao() {

    }

    public static UploadHistoryDao getInstance() {
        return UploadHistoryDaoHolder.get();
    }

    private static class UploadHistoryDaoHolder {
        private static UploadHistoryDao instance = new UploadHistoryDao();

        static UploadHistoryDao get() {
            return instance;
        }
    }

    private UploadHistory readUploadHistory(Cursor cursor) {
        UploadHistory uploadHistory = new UploadHistory();
        uploadHistory.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        uploadHistory.setRecordDate(cursor.getString(cursor.getColumnIndex("time")));
        // status is read as a string and compared case-insensitively to "1"; any other value,
        // including "0", gives false, while a null status throws, which getPendingUploads catches.
        uploadHistory.setUploadStatus(cursor.getString(cursor.getColumnIndex("status")).equalsIgnoreCase("1"));
        return uploadHistory;
    }

    private ContentValues toValues(UploadHistory bean) {
        ContentValues values = new ContentValues();
        values.put("mac", bean.getMac());
        values.put("time", bean.getRecordDate());
        // ContentValues stores the boolean as 1 or 0, matching the "1" test in readUploadHistory
        // and the "0" filter in getPendingUploads.
        values.put("status", bean.isUploadStatus());
        return values;
    }

    /**
     * delete battery upload history record by mac
     */
    public void deleteByMac(String mac) {
        // An empty mac is skipped; exceptions from delete are not caught here and reach the
        // caller.
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        String whereArgs = "mac =?";
        String[] values = {mac};
        DbManager.getInstance().getDatabase().delete("batteryHistoryUpload", whereArgs, values);
    }

    /**
     * delete all battery upload history record
     *
     * @return true: deleted, false: not deleted
     */
    public boolean deleteAll() {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            int s = db.delete("batteryHistoryUpload", null, null);
            return s > 0;
        } catch (Exception e) {
            LogUtils.e("BatteryHistoryUploadDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }

    public List<UploadHistory> getPendingUploads() {
        List<UploadHistory> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            String selection = "status =?";
            String[] selectionArgs = {"0"};
            // The cursor is closed only after the loop ends; if reading a row throws, the catch
            // logs it and the rows read so far are returned.
            Cursor cursor = db.query("batteryHistoryUpload", null, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                UploadHistory history = readUploadHistory(cursor);
                list.add(history);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtils.e("uploadBatteryHistory queryAll failed:" + e.getMessage());
        }
        return list;
    }

    public void saveHistory(UploadHistory history) {
        if (history == null) {
            return;
        }
        try {
            ContentValues values = toValues(history);
            DbManager.getInstance().getDatabase().replace("batteryHistoryUpload", null, values);
        } catch (Exception e) {
            LogUtils.e("uploadBatteryHistory update failed:" + e.getMessage());
        }
    }

    public void saveAll(List<UploadHistory> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        try {
            db.beginTransaction();
            for (UploadHistory bean : list) {
                // replace reports a failed row by returning -1, which is ignored, so the other
                // rows still commit when the transaction is marked successful.
                db.replace("batteryHistoryUpload", null, toValues(bean));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("uploadBatteryHistory insertList failed:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }
}

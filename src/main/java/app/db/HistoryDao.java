/*
 * Keeps time-stamped battery readings (temperature, vol, soc, tripSign) in the batteryHistory
 * table and queries them by device mac and a millisecond timeline column. Reads go through
 * readHistory, which parses each numeric value from its string form. Writes go through toValues,
 * which also stores two formatted time strings, one of which getHistoryByTimeString matches on.
 * The range and time-string queries return readings in ascending timeline order, getLastMillis
 * finds a device's newest timestamp, and replaceAll stores a batch in one transaction. Failures
 * are logged and reported as empty lists, 0 or false.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import database.DbManager;

import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.bt2000_app.mvp.model.HistoryBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Range")
public class HistoryDao {

    public HistoryDao() {

    }

    public static HistoryDao getInstance() {
        return HistoryDaoHolder.get();
    }

    private static class HistoryDaoHolder {
        private static HistoryDao instance = new HistoryDao();

        static HistoryDao get() {
            return instance;
        }
    }

    /**
     * Each numeric column is read as a string and then parsed, e.g. a stored vol of 3.7 comes back
     * as "3.7" and Float.valueOf yields 3.7f. A null or non-numeric value throws, and the calling
     * query's catch then returns only the rows read before it.
     */
    private HistoryBean readHistory(Cursor cursor) {
        HistoryBean historyBean = new HistoryBean();
        historyBean.setMac(cursor.getString(cursor.getColumnIndex("mac")));
        historyBean.setTemperature(Integer.valueOf(cursor.getString(cursor.getColumnIndex("temperature"))));
        historyBean.setVoltage(Float.valueOf(cursor.getString(cursor.getColumnIndex("vol"))));
        historyBean.setSoc(Integer.valueOf(cursor.getString(cursor.getColumnIndex("soc"))));
        historyBean.setMillis(Long.valueOf(cursor.getString(cursor.getColumnIndex("timeline"))));
        historyBean.setTripSign(cursor.getString(cursor.getColumnIndex("tripSign")));
        return historyBean;
    }

    /**
     * timelineString and checktimestringmmcn are written here but never read back by readHistory;
     * getHistoryByTimeString filters on timelineString.
     */
    private ContentValues toValues(HistoryBean bean) {
        ContentValues values = new ContentValues();
        values.put("mac", bean.getMac());
        values.put("temperature", bean.getTemperature());
        values.put("vol", bean.getVoltage());
        values.put("soc", bean.getSoc());
        values.put("tripSign", bean.getTripSign());
        values.put("timelineString", bean.getTimeString());
        values.put("checktimestringmmcn", bean.getTimeMMString());
        values.put("timeline", bean.getMillis());
        return values;
    }

    /**
     * delete all battery record
     *
     * @return whether delete succeed
     */
    public boolean deleteAll() {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            // Counts deleted rows, so an empty table gives false even though the delete succeeded.
            int s = db.delete("batteryHistory", null, null);
            return s > 0;
        } catch (Exception e) {
            LogUtils.e("BatteryHistoryDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * list suitable battery records between millis
     *
     * @param millis1 start date
     * @param millis2 end date
     */
    public List<HistoryBean> getHistoryBetween(String mac, long millis1, long millis2) {
        List<HistoryBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            // Both bounds are inclusive; the long bounds are passed as decimal strings, e.g. 1000
            // becomes "1000", because selection arguments are strings.
            String selection = "mac = ? and timeline >= ? and timeline<=?";
            String[] selectionArgs = {mac, millis1 + "", millis2 + ""};
            // 根据执行时间进行升序排序
            String orderBy = "timeline ASC";
            try (Cursor cursor = db.query("batteryHistory", null, selection, selectionArgs, null, null, orderBy)) {
                while (cursor != null && cursor.moveToNext()) {
                    HistoryBean bean = readHistory(cursor);
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            LogUtils.e("battery queryAll failed" + e.getMessage());
        }
        return list;
    }

    /**
     * Matches timelineString exactly, so timeString must use the same format
     * HistoryBean.getTimeString produced when the row was saved.
     */
    public List<HistoryBean> getHistoryByTimeString(String mac, String timeString) {
        List<HistoryBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            String selection = "mac =? and timelineString =?";
            String[] selectionArgs = {mac, timeString};
            String orderBy = "timeline ASC";
            try (Cursor cursor = db.query("batteryHistory", null, selection, selectionArgs, null, null, orderBy)) {
                while (cursor != null && cursor.moveToNext()) {
                    HistoryBean bean = readHistory(cursor);
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            LogUtils.e("battery queryAll failed" + e.getMessage());
        }
        return list;
    }


    /**
     * Returns 0 when the device has no rows or the query fails. Otherwise DESC ordering puts the
     * newest row first and only that row is read; because the whole row is parsed, an unparsable
     * value in it also gives 0.
     */
    public long getLastMillis(String mac) {
        long millis = 0;
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            String selection = "mac =?";
            String[] selectionArgs = {mac};
            String orderBy = "timeline DESC";
            try (Cursor cursor = db.query("batteryHistory", null, selection, selectionArgs, null, null, orderBy)) {
                if (cursor != null && cursor.moveToNext()) {
                    HistoryBean bean = readHistory(cursor);
                    millis = bean.getMillis();
                }
            }
        } catch (Exception e) {
            LogUtils.e("battery queryLast failed" + e.getMessage());
        }
        return millis;
    }

    public void replaceAll(List<HistoryBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        try {
            db.beginTransaction();
            for (HistoryBean bean : list) {
                // replace reports a failed row by returning -1, which is ignored here, so the
                // other rows still commit; an exception thrown out of the loop skips
                // setTransactionSuccessful and endTransaction rolls the batch back.
                db.replace("batteryHistory", null, toValues(bean));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("batteryList replace failed:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

}

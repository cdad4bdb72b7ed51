/*
 * Stores trips in the new_record_table SQLite table. Each row holds the Java-serialized TripBean
 * in the data blob, plus the mac, start_time_cn, startTime, isupload and isfulltrip columns that
 * queries filter on. insert and replace first delete a row of the same device whose startTime lies
 * within two minutes of the new trip, so writing a trip again overwrites it instead of duplicating
 * it. replaceAll wraps replace in one transaction, and the readers query by those columns and
 * deserialize the blob back into TripBean objects. Every method reaches the database through
 * DbManager.getInstance().getDatabase(), and callers use the class through getInstance.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import database.DbManager;

import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.bt2000_app.mvp.model.TripBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录数据库操作
 */
@SuppressLint("Range")
public class TripDao {

    /**
     * The holder class is only initialized on the first getInstance call, so the single TripDao is
     * created lazily. The JVM's class initialization makes that creation happen once across
     * threads.
     */
    private static class InstanceHolder {
        private static TripDao instance = new TripDao();

        static TripDao getInstance() {
            return InstanceHolder.instance;
        }
    }

    public static TripDao getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 插入一条记录，先删除同一设备开始时间前后2分钟内已有的记录
     */
    public void insert(TripBean tripBean) {
        // A null bean is ignored. Any other failure, including a bean that cannot be serialized,
        // is caught below and only reported to LogUtils.e, so nothing reaches the caller.
        if (tripBean == null) {
            return;
        }
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();

            // The window is 2 × 60 × 1000 = 120,000 ms on each side. For a startTime of 1,000,000
            // the query matches rows of the same mac from 880,000 to 1,120,000.
            long time1 = 2 * 60 * 1000;
            long startTime1 = tripBean.getStartTime() - time1;
            long startTime2 = tripBean.getStartTime() + time1;
            String selection = "mac=? and startTime>=? and startTime<=?";
            String[] selectionArgs = new String[]{tripBean.getMac(), startTime1 + "", startTime2 + ""};
            Cursor cursor = db.query("new_record_table", null, selection, selectionArgs, null, null, null);
            // 2min内只能存在一条(因为已经往上增加2min了时间范围)
            if (cursor.moveToNext()) {
                // Only the first matching row is read. The delete then removes every row of this
                // mac with exactly that row's startTime, which can be the bean's own earlier copy.
                db.delete("new_record_table", "mac=? and startTime=?", new String[]{tripBean.getMac(), cursor.getString(cursor.getColumnIndex("startTime"))});
            }
            cursor.close();

            // 转字节数组，插入到数据库
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(tripBean);
            // The flush pushes the stream's buffered block data into the byte array. Calling
            // toByteArray before it could yield an incomplete serialized object.
            objectOutputStream.flush();
            byte[] data = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();

            ContentValues values = new ContentValues();
            values.put("mac", tripBean.getMac());
            values.put("start_time_cn", tripBean.getYYYYMMStrCN());
            values.put("startTime", tripBean.getStartTime());
            // ContentValues binds the booleans as 1 or 0, which is what the isupload=0 and
            // isfulltrip=1 filters in the readers compare against.
            values.put("isupload", tripBean.isUpload());
            values.put("isfulltrip", tripBean.isIsfulltrip());
            // The blob is the only full copy of the bean. The other columns duplicate bean fields
            // so that queries can filter without deserializing.
            values.put("data", data);
            db.insert("new_record_table", null, values);
        } catch (Exception e) {
            LogUtils.e("TripDao insert Exception:" + e.getMessage());
        }
    }

    /**
     * 替换一条记录，先删除同一设备开始时间前后2分钟内已有的记录
     */
    public void replace(TripBean tripBean) {
        if (tripBean == null) {
            return;
        }
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();

            // The window query, delete and serialization match insert step for step; only the
            // final write call differs.
            long time1 = 2 * 60 * 1000;
            long startTime1 = tripBean.getStartTime() - time1;
            long startTime2 = tripBean.getStartTime() + time1;
            String selection = "mac=? and startTime>=? and startTime<=?";
            String[] selectionArgs = new String[]{tripBean.getMac(), startTime1 + "", startTime2 + ""};
            Cursor cursor = db.query("new_record_table", null, selection, selectionArgs, null, null, null);
            // 2min内只能存在一条(因为已经往上增加2min了时间范围)
            if (cursor.moveToNext()) {
                // Same rule as insert: only the first row in the ±2 min window is cleared before
                // writing.
                db.delete("new_record_table", "mac=? and startTime=?", new String[]{tripBean.getMac(), cursor.getString(cursor.getColumnIndex("startTime"))});
            }
            cursor.close();

            // 转字节数组，插入到数据库
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(tripBean);
            objectOutputStream.flush();
            byte[] data = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();

            ContentValues values = new ContentValues();
            values.put("mac", tripBean.getMac());
            values.put("start_time_cn", tripBean.getYYYYMMStrCN());
            values.put("startTime", tripBean.getStartTime());
            values.put("isupload", tripBean.isUpload());
            values.put("isfulltrip", tripBean.isIsfulltrip());
            values.put("data", data);
            // Unlike insert, a row that still conflicts with a unique constraint on the table is
            // replaced instead of being rejected.
            db.replace("new_record_table", null, values);
        } catch (Exception e) {
            LogUtils.e("TripDao replace Exception:" + e.getMessage());
        }
    }

    /**
     * Writes the whole list in one transaction. replace catches its own exceptions, so a failing
     * bean does not stop the loop, and the other beans are still committed.
     */
    public void replaceAll(List<TripBean> tripBeans) {
        // A null or empty list returns before any transaction is opened.
        if (tripBeans == null || tripBeans.size() == 0) {
            return;
        }
        SQLiteDatabase db = DbManager.getInstance().getDatabase();

        db.beginTransaction();
        try {
            for (TripBean tripBean : tripBeans) {
                replace(tripBean);
            }
            // This is reached only if the loop does not throw. Without it, endTransaction rolls
            // back every write made inside the transaction.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e("TripDao replaceAll Exception:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 获取完整记录数据
     */
    public List<TripBean> getFullTripsOfMonth(String mac, String yymm) {
        // Empty mac or month returns null, while a query with no matches returns an empty list, so
        // callers must handle both.
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(yymm)) {
            return null;
        }

        String table = "new_record_table";
        String[] columns = new String[]{"data"};
        // yymm is compared for equality with start_time_cn, so it must be in the same format that
        // getYYYYMMStrCN produced when the row was written. Only complete trips match.
        String selection = "mac=? and start_time_cn=? and isfulltrip=1";
        String[] selectionArgs = new String[]{mac, yymm};
        String groupBy = null;
        String having = null;
        // The order is newest first, and TripPresenter keeps it when it groups the trips by day.
        String orderBy = "startTime DESC";
        List<TripBean> tripBeans = new ArrayList<>();
        try {
            Cursor cursor = DbManager.getInstance().getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            try {
                while (cursor.moveToNext()) {
                    byte[] value = cursor.getBlob(cursor.getColumnIndex("data"));
                    ByteArrayInputStream bais = new ByteArrayInputStream(value);
                    ObjectInputStream ois = new ObjectInputStream(bais);

                    // A blob that fails to deserialize ends the whole loop, unlike in
                    // getTripsNotUploaded. The exception is logged below, and the trips read so
                    // far are still returned.
                    TripBean tripBean = (TripBean) ois.readObject();
                    tripBeans.add(tripBean);

                    ois.close();
                    bais.close();
                }
            } catch (Throwable throwable) {
                // On the failure path the cursor is closed before rethrowing. Any close error is
                // attached as suppressed, so the first cause is the one logged.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                }
                throw throwable;
            }
            cursor.close();
        } catch (Exception e) {
            LogUtils.e("TripDao getAllRecordOfMonth Exception:" + e.getMessage());
        }
        return tripBeans;
    }

    /**
     * 获取未上传完整记录信息
     */
    public List<TripBean> getTripsNotUploaded() {
        String table = "new_record_table";
        String[] columns = new String[]{"data"};
        // There is no mac filter: complete trips of every device with isupload 0 are returned, in
        // no set order.
        String selection = "isupload=? and isfulltrip=1";
        String[] selectionArgs = new String[]{"0"};
        String groupBy = null;
        String having = null;
        String orderBy = null;

        List<TripBean> tripBeans = new ArrayList<>();
        try {
            Cursor cursor = DbManager.getInstance().getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            try {
                while (cursor.moveToNext()) {
                    byte[] value = cursor.getBlob(cursor.getColumnIndex("data"));
                    ByteArrayInputStream bais = new ByteArrayInputStream(value);
                    // A bad blob drops only its own trip.
                    try {
                        ObjectInputStream ois = new ObjectInputStream(bais);

                        TripBean tripBean = (TripBean) ois.readObject();
                        tripBeans.add(tripBean);

                        ois.close();
                        bais.close();
                    } catch (IOException | ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                }
                throw throwable;
            }
            cursor.close();
        } catch (Exception e) {
            LogUtils.e("TripDao getTripListNotUpload Exception:" + e.getMessage());
        }
        return tripBeans;
    }

    /**
     * 获取同一时间戳前的最后一条中断的trip，可能为null
     */
    public TripBean getLatestNotFullTrip(String mac, long startTimeLimit) {
        String table = "new_record_table";
        String orderBy = "startTime DESC";
        String[] columns = new String[]{"data"};
        // startTimeLimit is inclusive, and with the newest-first order only the single newest row
        // up to that limit is examined.
        String selection = "mac=? and startTime<=?";
        String[] selectionArgs = new String[]{mac, startTimeLimit + ""};
        TripBean tripBean = null;
        try {
            Cursor cursor = DbManager.getInstance().getDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
            try {
                if (cursor.moveToNext()) {
                    byte[] value = cursor.getBlob(cursor.getColumnIndex("data"));
                    ByteArrayInputStream bais = new ByteArrayInputStream(value);
                    ObjectInputStream ois = new ObjectInputStream(bais);

                    TripBean temp = (TripBean) ois.readObject();
                    // If that newest row is complete or has startTime 0, the result is null even
                    // when older incomplete trips exist. For example, rows at 500 (complete) and
                    // 400 (incomplete) with limit 600 give null.
                    if (!temp.isIsfulltrip() && temp.getStartTime() != 0) {
                        tripBean = temp;
                    }

                    ois.close();
                    bais.close();
                }
            } catch (Throwable throwable) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                }
                throw throwable;
            }
            cursor.close();
        } catch (Exception e) {
            LogUtils.e("TripDao getTripOfNotFull Exception:" + e.getMessage());
        }
        return tripBean;
    }

    /**
     * 删除mac地址所有的数据
     */
    public void deleteByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        String table = "new_record_table";
        String selection = "mac =?";
        String[] selectionArgs = new String[]{mac};
        // There is no try block here, so a database exception from delete reaches the caller,
        // unlike in the other methods.
        DbManager.getInstance().getDatabase().delete(table, selection, selectionArgs);
    }

    /**
     * 删除全部数据信息
     *
     * @return 操作成功返回true, 否则返回false
     */
    public boolean deleteAll() {
        boolean result = false;
        try {
            String table = "new_record_table";
            String whereClause = null;
            String[] whereArgs = null;
            // A null where clause deletes every row. delete returns the number of rows removed, so
            // an already empty table yields false even though nothing failed.
            result = DbManager.getInstance().getDatabase().delete(table, whereClause, whereArgs) > 0;
        } catch (Exception e) {
            result = false;
            LogUtils.e("CrankTestDao deleteAll Exception:" + e.getMessage());
        }
        return result;
    }

}

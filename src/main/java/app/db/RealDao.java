/*
 * Stores real-time BatteryReal snapshots in real_time_table as Java-serialized blobs, next to
 * plain mac and isupload columns that queries can filter on without deserializing. saveReal
 * serializes with ObjectOutputStream and writes by replace. getRealData and getPendingUploads
 * rebuild objects with ObjectInputStream and cast them to BatteryReal, so stored bytes stay
 * readable only while that class remains serialization-compatible. The delete methods clear one
 * device's rows or the whole table.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import database.DbManager;

import com.blankj.utilcode.util.LogUtils;
import com.dalsatro.bt2000_app.mvp.model.BatteryReal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("Range")
public class RealDao {

    public RealDao() {

    }

    public static RealDao getInstance() {
        return RealDaoHolder.get();
    }

    private static class RealDaoHolder {
        private static RealDao instance = new RealDao();

        static RealDao get() {
            return instance;
        }
    }

    /**
     * delete real-time battery record by mac
     */
    public void deleteByMac(String mac) {
        // An empty mac returns without touching the table; unlike deleteAll, exceptions from
        // delete are not caught here and reach the caller.
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        String whereArgs = "mac =?";
        String[] values = {mac};
        DbManager.getInstance().getDatabase().delete("real_time_table", whereArgs, values);
    }

    /**
     * delete all real-time battery records
     *
     * @return true: deleted, false: not deleted
     */
    public boolean deleteAll() {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            int s = db.delete("real_time_table", null, null);
            return s > 0;
        } catch (Exception e) {
            LogUtils.e("BatteryRealDao deleteAll Exception:" + e.getMessage());
        }
        return false;
    }


    /**
     * Returns null for an empty mac, when no row matches, or when the blob cannot be deserialized,
     * and only the first matching row is read; exceptions from query or the cursor have no catch
     * here and reach the caller.
     */
    public BatteryReal getRealData(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        String[] columns = {"data"};
        String whereArgs = "mac =?";
        String[] values = {mac};
        Cursor cursor = db.query("real_time_table", columns, whereArgs, values, null, null, null);
        BatteryReal real = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                @SuppressLint("Range") byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                // readObject rebuilds the object from the bytes saveReal wrote, and the cast
                // assumes the blob holds a BatteryReal.
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    real = (BatteryReal) ois.readObject();
                    ois.close();
                    bais.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return real;
    }

    public List<BatteryReal> getPendingUploads() {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        String[] columns = {"data"};
        String whereArgs = "isupload =?";
        // Only rows whose isupload equals "0" are returned. A row whose blob fails to deserialize
        // is printed and skipped, and the remaining rows are still read.
        String[] values = {"0"};
        Cursor cursor = db.query("real_time_table", columns, whereArgs, values, null, null, null);
        List<BatteryReal> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                @SuppressLint("Range") byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    BatteryReal real = (BatteryReal) ois.readObject();
                    list.add(real);
                    ois.close();
                    bais.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return list;
    }


    public void saveReal(BatteryReal bean) {
        if (bean == null) {
            return;
        }
        try {
            // Serializes first and writes afterwards: flush pushes ObjectOutputStream's buffered
            // data into baos before toByteArray copies it. A serialization failure is printed and
            // nothing is written.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(bean);
            oos.flush();
            byte[] data = baos.toByteArray();
            oos.close();
            baos.close();
            ContentValues values = new ContentValues();
            values.put("mac", bean.getMac());
            values.put("data", data);
            values.put("isupload", bean.isUpload());
            DbManager.getInstance().getDatabase().replace("real_time_table", null, values);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Lazily creates one shared SQLiteOpenHelper. The first getDatabase call creates the file and runs
 * each CREATE statement in order inside onCreate. getDatabase, close and clearAll are synchronized
 * on the one instance, so they never interleave with each other. clearAll empties the tables but
 * keeps their schemas.
 */
package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsatro.bt2000_app.app.MyApp;

/**
 * The app's SQLite database: one open helper holding the eight tables the DAOs of app.db use.
 * The unique keys are the ones their replace calls overwrite by. close() closes it; the next
 * getDatabase() opens it again.
 */
public class DbManager {

    private static final String DB_NAME = "bt2000.db";
    /**
     * onCreate runs only for a new database file; a device with an existing file never reruns
     * CREATE, and a higher version goes to onUpgrade instead.
     */
    private static final int DB_VERSION = 1;

    /**
     * Must list the same tables as CREATE, since clearAll deletes only from these names; a table
     * created but not listed here keeps its rows.
     */
    private static final String[] TABLES = {
            "battery_info_table", "batteryHistory", "batteryHistoryUpload", "battery_test_table",
            "crank_test_table", "charge_test_table", "real_time_table", "new_record_table"};

    /**
     * IF NOT EXISTS lets a statement run again without error. For example, a second batteryHistory
     * row with the same mac and timeline replaces the first, while battery_info_table and
     * real_time_table keep one row per mac.
     */
    private static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS battery_info_table (mac TEXT UNIQUE, battery_name TEXT,"
                    + " extra_size INTEGER, buy_time INTEGER, battery_type INTEGER, battery_standard INTEGER)",
            "CREATE TABLE IF NOT EXISTS batteryHistory (mac TEXT, temperature INTEGER, vol REAL, soc INTEGER,"
                    + " tripSign TEXT, timelineString TEXT, checktimestringmmcn TEXT, timeline INTEGER,"
                    + " UNIQUE(mac, timeline))",
            "CREATE TABLE IF NOT EXISTS batteryHistoryUpload (mac TEXT, time TEXT, status INTEGER,"
                    + " UNIQUE(mac, time))",
            "CREATE TABLE IF NOT EXISTS battery_test_table (mac TEXT, test_time INTEGER, test_time_cn TEXT,"
                    + " test_time_dd_cn TEXT, data BLOB, isupload INTEGER, UNIQUE(mac, test_time))",
            "CREATE TABLE IF NOT EXISTS crank_test_table (mac TEXT, test_time INTEGER, test_time_cn TEXT,"
                    + " databean BLOB, isupload INTEGER, UNIQUE(mac, test_time))",
            "CREATE TABLE IF NOT EXISTS charge_test_table (mac TEXT, test_time INTEGER, test_time_cn TEXT,"
                    + " data BLOB, isupload INTEGER, UNIQUE(mac, test_time))",
            "CREATE TABLE IF NOT EXISTS real_time_table (mac TEXT UNIQUE, data BLOB, isupload INTEGER)",
            "CREATE TABLE IF NOT EXISTS new_record_table (mac TEXT, start_time_cn TEXT, startTime INTEGER,"
                    + " isupload INTEGER, isfulltrip INTEGER, data BLOB, UNIQUE(mac, startTime))"};

    private static DbManager instance;

    private final SQLiteOpenHelper helper;

    private DbManager() {
        // The helper opens the file lazily, not here at construction.
        helper = new SQLiteOpenHelper(MyApp.getContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : CREATE) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * synchronized so two first callers cannot build two helpers over the same file.
     */
    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /** The open database; opens it (again, after close) when needed. */
    public synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public synchronized void close() {
        helper.close();
    }

    /** Deletes every row of every table. */
    public synchronized void clearAll() {
        // Opens the database again if it was closed. A null where clause deletes every row; no
        // transaction wraps the loop, so a failure midway leaves earlier tables empty and later
        // ones untouched.
        SQLiteDatabase db = getDatabase();
        for (String table : TABLES) {
            db.delete(table, null, null);
        }
    }
}

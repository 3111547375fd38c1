/*
 * Lazily creates one SQLiteOpenHelper on the application context with double-checked locking. It
 * then hands out the database for reading or writing, with a log line naming the caller. Its
 * onCreate makes no tables: the schema comes from SQL that other code runs through execSql, which
 * turns any failure into a logged false.
 */
package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite database of the event store (tables Box_Note and Box_Customer, created by NoteStore.createTables).
 * One helper for the app, opened on the application context.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "box_note.db";
    private static final int DB_VERSION = 1;

    /**
     * volatile, so another thread never sees a partly built helper through the unlocked first
     * check.
     */
    private static volatile DbHelper instance;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static DbHelper getInstance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables are created by NoteStore.createTables through execSql.
    }

    /**
     * With DB_VERSION fixed at 1 this never runs; raising the version without adding code here
     * leaves existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The database for reading; caller names the calling method, for the log. */
    public SQLiteDatabase getReadableDb(String caller) {
        Logger2.log("DbHelper", "read by " + caller);
        return getReadableDatabase();
    }

    /** The database for writing; caller names the calling method, for the log. */
    public SQLiteDatabase getWritableDb(String caller) {
        Logger2.log("DbHelper", "write by " + caller);
        return getWritableDatabase();
    }

    /** Runs one statement; false when it fails. */
    public boolean execSql(String sql) {
        try {
            // Uses the writable database so that both schema statements and writes work; opening
            // it may first create the file and call onCreate.
            getWritableDatabase().execSQL(sql);
            return true;
        } catch (Exception e) {
            Logger2.e("DbHelper", e);
            return false;
        }
    }
}

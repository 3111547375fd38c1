/*
 * The write side of the Box_Note table: a lazily created singleton that inserts BoxNote rows and
 * deletes rows by their pageinfo value. Its public methods are synchronized on the instance, so
 * writes that go through it run one at a time.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

class NoteWriter {
    private static NoteWriter instance = null;
    private DbHelper dbHelper = null;

    public NoteWriter(Context context) {
        dbHelper = DbHelper.getInstance();
    }

    /**
     * The first call creates the instance, and the context of later calls is never used.
     */
    public static NoteWriter getInstance(Context context) {
        if (instance == null) {
            synchronized (NoteWriter.class) {
                if (instance == null) {
                    instance = new NoteWriter(context);
                }
            }
        }
        return instance;
    }

    /**
     * 保存信息
     */
    public synchronized boolean save(Object object) {
        boolean isSuccess = false;
        if (object instanceof BoxNote) {
            isSuccess = insertNote((BoxNote) object);
        } else {
            System.out.println("Unknown object!");
        }
        return isSuccess;
    }


    /** 数据库层面的行为 */
    private synchronized boolean insertNote(BoxNote note) {
        long id = -1;
        // Index 2 of the trace is the caller of insertNote, which is save, and that name is the
        // label given to DbHelper.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        SQLiteDatabase db = dbHelper.getWritableDb(methodName);
        try {
            ContentValues values = new ContentValues();
            values.put("appaction", note.getAppAction());
            values.put("pageinfo", note.getPageInfo());
            values.put("eventinfo", note.getEventInfo());
            values.put("exceptioninfo", note.getExceptionInfo());
            // insert returns -1 when it fails, and a thrown exception leaves id at -1, so both
            // cases return false.
            id = db.insert("Box_Note", null, values);
        } catch (Exception e) {

        }
        return id != -1;
    }

    /**
     * Runs one delete for each key. Each delete removes every row whose pageinfo matches, so
     * duplicate keys are harmless.
     */
    public synchronized boolean deleteNotes(List<String> pages) {
        int id = -1;
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        SQLiteDatabase db = dbHelper.getWritableDb(methodName);
        for (String str : pages) {
            String[] args = {String.valueOf(str)};
            try {
                id = db.delete("Box_Note", "pageinfo=?", args);
            } catch (Exception e) {
                // a failed delete resets the result and the remaining pages are still processed
                id = -1;
            }
        }
        // Only the last delete decides the result. For example, with keys [a, b], where a throws
        // and b matches no row, id ends at 0 and the method returns true. An empty list leaves id
        // at -1 and returns false.
        return id != -1;
    }
}

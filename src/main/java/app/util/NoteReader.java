/*
 * The read side of the Box_Note table: a lazily created singleton that uses the shared DbHelper to
 * count rows and to load every row as a BoxNote. Failures come back as sentinel values instead of
 * exceptions: a count of -1 or a null list.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

class NoteReader {
    private static NoteReader instance = null;
    private DbHelper dbHelper = null;

    protected NoteReader(Context context) {
        dbHelper = DbHelper.getInstance();
    }

    /**
     * The first call creates the instance, and the context of later calls is never used.
     */
    public static NoteReader getInstance(Context context) {
        if (instance == null) {
            synchronized (NoteReader.class) {
                if (instance == null) {
                    instance = new NoteReader(context);
                }
            }
        }
        return instance;
    }

    public long getNoteCount() {
        long count = 0;
        // Index 0 of the trace is getStackTrace and index 1 is this method, so index 2 is the name
        // of the caller. That name is passed to DbHelper as a label.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        SQLiteDatabase db = dbHelper.getReadableDb(methodName);
        try {
            String count_sql = "select count(*) from Box_Note";
            Cursor cursor = db.rawQuery(count_sql, null);
            cursor.moveToFirst();
            count = cursor.getLong(0);
            cursor.close();
        } catch (Exception e) {
            // Any failure, such as a missing table, gives -1, so callers cannot treat the result
            // as a plain row count.
            count = -1;
        }
        return count;
    }

    /**
     * 获取所有信息
     */
    public ArrayList<BoxNote> getNotes() {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        SQLiteDatabase db = dbHelper.getReadableDb(methodName);
        ArrayList<BoxNote> noteArray;
        try {
            // Columns are read by position, so the table must keep the order from
            // NoteStore.createNoteTable: _id, appaction, pageinfo, eventinfo, exceptioninfo.
            String query = "select * from Box_Note";
            Cursor cursor = db.rawQuery(query, null);
            noteArray = new ArrayList<>();
            while (cursor.moveToNext()) {
                BoxNote note = new BoxNote();
                note.setId(cursor.getLong(0));
                note.setAppAction(cursor.getString(1));
                note.setPageInfo(cursor.getString(2));
                note.setEventInfo(cursor.getString(3));
                note.setExceptionInfo(cursor.getString(4));
                noteArray.add(note);
            }
            cursor.close();
        } catch (Exception e) {
            // On failure the caller gets null, not an empty list; EventRecorder.loadDataBlock then
            // returns null and DefaultTracker skips the upload.
            noteArray = null;
        }
        return noteArray;
    }

}

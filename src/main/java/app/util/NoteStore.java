/*
 * A process-wide singleton, built with the holder idiom, that creates the tracking tables and
 * sends saves and deletes to NoteWriter and reads to NoteReader. init(context) must run first.
 * Until then save and delete return false, getCount returns 0, getNotes returns null, and
 * createTables has no DbHelper to run on. Reads also check noteWriter, because init sets the
 * reader and the writer together.
 */
package app.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NoteStore {
    private Context context;
    private NoteReader noteReader = null;
    /**
     * Static, so it is shared even though the reader and writer fields belong to the instance.
     */
    private static DbHelper dbHelper;
    private NoteWriter noteWriter = null;

    private NoteStore() {
    }

    public static NoteStore getInstance() {
        return NoteStore.Holder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        noteReader = NoteReader.getInstance(this.context);
        dbHelper = DbHelper.getInstance();
        noteWriter = NoteWriter.getInstance(this.context);
    }

    /**
     * Both statements use "if not exists", so repeated calls leave existing rows in place.
     */
    public void createTables() {
        createNoteTable();
        createCustomerTable();
    }

    private void createNoteTable() {
        // 初始化创建表
        String createTableStr = "create table if not exists Box_Note(_id integer primary key autoincrement,"
                + "appaction text,"
                + "pageinfo text,"
                + "eventinfo text,"
                + "exceptioninfo text)";
        // A failure is only printed; later inserts and reads then fail and return their false, -1
        // or null results.
        if (!dbHelper.execSql(createTableStr)) {
            System.out.println("create table Box_Note failure!");
        }
    }

    private void createCustomerTable() {
        // 初始化创建表
        String createTableStr = "create table if not exists Box_Customer(_id integer primary key autoincrement,"
                + "name text)";
        if (!dbHelper.execSql(createTableStr)) {
            System.out.println("create table Box_Customer failure!");
        }
    }


    /**
     * 保存信息， Synchronized关键字锁定同步
     */
    public synchronized boolean save(Object object) {
        boolean isSuccess = false;
        if (noteWriter != null) {
            isSuccess = noteWriter.save(object);
        }
        return isSuccess;
    }

    /**
     * 删除信息
     */
    public boolean delete(List<String> pages) {
        boolean isSuccess = false;
        if (noteWriter != null) {
            isSuccess = noteWriter.deleteNotes(pages);
        }
        return isSuccess;
    }

    /**
     * noteWriter serves as the "init has run" check even on this read path.
     */
    public long getCount() {
        long count = 0;
        if (noteWriter != null) {
            count = noteReader.getNoteCount();
        }
        return count;
    }

    /**
     * 获取信息
     */
    public ArrayList<BoxNote> getNotes() {
        ArrayList<BoxNote> notes = null;
        if (noteWriter != null) {
            notes = noteReader.getNotes();
        }
        return notes;
    }

    /**
     * The instance is built the first time getInstance is called.
     */
    static final class Holder {
        private static final NoteStore INSTANCE = new NoteStore();
    }
}

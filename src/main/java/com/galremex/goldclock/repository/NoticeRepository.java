/*
 * Reads and writes rows of the Notice table (id, title, isRead) through the single SQLiteDatabase
 * handle that MySQLiteOpenHelper.getInstance returns. Every public method first stores that handle
 * in the static db field, so the methods need no calling order and share one connection with the
 * other repositories. Reads walk a Cursor into Notice objects or a single int and close the cursor
 * before returning. Writes build ContentValues and pass back SQLiteDatabase's row id, row count or
 * a boolean derived from it.
 */
package com.galremex.goldclock.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galremex.goldclock.repository.support.MySQLiteOpenHelper;
import com.galremex.goldclock.rest.notice.model.Notice;

import java.util.ArrayList;

public class NoticeRepository {

    private static MySQLiteOpenHelper helper;
    private static SQLiteDatabase db;
    /**
     * Passed to getInstance, which uses it only on the very first call in the process, so this
     * value counts only if this class opens the database first.
     */
    private static final int SQLITE_VERSION = 3;

    public static ArrayList<Notice> findAll(Context context){
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        // Ordering by id DESC puts the highest id first; an empty table gives an empty list, never
        // null.
        Cursor cursor = db.rawQuery("SELECT * FROM Notice ORDER BY id DESC", null);

        ArrayList<Notice> m_alList = new ArrayList<Notice>();
        Notice notice;
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                notice = new Notice(id, title, isRead);
                m_alList.add(notice);
            }
        } finally {
            cursor.close();
        }
        return m_alList;
    }

    public static long insertDB(Context context, Notice notice){
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        ContentValues values = new ContentValues();
        values.put("id", notice.getId());
        values.put("title", notice.getTitle());
        values.put("isRead", notice.getIsRead());
        // The caller's id is stored as the primary key, so inserting an id that already exists
        // fails and insert returns -1 instead of a rowid.
        return db.insert("Notice", null, values);
    }

    //최대 id값 가져오기
    public static int getMaxNoticeId(Context context){
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        int maxId = 0;
        // MAX over an empty table still returns one row holding NULL, which the cursor's getInt
        // reads as 0, so an empty table yields 0.
        Cursor cursor = db.rawQuery("SELECT MAX(id) FROM Notice", null);
        if(cursor.moveToFirst()){
            maxId = cursor.getInt(0);
        }
        cursor.close();

        return maxId;
    }

    public static int getIsRead(Context context, long id){
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        // -1 means no Notice has this id, which keeps it apart from the stored 0 (unread) and 1
        // (read) values.
        int isRead = -1;
        Cursor cursor = db.rawQuery("SELECT isRead FROM Notice  WHERE id = " + id + " ORDER BY id DESC", null);
        try {
            // id is the primary key, so at most one row matches and the loop body runs once or not
            // at all.
            while (cursor.moveToNext()) {
                isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
            }
        } finally {
            cursor.close();
        }

        return isRead;
    }

    public static int getUnReadNotiCnt(Context context){
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        int count = 0;
        // count(*) always yields exactly one row, so the loop runs once; rows with isRead NULL are
        // not counted.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM Notice  WHERE isRead = 0 ", null);
        try {
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }

        return count;
    }

    public static long updateIsRead(Context context, String id){
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);

        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        // Returns the number of rows changed, 0 when no Notice has this id; a row already read is
        // set to 1 again and still counts.
        return db.update("Notice", values, "id=?", new String[]{id});
    }

    public static boolean delete(Context context, String id) {
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        // True only when a row with this id existed and was removed.
        return db.delete("Notice", "id=?", new String[]{id}) > 0;
    }

    /**
     * db is the same handle getInstance gives every repository, so closing it here closes it for
     * all of them.
     */
    protected static void onDestroy(){
        if(db != null){
            db.close();
        }
        if(helper != null){
            helper.close();
        }
    }
}

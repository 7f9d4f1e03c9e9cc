/*
 * Stores and looks up issued numbers in the IssueNumber table of goldclockDB. Each method opens
 * the database through MySQLiteOpenHelper.getInstance and keeps it in a static field that
 * onDestroy closes.
 */
package com.galremex.goldclock.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galremex.goldclock.repository.support.MySQLiteOpenHelper;
import com.galremex.goldclock.rest.issueNumber.model.IssueNumber;

import java.util.Vector;

public class IssueNumberRepository {

    private static final int SQLITE_VERSION = 3;
    private static MySQLiteOpenHelper helper;
    private static SQLiteDatabase db;

    /*
* insertDB : Insert into WriteDB.
* @Argument: Context type and issue number.
* @Return: row id of the inserted row.
* */
    public static long insertDB(Context context, IssueNumber list) {
        // The id, number and numberOfTimes are stored exactly as given. insert returns -1 when the
        // row cannot be written.
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        ContentValues params = new ContentValues();

        params.put("id", list.getId());
        params.put("number", list.getNumber());
        params.put("numberOfTimes", list.getNumberOfTimes());

        return db.insert("IssueNumber", null, params);
    }

    public static Vector<IssueNumber> findByNumberOfTimes(Context context, String numberOfTimes) {

        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        Vector<IssueNumber> issueNumberList = new Vector<>();

        // Rows come back newest id first, and no match gives an empty Vector. String.valueOf on a
        // null argument yields the text "null", which is then matched literally.
        Cursor cursor = db.rawQuery("SELECT * FROM IssueNumber  WHERE numberOfTimes = ? ORDER BY id DESC", new String[]{String.valueOf(numberOfTimes)}); // id 기준으로 내림차순

        try {
            while (cursor.moveToNext()) {
                IssueNumber issueNumber = new IssueNumber();
                issueNumber.setId(cursor.getInt(cursor.getColumnIndex("id")));
                issueNumber.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                issueNumber.setNumberOfTimes(cursor.getString(cursor.getColumnIndex("numberOfTimes")));

                issueNumberList.add(issueNumber);
            }
        } finally {
            cursor.close();
        }

        return issueNumberList;
    }


    /**
     * Closes the database last opened by a method above; if none has run, db is null and nothing
     * is closed.
     */
    protected static void onDestroy() {
        if (db != null) {
            db.close();
        }

        if (helper != null) {
            helper.close();
        }
    }
}

/*
 * Keeps the logged-in user's details in LoginInfo as a single row whose id is always 0.
 * hasLoginInfo turns that row into a User or returns null when it is absent. insertUserByDB
 * creates the row with the account fields. updateUserByDB then fills in the profile fields on that
 * same row. The update only changes an existing row, so the insert must come first. All three
 * methods use the database handle shared through MySQLiteOpenHelper.getInstance.
 */
package com.galremex.goldclock.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galremex.goldclock.repository.support.MySQLiteOpenHelper;
import com.galremex.goldclock.rest.user.model.User;

public class UserRepository {

    private static MySQLiteOpenHelper helper;
    private static SQLiteDatabase db;
    private static final int SQLITE_VERSION = 3;

    //SQLite에서 로그인 정보 불러오기
    public static User hasLoginInfo(Context context) {
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);

        User user = null;
        // Only id 0 is looked up and id is the primary key, so at most one row is read; with none,
        // user stays null.
        Cursor cursor = db.query("LoginInfo", null, "id=?", new String[]{"0"}, null, null, null);
        while (cursor.moveToNext()) {
            user = new User();
            user.setId(cursor.getInt(cursor.getColumnIndex("id")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            user.setRole(cursor.getString(cursor.getColumnIndex("role")));
            // year is declared varchar in LoginInfo but read with getInt, so it should hold digits
            // only.
            user.setYear(cursor.getInt(cursor.getColumnIndex("year")));
            user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            user.setTel(cursor.getString(cursor.getColumnIndex("tel")));
            user.setRegion(cursor.getString(cursor.getColumnIndex("region")));
            user.setPrecinct(cursor.getString(cursor.getColumnIndex("precinct")));
            user.setDeviceToken(cursor.getString(cursor.getColumnIndex("deviceToken")));
            user.setRecommenderId(cursor.getString(cursor.getColumnIndex("recommenderId")));
            user.setIsAlarmPrize(cursor.getInt(cursor.getColumnIndex("isAlarmPrize")));
            Log.e("userId", String.valueOf(user.getId()));
        }
        cursor.close();
        return user;
    }

    //SQLite에 로그인 정보 insert
    public static void insertUserByDB(Context context, User user) {
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);

        ContentValues values = new ContentValues();
        Log.e("role", user.getRole());
        // The fixed id 0 is the single-row key; inserting while that row exists fails, and
        // insert's -1 result is only logged.
        values.put("id", 0);
        values.put("role", user.getRole());
        values.put("email", user.getEmail());
        values.put("password", user.getPassword());
        values.put("deviceToken", user.getDeviceToken());
        // getRecommender() must return non-null here, or this throws NullPointerException before
        // anything is written.
        values.put("recommenderId", user.getRecommender().getMyCode());
        values.put("isAlarmPrize", user.getIsAlarmPrize());
        Log.e("login insert", String.valueOf(db.insert("LoginInfo", null, values)));
    }

    //SQLite에 로그인 정보 update
    public static void updateUserByDB(Context context, User user) {
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);

        ContentValues values = new ContentValues();
        values.put("tel", user.getTel());
        values.put("year", user.getYear());
        values.put("role", user.getRole());
        values.put("gender", user.getGender());
        values.put("region", user.getRegion());
        values.put("precinct", user.getPrecinct());
        values.put("isAlarmPrize", user.getIsAlarmPrize());
        values.put("deviceToken", user.getDeviceToken());
        // email, password and recommenderId are left as they are; the logged count is 0 when no
        // row with id 0 exists yet.
        Log.e("login update", String.valueOf(db.update("LoginInfo", values, "id=0", null)));
    }

    /**
     * db is the handle shared by all repositories, so closing it here closes it for every one of
     * them.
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

/*
 * Stores and reads per-round prize figures in the Prize table, looked up by their omoTimes value.
 * insertDB gives each new row a local id one above the current maximum, so it relies on
 * getMaxPrizeId. findByOmoTimes returns the row with the highest id for a given omoTimes. updateDB
 * rewrites every row sharing that omoTimes. All methods use the database handle shared through
 * MySQLiteOpenHelper.getInstance.
 */
package com.galremex.goldclock.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galremex.goldclock.repository.support.MySQLiteOpenHelper;
import com.galremex.goldclock.rest.prize.model.Prize;

public class PrizeRepository {

    private static MySQLiteOpenHelper helper;
    private static SQLiteDatabase db;
    private static final int SQLITE_VERSION = 3;

    public static long insertDB(Context context, Prize prize){
        int resultID = 0;
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        // The id comes from the table, not from the Prize: rows with ids 1 to 4 give 5, and an
        // empty table gives 0 + 1 = 1.
        resultID = getMaxPrizeId(context) + 1;
        ContentValues values = new ContentValues();
        values.put("id", resultID);
        values.put("omoTimes", prize.getOmoTimes());
        values.put("amount", prize.getAmount());
        values.put("totalAmount", prize.getTotalAmount());
        values.put("remainingAmount", prize.getRemainingAmount());
        values.put("lastRemainingAmount", prize.getLastRemainingAmount());
        values.put("receiverCount", prize.getReceiverCount());

        // insert returns -1 on failure, so any result below 1 turns the return value into -1; on
        // success the computed id is returned.
        if(db.insert("Prize", null, values) < 1){
            resultID = -1;
        }
        return resultID;
    }

    //최대 id값 가져오기
    public static int getMaxPrizeId(Context context){
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        int maxId = 0;
        Cursor cursor = db.rawQuery("SELECT MAX(id) FROM Prize", null);
        if(cursor.moveToFirst()){
            maxId = cursor.getInt(0);
        }
        cursor.close();

        return maxId;
    }

    public static Prize findByOmoTimes(Context context, String omoTimes){
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        Prize prize = null;
        // a null value matches no row
        if (omoTimes == null) {
            return prize;
        }
        // omoTimes is bound as a query argument rather than written into the SQL text.
        Cursor cursor = db.rawQuery("SELECT * FROM Prize  WHERE omoTimes = ? ORDER BY id DESC", new String[]{omoTimes});

        try {
            // Rows come newest first, so only the first one is read.
            if (cursor.moveToNext()) {
                prize = new Prize();
                // The id column is not copied into the Prize, so the returned object carries no
                // row id.
                prize.setOmoTimes(cursor.getString(cursor.getColumnIndex("omoTimes")));
                prize.setAmount(cursor.getInt(cursor.getColumnIndex("amount")));
                prize.setTotalAmount(cursor.getInt(cursor.getColumnIndex("totalAmount")));
                prize.setRemainingAmount(cursor.getInt(cursor.getColumnIndex("remainingAmount")));
                prize.setLastRemainingAmount(cursor.getInt(cursor.getColumnIndex("lastRemainingAmount")));
                prize.setReceiverCount(cursor.getInt(cursor.getColumnIndex("receiverCount")));
            }
        } finally {
            cursor.close();
        }
        return prize;
    }

    public static long updateDB(Context context, Prize prize){
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        ContentValues values = new ContentValues();
        values.put("omoTimes", prize.getOmoTimes());
        values.put("amount", prize.getAmount());
        values.put("totalAmount", prize.getTotalAmount());
        values.put("remainingAmount", prize.getRemainingAmount());
        values.put("lastRemainingAmount", prize.getLastRemainingAmount());
        values.put("receiverCount", prize.getReceiverCount());
        // Every row whose omoTimes matches is overwritten with the same values; the return is the
        // number of rows changed, 0 when none has that omoTimes.
        return db.update("Prize", values, "omoTimes=?", new String[]{prize.getOmoTimes()});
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

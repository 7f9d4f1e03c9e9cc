/*
 * Creates and upgrades the app's SQLite schema (Alarm, LoginInfo, IssueNumber, Prize, Notice) and
 * hands out one process-wide writable SQLiteDatabase. getInstance builds the helper and opens the
 * database on its first call. Later calls reuse the stored handle and ignore their name, factory
 * and version arguments. SQLiteOpenHelper runs onCreate for a new database file and onUpgrade when
 * the stored version is below the requested one, both inside getWritableDatabase.
 */
package com.galremex.goldclock.repository.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * INSTANCE and mDb are set together inside the locked block and never reset, so every caller
     * gets the same pair.
     */
    private static MySQLiteOpenHelper INSTANCE;
    private static SQLiteDatabase mDb;

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static SQLiteDatabase getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The outer check skips locking once the helper exists; the inner check stops a second
        // thread that also saw null from building another helper.
        if(INSTANCE == null){
            synchronized (MySQLiteOpenHelper.class) {
                if(INSTANCE == null) {
                    INSTANCE = new MySQLiteOpenHelper(context, name, factory, version);
                    mDb = INSTANCE.getWritableDatabase();
                }
            }
            // Logged whenever the outer check saw null, even if another thread built the instance
            // while this one waited for the lock.
            Log.d("Instance", "new Instance");
        }
        if(!mDb.isOpen()){
            INSTANCE.onOpen(mDb);
            Log.d("Instance", "HIHIHI");
        }
        return mDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call onCreate on an existing database without failing on
        // tables that are already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Alarm` (\n" +
                "  `id` int(20) NOT NULL,\n" +
                "  `hours` char(2) NOT NULL,\n" +
                "  `isMorning` varchar(255) DEFAULT NULL,\n" +
                "  `isRepeat` varchar(255) DEFAULT NULL,\n" +
                "  `minutes` char(2) NOT NULL,\n" +
                "  `repeatWeek` varchar(255) DEFAULT NULL,\n" +
                "  `type` varchar(255) DEFAULT NULL,\n" +
                "  `volume` int(11) NOT NULL,\n" +
                "  `onOff` varchar(3) NOT NULL,\n" +
                "  `snooze` int(1) DEFAULT 1,\n" +
                "  `ringtoneIdx` int(3) DEFAULT 0,\n" +
                "  PRIMARY KEY (`id`)\n" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS `LoginInfo` (\n" +
                "  `id` int(20) NOT NULL,\n" +
                "  `email` varchar(45) DEFAULT NULL,\n" +
                "  `tel` varchar(45) DEFAULT NULL,\n" +
                "  `password` varchar(45) DEFAULT NULL,\n" +
                "  `role` varchar(45) DEFAULT NULL,\n" +
                "  `gender` varchar(45) DEFAULT NULL,\n" +
                "  `region` varchar(200) DEFAULT NULL,\n" +
                "  `precinct` varchar(200) DEFAULT NULL,\n" +
                "  `year` varchar(45) DEFAULT NULL,\n" +
                "  `recommenderId` varchar(45) DEFAULT NULL,\n" +
                "  `isAlarmPrize` int(1) DEFAULT 1,\n" +
                "  `deviceToken` varchar(200) DEFAULT NULL,\n" +
                "  PRIMARY KEY (`id`)\n" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS `IssueNumber` (\n" +
                "  `id` int(20) NOT NULL,\n" +
                "  `number` varchar(45) DEFAULT NULL,\n" +
                "  `numberOfTimes` varchar(45) DEFAULT NULL,\n" +
                "  PRIMARY KEY (`id`, 'numberOfTimes')\n" +
                ");");

        // A fresh install gets remainingAmount and lastRemainingAmount here; databases from before
        // version 2 gain them in onUpgrade instead.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Prize` (\n" +
                "  `id` int(20) NOT NULL,\n" +
                "  `receiverCount` int(11),\n" +
                "  `totalAmount` int(11),\n" +
                "  `remainingAmount` int(11),\n" +
                "  `lastRemainingAmount` int(11),\n" +
                "  `omoTimes` varchar(255) NOT NULL,\n" +
                "  `amount` int(11),\n" +
                "  PRIMARY KEY (`id`, 'omoTimes')\n" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS `Notice` (\n" +
                "  `id` int(20) NOT NULL,\n" +
                "  `title` varchar(255) NOT NULL,\n" +
                "  `isRead` int(1) DEFAULT 0,\n" +
                "  PRIMARY KEY (`id`)\n" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 2 lack four columns, which are added here before onCreate
        // runs. Upgrading from 1 to 3 runs these ALTERs; upgrading from 2 to 3 skips them.
        if( 2 > oldVersion ){
            db.execSQL("ALTER TABLE LoginInfo ADD COLUMN region varchar(200) DEFAULT NULL");
            db.execSQL("ALTER TABLE LoginInfo ADD COLUMN precinct varchar(200) DEFAULT NULL");
            db.execSQL("ALTER TABLE Prize ADD COLUMN remainingAmount int(11)");
            db.execSQL("ALTER TABLE Prize ADD COLUMN lastRemainingAmount int(11)");

            Log.e("DB Upgrade", "DB Upgrade");
        }

        // SQLiteOpenHelper calls onUpgrade only when the version rises, so this always runs. It
        // creates only the tables missing from the file and leaves existing tables' columns
        // unchanged.
        if (newVersion > oldVersion) {
            onCreate(db);
        }
    }
}

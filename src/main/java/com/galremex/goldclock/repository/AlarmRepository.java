/*
 * Reads and writes alarm rows. Each row keeps its time as an isMorning flag plus hour and minute
 * strings, and its repeat days as a seven-character string, index 0 for Monday through 6 for
 * Sunday. Ids are assigned by the caller: getMaxAlarmID gives the current maximum, and insertDB
 * stores the row under that value plus one. Before an alarm is saved or edited,
 * findByIsMorningAndHoursAndMinutes checks whether it would ring on a day already taken by another
 * alarm at the same time.
 */
package com.galremex.goldclock.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galremex.goldclock.repository.support.MySQLiteOpenHelper;
import com.galremex.goldclock.rest.alarm.domain.Alarm;
import com.galremex.goldclock.utils.ObjectUtils;
import com.galremex.goldclock.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Static access to the Alarm table in goldclockDB. Each method takes the shared database from
 * MySQLiteOpenHelper.getInstance and keeps it in the static field that onDestroy closes.
 */
public class AlarmRepository {

    /**
     * Passed to MySQLiteOpenHelper.getInstance with the name goldclockDB on every call.
     * IssueNumberRepository opens the same database with the same version.
     */
    private static final int SQLITE_VERSION = 3;
    private static MySQLiteOpenHelper helper;
    private static SQLiteDatabase db;

    /**
     * Returns every alarm sorted by isMorning, then hours, then minutes, as stored. An empty table
     * gives an empty list, and the cursor is closed even if reading a row throws.
     */
    public static ArrayList<Alarm> findAll(Context context) {

        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        String SQL = "SELECT * FROM Alarm ORDER BY isMorning ASC, hours ASC, minutes ASC";

        Cursor cursor = db.rawQuery(SQL, null);
        ArrayList<Alarm> alarmList = new ArrayList<>();

        int _id;
        String isMorning, hours, minutes, isRepeat, repeatWeek, type, volume, onOff;
        int snooze, ringtoneIdx;

        try {

            while (cursor.moveToNext()) {

                //디비에서 알람정보들을 받는다.
                _id = cursor.getInt(cursor.getColumnIndex("id"));
                isMorning = cursor.getString(cursor.getColumnIndex("isMorning"));
                hours = cursor.getString(cursor.getColumnIndex("hours"));
                minutes = cursor.getString(cursor.getColumnIndex("minutes"));
                isRepeat = cursor.getString(cursor.getColumnIndex("isRepeat"));
                repeatWeek = cursor.getString(cursor.getColumnIndex("repeatWeek"));
                type = cursor.getString(cursor.getColumnIndex("type"));
                volume = cursor.getString(cursor.getColumnIndex("volume"));
                onOff = cursor.getString(cursor.getColumnIndex("onOff"));
                snooze = cursor.getInt(cursor.getColumnIndex("snooze"));
                ringtoneIdx = cursor.getInt(cursor.getColumnIndex("ringtoneIdx"));

                Alarm vo = new Alarm(isMorning, hours, minutes, isRepeat, repeatWeek, type, volume, onOff, snooze, ringtoneIdx);
                vo.setId(_id);
                alarmList.add(vo);
            }
        } finally {
            cursor.close();
        }

        return alarmList;
    }

    /**
     * The id is a long, so concatenating it into the SQL yields a plain number. Returns null when
     * no row has that id.
     */
    public static Alarm findOne(Context context, long id) {

        //쿼리를 생성한다.
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        String SQL = "SELECT * FROM Alarm WHERE id = " + id;
        Cursor cursor = db.rawQuery(SQL, null);
        Alarm vo = null;

        if (cursor.moveToFirst()) {
            vo = new Alarm(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("isMorning")),
                    cursor.getString(cursor.getColumnIndex("hours")),
                    cursor.getString(cursor.getColumnIndex("minutes")),
                    cursor.getString(cursor.getColumnIndex("isRepeat")),
                    cursor.getString(cursor.getColumnIndex("repeatWeek")),
                    cursor.getString(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("volume")),
                    cursor.getString(cursor.getColumnIndex("onOff")),
                    cursor.getInt(cursor.getColumnIndex("snooze")),
                    cursor.getInt(cursor.getColumnIndex("ringtoneIdx")));
        }
        cursor.close();
        return vo;
    }
    /*
    * insertDB : Insert into WriteDB.
    * @Argument: Context type and alarm vo type and max alarm id.
    * @Return: information of id.
    * */
    public static long insertDB(Context context, Alarm vo, int maxAlarmID) {

        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);

        // With maxAlarmID taken from getMaxAlarmID, e.g. 4, the row is stored with id 5. The
        // method returns this explicit id, not the row id from insert.
        int regId = maxAlarmID + 1;
        ContentValues params = new ContentValues();
        params.put("id", regId);
        params.put("isMorning", vo.getIsMorning());
        params.put("hours", vo.getHours());
        params.put("minutes", vo.getMinutes());
        params.put("isRepeat", vo.getIsRepeat());
        params.put("repeatWeek", vo.getRepeatWeek());
        params.put("type", vo.getType());
        params.put("volume", vo.getVolume());
        params.put("onOff", vo.getOnOff());
        params.put("snooze", vo.getSnooze());
        params.put("ringtoneIdx", vo.getRingtoneIdx());

        // insert returns -1 on failure, and any result below 1 is reported to the caller as -1.
        if(db.insert("Alarm", null, params) < 1)
        {
            regId = -1;
        }

        return regId;
    }

    /*
* updateDB : Update the alarm in WriteDB.
* @Argument: Context type, alarm vo type and alarm id.
* @Return: number of updated rows.
* */
    public static long updateDB(Context context, Alarm vo, String alarmID) {

        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);

        // Every column except id is rewritten. The return value is the number of matched rows, 0
        // when alarmID names no row.
        ContentValues params = new ContentValues();

        params.put("isMorning", vo.getIsMorning());
        params.put("hours", vo.getHours());
        params.put("minutes", vo.getMinutes());
        params.put("isRepeat", vo.getIsRepeat());
        params.put("repeatWeek", vo.getRepeatWeek());
        params.put("type", vo.getType());
        params.put("volume", vo.getVolume());
        params.put("onOff", vo.getOnOff());
        params.put("snooze", vo.getSnooze());
        params.put("ringtoneIdx", vo.getRingtoneIdx());

        return db.update("Alarm", params, "id=?", new String[]{alarmID});
    }

    /*
   * delete : delete the DB data.
   * @Argument:  Context type and alarm id
   * @Return: true when a row was deleted
   * */
    public static boolean delete(Context context, String id) {
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        // True when at least one row with that id was deleted.
        return db.delete("Alarm", "id=?", new String[]{id}) > 0;
    }


    /*
   * getMaxAlarmID: get MAX alarm ID.
   * @Argument:  Context type
   * @Return: int type
   * */
    public static int getMaxAlarmID(Context context){
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);
        String SQL = "SELECT MAX(id) FROM Alarm";

        Cursor cursor = db.rawQuery(SQL, null);
        // MAX on an empty table still returns one row holding NULL, which the cursor reads as 0,
        // so the first alarm gets id 1 from insertDB.
        int id = 0;
        if(cursor.moveToFirst()){
            id = cursor.getInt(0);
        }
        cursor.close();

        return id;
    }

    /*
    * CheckOverlap: Check whether the alarm information is overlaped with other information.
    * @Argument: Context type, is Morning, hours, minutes, repeat week and alarmID(Update일때만)
    * @Return: Return true when space is valid otherwise return false
    * */
    public static boolean findByIsMorningAndHoursAndMinutes(Context context, String isMorning, String hours, String minutes, String strParamRepeatWeek, String alarmID){

        // Returns false when the candidate would ring on a weekday already used by an alarm with
        // the same isMorning, hours and minutes. A non-empty alarmID excludes that row, so an
        // edited alarm is not compared with itself.
        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);

        //오전 여부, 시, 분을 기준으로 한번 필터링한다.
        String SQL = "SELECT * FROM Alarm WHERE isMorning = ?"
                + " AND hours = ?" + " AND minutes = ?";
        String[] args = new String[]{String.valueOf(isMorning), String.valueOf(hours), String.valueOf(minutes)};
        if(!ObjectUtils.isEmpty(alarmID)){
            SQL += " AND id != ?";
            args = new String[]{args[0], args[1], args[2], alarmID};
        }

        Cursor cursor = db.rawQuery(SQL, args);

        //알람 반복을 저장한 배열
        int[] arrDBRepeatWeek = {0,0,0,0,0,0,0};
        // arrDBRepeatWeek collects the repeat days of all matching rows combined;
        // arrParamRepeatWeek holds the candidate's days.
        int[] arrParamRepeatWeek = new int[7];
        boolean isExistInstance;

        try {
            isExistInstance = false;
            while (cursor.moveToNext()) {
                String strDBRepeatWeek = cursor.getString(cursor.getColumnIndex("repeatWeek"));

                // A non-repeating match means that time already rings once. The day it will fire
                // is marked below.
                if(cursor.getString(cursor.getColumnIndex("isRepeat")).equals("N")){
                    isExistInstance = true;
                }
               // Characters other than '1' leave a slot unchanged, so each row can only add days.
               for(int i=0; i<strDBRepeatWeek.length(); i++){
                    if(strDBRepeatWeek.charAt(i) == '1'){
                        arrDBRepeatWeek[i] = 1;
                    }
               }
            }
        } finally {
            cursor.close();
        }

        //현재 요일을 가져온다.(일요일:1, 월요일:2 ~ 토요일:7)
        int thisDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        //현재 먼지 요일인지 확인한다. (월요일:0, ~ 일요일 6)
        int dayIdx;

        // Wednesday gives 4 - 2 = 2, and Sunday gives 6.
        if(thisDay == Calendar.SUNDAY) dayIdx = 6;
        else dayIdx = thisDay - Calendar.MONDAY;

        //현재시간보다 늦은 알람시간인지 확인
        boolean isOverCurrentTime = TimeUtils.isOverCurrentTime(isMorning, hours, minutes);

        //단일 알람이 있으면 비교배열에 울릴 요일(오늘 또는 내일)을 더해준다.
        if(isExistInstance){
            // When TimeUtils.isOverCurrentTime returns true, the one-time day is the next one,
            // with Sunday (6) wrapping to Monday (0); otherwise it is today. The parameter time is
            // used because every matched row shares it.
            if(isOverCurrentTime){
                if(dayIdx == 6){
                    arrDBRepeatWeek[0] = 1;
                } else {
                    arrDBRepeatWeek[dayIdx+1] = 1;
                }
            } else {
                arrDBRepeatWeek[dayIdx] = 1;
            }
        }

        //스트링값이 아무것도 선택안했는지 확인후 배열에 값 넣기
        Log.e("strParamRepeatWeek",strParamRepeatWeek);
        Log.e(" length",""+strParamRepeatWeek.length());

        // All zeros means no weekday was chosen, so the candidate is treated as a one-time alarm
        // and gets the same today-or-next-day slot.
        if(strParamRepeatWeek.equals("0000000")){
            if(isOverCurrentTime){
                if(dayIdx == 6){
                    arrParamRepeatWeek[0] = 1;
                } else {
                    arrParamRepeatWeek[dayIdx+1] = 1;
                }
            } else {
                arrParamRepeatWeek[dayIdx] = 1;
            }
        }else{
            for(int i=0; i<strParamRepeatWeek.length(); i++){
                if(strParamRepeatWeek.charAt(i) == '1'){
                    arrParamRepeatWeek[i] = 1;
                }
            }
        }

        //돌린 배열값 print
        printLogArrRepeatWeek("arrDBRepeatWeek", arrDBRepeatWeek);
        printLogArrRepeatWeek("arrParamRepeatWeek", arrParamRepeatWeek);

        //모든 배열을 다 합하여 겹쳐지는 요일을 확인한다.
        for(int i=0; i< arrDBRepeatWeek.length; i++){
            // Example: existing rows with "1000000" and a candidate "1010000" both have Monday
            // set, so the result is false; a candidate "0100000" would give true.
            if(arrDBRepeatWeek[i] == 1 && arrParamRepeatWeek[i] == 1){
                return false ;
            }
        }
        return true;
    }

    /**
     * Joins the seven digits into one log line; e.g. {1,0,1,0,0,0,0} gives "1010000".
     */
    private static void printLogArrRepeatWeek(String printTitle, int[] repeatWeek){
        String printLine = "";
        for(int i=0; i<repeatWeek.length; i++){
            printLine += repeatWeek[i];
        }
        Log.e(printTitle,printLine);
    }

    /**
     *
     * @param context
     * @param alarmId 아람 Id값
     */
    public static void updateOnOffDB(Context context, String alarmId) {

        db = MySQLiteOpenHelper.getInstance(context, "goldclockDB", null, SQLITE_VERSION);

        ContentValues params = new ContentValues();

        // Only the onOff column is set, to "Off". The count of updated rows is discarded, so the
        // caller cannot tell whether a row matched.
        params.put("onOff", "Off");
        db.update("Alarm", params, "id=?", new String[]{alarmId});

    }

    /**
     * Closes the shared database held in the static field; helper is never assigned.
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

/*
 * Schedules alarm broadcasts with AlarmManager: a user alarm to AlarmReceiver keyed by its id, and
 * a fixed 1 PM prize alarm to AlarmPrizeReceiver. Both take their trigger instant from
 * setTriggerTime, the next occurrence of a 12-hour clock time. Each picks the scheduling call by
 * SDK level. A null manager argument is looked up from the context.
 */
package com.galremex.goldclock.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.galremex.goldclock.rest.alarm.domain.Alarm;
import com.galremex.goldclock.suppport.AlarmPrizeReceiver;
import com.galremex.goldclock.suppport.AlarmReceiver;

import java.util.Calendar;

public class RegistAlarmUtil {

    private static AlarmManager alarmManager;
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    private static final int oneDayMilli = (60 * 60 * 24 * 1000);

    public static void regAlarmSet(Context context, AlarmManager alarmManager, Alarm setAlarm) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("alarmID", setAlarm.getId());
        // The alarm id is the request code, so each alarm gets its own PendingIntent; registering
        // the same id again updates the extras and replaces the earlier alarm for that
        // PendingIntent.
        PendingIntent pender = PendingIntent.getBroadcast(context,
                setAlarm.getId(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // 등록되는 알람의 ID 값을 로그로 보여줌
        Log.e("regist Alarm id ", String.valueOf(setAlarm.getId()));

        // setAlarmClock fires exactly and is shown to the system as an alarm clock. From KitKat,
        // plain set may be batched, so setExact is used there, while older releases fire set
        // exactly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(setTriggerTime(setAlarm.getIsMorning(), setAlarm.getHours(), setAlarm.getMinutes()), pender), pender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTriggerTime(setAlarm.getIsMorning(), setAlarm.getHours(), setAlarm.getMinutes()), pender);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, setTriggerTime(setAlarm.getIsMorning(), setAlarm.getHours(), setAlarm.getMinutes()), pender);
        }
    }


    public static void prizeAlarmSet(Context context, AlarmManager alarmManager) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        // 당첨 알람은 request code 0 하나만 사용
        int prizeAlarmId = 0;

        // 등록되는 알람의 ID 값을 로그로 보여줌
        Log.e("PrizeAlarm", "Alarm ID : " + prizeAlarmId);

        String prizeAlarmAMPM = "PM";
        String prizeAlarmHour = String.valueOf(1);

        Intent intent = new Intent(context, AlarmPrizeReceiver.class);
        // Request code 0 does not collide with a user alarm of id 0, because the intents name
        // different receivers.
        PendingIntent pender = PendingIntent.getBroadcast(context,
                prizeAlarmId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(setTriggerTime(prizeAlarmAMPM, prizeAlarmHour, "0"), pender), pender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, setTriggerTime(prizeAlarmAMPM, prizeAlarmHour, "0"), pender);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, setTriggerTime(prizeAlarmAMPM, prizeAlarmHour, "0"), pender);
        }
    }

    /**
     * Turns a 12-hour time into today's 24-hour instant: 12 becomes 0 and PM adds 12, so ("PM",
     * "1", "0") is 13:00 and ("AM", "12") is 00:00. A time already past today moves one day ahead;
     * a time equal to now stays today.
     */
    private static long setTriggerTime(String isMorning, String hours, String minutes) {
        long curTime = System.currentTimeMillis();

        int iHours = Integer.parseInt(hours);
        if (iHours == 12) iHours -= 12;
        if (isMorning.equals("PM")) iHours += 12;

        Log.e("iHour", String.valueOf(iHours));
        Calendar setCal = Calendar.getInstance();
        setCal.set(Calendar.HOUR_OF_DAY, iHours);
        setCal.set(Calendar.MINUTE, Integer.parseInt(minutes));
        setCal.set(Calendar.SECOND, 0);
        setCal.set(Calendar.MILLISECOND, 0);

        long setTime = setCal.getTimeInMillis();
        long triggerTime = setTime;

        if (curTime > setTime) {
            triggerTime += oneDayMilli;
        }

        return triggerTime;
    }

}

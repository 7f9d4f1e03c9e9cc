package com.galremex.goldclock.suppport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galremex.goldclock.ViewAlarmActivity;
import com.galremex.goldclock.repository.AlarmRepository;
import com.galremex.goldclock.rest.alarm.domain.Alarm;
import com.galremex.goldclock.utils.RegistAlarmUtil;

import java.util.Calendar;

/**
 * Fired by RegistAlarmUtil.regAlarmSet with the "alarmID" extra. A repeating alarm is registered
 * again for the next day and rings only on the weekdays its repeatWeek marks (Monday first); a
 * one-shot alarm is turned Off. Ringing opens ViewAlarmActivity.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Alarm alarm = AlarmRepository.findOne(context, intent.getIntExtra("alarmID", -1));
        if (alarm == null || !alarm.getOnOff().equals("On")) {
            return;
        }

        if (alarm.getIsRepeat().equals("Y")) {
            RegistAlarmUtil.regAlarmSet(context, null, alarm);
            // DAY_OF_WEEK: 일요일 1 ~ 토요일 7, repeatWeek: 월요일 0 ~ 일요일 6
            int dayIdx = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
            if (alarm.getRepeatWeek().charAt(dayIdx) != '1') {
                return;
            }
        } else {
            AlarmRepository.updateOnOffDB(context, String.valueOf(alarm.getId()));
        }

        Log.e("AlarmReceiver", "ring alarm id " + alarm.getId());
        Intent alarmIntent = new Intent(context, ViewAlarmActivity.class);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarmIntent);
    }
}

package com.galremex.goldclock.suppport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galremex.goldclock.utils.NotificationUtil;
import com.galremex.goldclock.utils.RegistAlarmUtil;

import java.util.Calendar;

/**
 * Fired daily at 13:00 by RegistAlarmUtil.prizeAlarmSet. It registers the next day's alarm and,
 * on Monday, the draw day, tells the user that the winners are out.
 */
public class AlarmPrizeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RegistAlarmUtil.prizeAlarmSet(context, null);

        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            NotificationUtil.sendNotification(context, 0, "당첨번호 발표", "이번 주 당첨번호가 공개되었습니다. 지금 확인해보세요.");
        }
    }
}

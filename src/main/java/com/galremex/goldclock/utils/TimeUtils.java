/*
 * Computes how long until an alarm set on a 12-hour clock rings, turns that into Korean status
 * text, and checks whether an alarm time has passed. Seconds come from getSeconds and
 * getCurrentSeconds. The latter uses Calendar.HOUR (0 to 11, noon and midnight both 0), so now is
 * counted from the start of the current half-day. getRemainTime moves the alarm hour into that
 * frame, then parseIntToString picks the message.
 */
package com.galremex.goldclock.utils;

import android.support.annotation.NonNull;

import java.util.Calendar;

public class TimeUtils {

    public static String getRemainTime(String isMorningInfo, String hoursInfo, String minutesInfo, int[] repeatWeek, boolean noRepeat) {

        // 12시는 0시로 바꿔 현재 시각과 같은 12시간 기준에 맞춘다.
        if (Integer.parseInt(hoursInfo) == 12) hoursInfo = "0";
        // Shifts by twelve hours when the alarm's half-day differs from now. Example: at 2 AM, an
        // alarm at 3 PM becomes -9 h, -32400 s; now (7200) exceeds it, so 86400 - (7200 + 32400) =
        // 46800 s, 13 hours. At 10 PM (36000), an alarm at 3 AM becomes 15 h, giving 54000 - 36000
        // = 18000 s.
        if (isMorningInfo.equals("AM") && getIsMorningInfo().equals("PM")) {
            hoursInfo = String.valueOf(Integer.parseInt(hoursInfo) + 12);
        } else if (isMorningInfo.equals("PM") && getIsMorningInfo().equals("AM")) {
            hoursInfo = String.valueOf(Integer.parseInt(hoursInfo) - 12);
        }
        int remainTimes;
        // 현재 시간이 알람 설정 시간 보다 크면 false
        boolean currentTimeIsBig = true;

        // Equal times take the else branch and leave remainTimes at 0.
        if(getCurrentSeconds() > getSeconds(hoursInfo, minutesInfo)) {
            currentTimeIsBig = false;
            remainTimes = day - (getCurrentSeconds() - getSeconds(hoursInfo, minutesInfo));
        } else {
            remainTimes = getSeconds(hoursInfo, minutesInfo) - getCurrentSeconds();
        }
        return parseIntToString(remainTimes, repeatWeek, noRepeat, currentTimeIsBig);
    }

    public static String getIsMorningInfo() {
        int result = Calendar.getInstance().get(Calendar.AM_PM);
        return result == Calendar.AM ? "AM" : "PM";
    }

    /**
     * The hour may be negative or above 11 when passed from getRemainTime.
     */
    public static int getSeconds(String hourByAlarm, String minuteByAlarm) {
        return (Integer.parseInt(hourByAlarm) * hours) + (Integer.parseInt(minuteByAlarm) * minutes);
    }

    public static int getCurrentSeconds() {
        return (Calendar.getInstance().get(Calendar.HOUR) * hours) + (Calendar.getInstance().get(Calendar.MINUTE) * minutes);
    }

    final static int day = 86400;
    final static int hours = 3600;
    final static int minutes = 60;
    /**
     * Class-level flags written by the repeat-day scan in parseIntToString; their values persist
     * between calls.
     */
    static boolean isToday = false;
    static boolean isFoundedDay = false;

    public static String parseIntToString(int remainTimes, int[] repeatWeek, boolean noRepeat, boolean currentTimeIsBig) {
        String stringTohours = "";
        String stringTominutes = "";

        // At 0 both strings stay empty, which getRemainString shows as the 24-hour text.
        if(remainTimes > 0) {
            stringTohours = String.valueOf(remainTimes / hours);
            stringTominutes = String.valueOf((remainTimes % hours) / minutes);
        }

        // Sunday is 0 and Saturday 6.
        int dayNum = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

        String s;
        if (!noRepeat) {
            // 월~일 순서를 일~토 순서로 바꿔주는 배열
            int[] repeatWeekArr = {repeatWeek[6], repeatWeek[0], repeatWeek[1], repeatWeek[2], repeatWeek[3], repeatWeek[4], repeatWeek[5]};

            if(repeatWeekArr[dayNum] == 1) {
                isToday = true;
            }

            int i = 0;
            // Walks today and the later days of this week. If today is set, the flag marks the
            // case where its alarm time has passed; otherwise a set later day (i above 0) marks
            // one, except on Saturday.
            for (i = 0; i + dayNum < repeatWeekArr.length; i++) {
                if(repeatWeekArr[dayNum] == 1) {
                    // 오늘이 알람 설정에 포함되고 현재 시간이 알람 시간을 지났을 때
                    if(isToday && !currentTimeIsBig) {
                        isFoundedDay = true;
                    }
                } else if (dayNum != 6 && repeatWeekArr[dayNum + i] == 1){ // 남은 일수를 계산할 때 토요일 이면 처리 안해줌
                    if (i == 0) continue;
                    isFoundedDay = true;
                }
            }

            if (!isFoundedDay) {
                // The first loop leaves i at 7 - dayNum, so j covers Sunday up to the day before
                // today.
                for (int j = 0; j < repeatWeekArr.length - i; j++) {
                    if(repeatWeekArr[j] == 1 && j + i != 0) {
                        isFoundedDay = true;
                    }
                }
            }
            // Repeating alarms get this confirmation text whatever the flags hold.
            s = "알람이 설정되었습니다.";
        } else {
            s = getRemainString(remainTimes, stringTohours, stringTominutes);
        }

        return s;
    }

    @NonNull
    private static String getRemainString(int remainTimes, String stringTohours, String stringTominutes) {
        // Under an hour only minutes show: 1500 s gives "25분 후에 알람이 울립니다.", 3900 s gives "1시간 5분
        // 후에 알람이 울립니다.", and 0 gives the 24-hour text.
        return remainTimes / hours == 0 ?
                (stringTominutes.equals("") ? stringTominutes + "24시간 후에 알람이 울립니다." : stringTominutes + "분 후에 알람이 울립니다.")
                : (stringTominutes.equals("") ? stringTohours + "시간 후에 알람이 울립니다." : stringTohours + "시간 " + stringTominutes + "분 후에 알람이 울립니다.");
    }

    public static boolean isOverCurrentTime(String isMorningInfo, String hourInfo, String minuteInfo) {
        // Compares on the 24-hour clock: 12 AM is 0 h and 12 PM is 12 h.
        int alarmSeconds = getSeconds(String.valueOf(Integer.parseInt(hourInfo) % 12), minuteInfo) + (isMorningInfo.equals("PM") ? day / 2 : 0);
        // An alarm at exactly the current minute counts as passed.
        int currentSeconds = getCurrentSeconds() + (getIsMorningInfo().equals("PM") ? day / 2 : 0);
        return alarmSeconds <= currentSeconds;
    }
}

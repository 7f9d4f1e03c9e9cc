/*
 * Formats Calendar values with fixed date patterns, parses such text back, and derives Korean
 * relative-time text, recency checks and day counts from the current clock. The static formatters
 * are shared by the format and parse methods. Formatting null gives an empty string, and
 * unreadable text parses to null. Results that compare with now depend on when the call runs.
 */
package com.galremex.goldclock.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

  /**
   * a is the locale's AM/PM marker and hh runs 01 to 12.
   */
  private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd a hh:mm");
  private static final SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyy.MM.dd");
  private static final SimpleDateFormat sdfYMD2 = new SimpleDateFormat("yyyy-MM-dd");

  public static String convertCalendarToString(Calendar c) {
    if(c != null) {
      return sdf.format(c.getTime());
    } else return "";
  }

  public static String convertCalendarToStringYMD(Calendar c) {
    if(c != null) {
      return sdfYMD.format(c.getTime());
    } else return "";
  }

  public static String convertCalendarToStringYMD2(Calendar c) {
    if(c != null) {
      return sdfYMD2.format(c.getTime());
    } else return "";
  }

  /**
   * The pattern has no time fields, so the result is that day's midnight; any exception, including
   * one from null text, yields null.
   */
  public static Calendar convertYMDStringToCalendar(String date) {
    Calendar c = Calendar.getInstance();

    try {
      c.setTime(sdfYMD.parse(date));
    }
    catch (Exception e) {
      c = null;
    }

    return c;
  }

  public static Calendar convertYMD2StringToCalendar(String date) {
    Calendar c = Calendar.getInstance();

    try {
      c.setTime(sdfYMD2.parse(date));
    }
    catch (Exception e) {
      c = null;
    }

    return c;
  }


  /**
   * True once more than term milliseconds have passed since time; exactly term elapsed gives
   * false.
   */
  public static boolean after(long time, long term) {
    if(time + term < System.currentTimeMillis()) {
      return true;
    } else return false;
  }

  public static String convertCalendarToBeforeString(Calendar c) {
    // A future Calendar gives a negative count, which falls under five and takes the first branch.
    long time = (System.currentTimeMillis() - c.getTimeInMillis()) / 1000;

    String s;

    if(time < 5) {
      s = "방금";
    } else {
      if(time < 60) {
        s = time + "초";
      } else if(time < 60 * 60) {
        s = (time / 60) + "분";
      } else if(time < 60 * 60 * 24) {
        s = (time / (60 * 60)) + "시간";
      } else if(time < 60 * 60 * 24 * 30) {
        s = (time / (60 * 60 * 24)) + "일";
      } else if(time < 60 * 60 * 24 * 365 + 60 * 60 * 6) {
        s = (time / (60 * 60 * 24 * 30)) + "달";
      } else {
        // 1년 = 365.25일
        s = (time / (60 * 60 * 24 * 365 + 60 * 60 * 6)) + "년";
      }

      s = "약 " + s + " 전";
    }

    return s;
  }

  public static boolean isNewTalk(Calendar talkTime) {
    // Null is never new; a future time gives a negative difference and counts as new.
    return talkTime != null && System.currentTimeMillis() - talkTime.getTimeInMillis() < 24 * 60 * 60 * 1000;
  }

  public static boolean isNewCompany(Calendar creationTime) {
    return creationTime != null && System.currentTimeMillis() - creationTime.getTimeInMillis() < 72 * 60 * 60 * 1000;
  }

  /**
   * Copies the target's time of day onto today so the gap is whole days, then truncates toward
   * zero: three days ahead gives 3, yesterday gives -1.
   */
  public static int getdDay(Calendar date) {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
    c.set(Calendar.MINUTE, date.get(Calendar.MINUTE));
    c.set(Calendar.SECOND, date.get(Calendar.SECOND));
    c.set(Calendar.MILLISECOND, date.get(Calendar.MILLISECOND));

    return (int) ((date.getTimeInMillis() - c.getTimeInMillis()) / (1000 * 60 * 60 * 24));
  }

  public static void main(String[] args) {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.DATE, 5);
    System.out.println(after(c.getTimeInMillis(), 24 * 60 * 60 * 1000));
  }

  /**
   * Compares day, month, then year fields, prepending each nonzero difference, so identical dates
   * give "". When big's field is smaller, big is moved back by small's value and its new field is
   * used. This changes the caller's Calendar, and the later fields are read after that shift.
   * Example: day 20 against 5 gives "15일 ".
   */
  public static String getRemainingDay(Calendar big, Calendar small) {
    String remainingDay = "";

    int temp = big.get(Calendar.DAY_OF_MONTH);
    int tempNow = small.get(Calendar.DAY_OF_MONTH);
    if (temp < tempNow) {
      big.add(Calendar.DAY_OF_MONTH, -tempNow);
      remainingDay = big.get(Calendar.DAY_OF_MONTH) + "일 ";
    } else if (temp > tempNow){
      remainingDay = temp - tempNow + "일 ";
    }

    temp = big.get(Calendar.MONTH);
    tempNow = small.get(Calendar.MONTH);
    if (temp < tempNow) {
      big.add(Calendar.MONTH, -tempNow);
      remainingDay = big.get(Calendar.MONTH) + "개월 " + remainingDay;
    } else if (temp > tempNow){
      remainingDay = temp - tempNow + "개월 " + remainingDay;
    }

    temp = big.get(Calendar.YEAR);
    tempNow = small.get(Calendar.YEAR);
    if (temp != tempNow) {
      remainingDay = temp - tempNow + "년 " + remainingDay;
    }

    return remainingDay;
  }
  public static Calendar stringToCanlendar(String dateInString){
    // A single M accepts one- or two-digit months when parsing.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd");
    Date date = null;
    try{
      date = sdf.parse(dateInString);
    }catch (ParseException e){
      e.printStackTrace();
    }
    // Text that doesn't match gives null, as the other parsers here do.
    return date == null ? null : dateToCalendar(date);
  }

  public static Calendar dateToCalendar(Date date){
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar;
  }

}

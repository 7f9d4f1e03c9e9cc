/*
 * Plain JUnit tests of utility methods that format remaining alarm time, prize texts and relative
 * dates, parse date strings and test emptiness. expectedRemain recomputes the countdown text from
 * the clock, and ago and ymd build the calendars the checks need.
 */
package com.galremex.goldclock.utils;

import org.junit.Test;

import java.util.*;

import static org.junit.Assert.*;

/** The text and time rules that need no Android (NetworkUtilsTest and RepositoryTest.overlapRule hold the rest). */
public class RulesTest {

    private static String expectedRemain(int h24, int min) {
        Calendar now = Calendar.getInstance();
        // Adding 1440 before the modulo keeps the result within 0..1439. For example, at 23:10 an
        // alarm at 05:30 gives 330 - 1390 + 1440 = 380, which prints as "6시간 20분".
        int r = (h24 * 60 + min - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE) + 1440) % 1440;
        // A zero difference means the same minute, which is shown as a full 24 hours. Under 60
        // minutes, only minutes are shown.
        return (r == 0 ? "24시간" : r < 60 ? r + "분" : r / 60 + "시간 " + r % 60 + "분") + " 후에 알람이 울립니다.";
    }

    @Test
    public void remainTimeOfOneShotAlarmCountsFromNow() {
        // 12 AM is 0h, 12 PM is 12h; an alarm in each half-day takes today's branches
        String[][] alarms = {{"AM", "12", "0"}, {"PM", "12", "12"}, {"AM", "05", "5"}, {"PM", "05", "17"}};
        for (String[] a : alarms) {
            String expected, actual;
            // The loop repeats if the minute changes while the call runs, so a minute boundary
            // cannot make expected and actual disagree.
            do {
                expected = expectedRemain(Integer.parseInt(a[2]), 30);
                actual = TimeUtils.getRemainTime(a[0], a[1], "30", new int[7], true);
            } while (!expected.equals(expectedRemain(Integer.parseInt(a[2]), 30)));
            assertEquals(a[0] + " " + a[1] + ":30", expected, actual);
        }
        // 5430 seconds is 1 h 30 min 30 s, and the leftover seconds are dropped from the text.
        assertEquals("1시간 30분 후에 알람이 울립니다.", TimeUtils.parseIntToString(5430, null, true, true));
        assertEquals("10분 후에 알람이 울립니다.", TimeUtils.parseIntToString(600, null, true, true));
        assertEquals("24시간 후에 알람이 울립니다.", TimeUtils.parseIntToString(0, null, true, false));
        // With 1s in the week array and both flags false, the plain set message is expected
        // instead of a countdown.
        assertEquals("알람이 설정되었습니다.", TimeUtils.parseIntToString(600, new int[]{0, 0, 1, 0, 0, 0, 1}, false, false));
    }

    @Test
    public void prizeTexts() {
        String[] in = {"20171", "20172", "20173", "201811", "2018"};
        // The digits after the four-digit year become the week number with an English ordinal. The
        // bare "2018" is expected to give "2017\n1st week".
        String[] out = {"2017\n1st week", "2017\n2nd week", "2017\n3rd week", "2018\n11th week", "2017\n1st week"};
        for (int i = 0; i < in.length; i++) assertEquals(out[i], ConvertPrizeToString.convertOmoTimesString(in[i]));
        assertEquals("￦1,234,567", ConvertPrizeToString.convertTotalAmountString(1234567));
        assertEquals("￦5,000 x 3명", ConvertPrizeToString.convertAmountString(5000, 3));
        // 1,000,000 minus 50,000 × 10 leaves 500,000.
        assertEquals("￦500,000", ConvertPrizeToString.convertRemainAmountString(1000000, 50000, 10));
    }

    private static Calendar ago(long seconds) {
        Calendar c = Calendar.getInstance();
        // The extra 500 ms keeps each elapsed time half a second past its boundary, so ago(0) is
        // 0.5 s earlier and still reads as "방금".
        c.setTimeInMillis(System.currentTimeMillis() - seconds * 1000 - 500);
        return c;
    }

    private static Calendar ymd(int y, int m, int d) {
        // The month is given 1-based here, while GregorianCalendar months start at 0.
        return new GregorianCalendar(y, m - 1, d);
    }

    @Test
    public void calendarRules() {
        long[] ago = {0, 30, 300, 3 * 3600, 2 * 86400, 90 * 86400, 800 * 86400};
        String[] text = {"방금", "약 30초 전", "약 5분 전", "약 3시간 전", "약 2일 전", "약 3달 전", "약 2년 전"};
        for (int i = 0; i < ago.length; i++) assertEquals(text[i], CalendarUtils.convertCalendarToBeforeString(ago(ago[i])));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(1, CalendarUtils.getdDay(tomorrow));
        // The later date comes first. From 2017-02-20, one year reaches 2018-02-20, and 8 February
        // days plus 5 in March make 13.
        assertEquals("1년 13일 ", CalendarUtils.getRemainingDay(ymd(2018, 3, 5), ymd(2017, 2, 20)));
        // From 2017-05-10 to 2018-02-10 is 9 whole months; a zero day count is left out, and a
        // trailing space stays.
        assertEquals("9개월 ", CalendarUtils.getRemainingDay(ymd(2018, 2, 10), ymd(2017, 5, 10)));

        // Dotted text parses only with the YMD method and dashed text only with YMD2. A mismatched
        // format or null gives null.
        assertEquals(ymd(2017, 3, 5), CalendarUtils.convertYMDStringToCalendar("2017.03.05"));
        assertEquals(ymd(2017, 3, 5), CalendarUtils.convertYMD2StringToCalendar("2017-03-05"));
        assertNull(CalendarUtils.convertYMDStringToCalendar("2017-03-05"));
        assertNull(CalendarUtils.convertYMD2StringToCalendar(null));
        // stringToCanlendar accepts an unpadded month such as "3".
        assertEquals(ymd(2017, 3, 5), CalendarUtils.stringToCanlendar("2017-3-05"));
        assertNull(CalendarUtils.stringToCanlendar("2017.03.05"));

        // after holds once more than the 24-hour window has passed: 25 h ago counts, 23 h ago does
        // not.
        assertTrue(CalendarUtils.after(System.currentTimeMillis() - 25 * 3600000L, 86400000L));
        assertFalse(CalendarUtils.after(System.currentTimeMillis() - 23 * 3600000L, 86400000L));
    }

    @Test
    public void emptiness() {
        // A blank " ", empty collections and maps, and a zero-length array all count as empty.
        for (Object o : new Object[]{null, " ", new ArrayList<>(), new HashMap<>(), new Object[0]}) assertTrue(ObjectUtils.isEmpty(o));
        // A one-element array counts as non-empty even though its element is null, and so does the
        // number 0.
        for (Object o : new Object[]{"a", Arrays.asList(1), new Object[1], 0}) assertFalse(ObjectUtils.isEmpty(o));
    }
}

/*
 * Exercises the static repositories against the app's SQLite database. The tests cover the alarm
 * overlap query, issue-number insert and duplicate refusal, notice read flags, deletion and
 * ordering, and prize update by omoTimes. They also cover login-row insert and update, and opening
 * a version-1 database. alarm() turns a 24-hour time into the stored AM/PM strings, and
 * oneShotDay() computes on which day a one-shot alarm fires, so the overlap rule can be checked at
 * every hour of the day.
 */
package com.galremex.goldclock.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galremex.goldclock.AppTestSupport;
import com.galremex.goldclock.rest.alarm.domain.Alarm;
import com.galremex.goldclock.rest.issueNumber.model.IssueNumber;
import com.galremex.goldclock.rest.notice.model.Notice;
import com.galremex.goldclock.rest.prize.model.Prize;
import com.galremex.goldclock.rest.user.model.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Calendar;

import static org.junit.Assert.*;

/** The repositories over goldclockDB (alarm rows are driven by the screen tests) and the alarm overlap rule. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest extends AppTestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Alarm at h24:min on week; insert it, or (week of a new alarm) whether it is free of overlaps. */
    private boolean alarm(boolean insert, int h24, int min, String week) {
        // (h24 + 11) % 12 + 1 maps 0 to 12, 9 to 09, 12 to 12 and 13 to 01, while AM covers hours
        // below 12.
        String ampm = h24 < 12 ? "AM" : "PM", h = String.format("%02d", (h24 + 11) % 12 + 1), m = String.format("%02d", min);
        // The query answers true when the week at that time is free of overlaps. With "" as the
        // last argument, every stored alarm is considered.
        if (!insert) return AlarmRepository.findByIsMorningAndHoursAndMinutes(ctx, ampm, h, m, week, "");
        // The repeat flag is Y when any day is set, so "0000000" stores a one-shot alarm.
        Alarm a = new Alarm(ampm, h, m, week.contains("1") ? "Y" : "N", week, "VB", "7", "On", 3, 0);
        // Inserts under getMaxAlarmID, and a positive result counts as stored.
        return AlarmRepository.insertDB(ctx, a, AlarmRepository.getMaxAlarmID(ctx)) > 0;
    }

    /** Week (Monday first) of a one-shot alarm's day, today while its time is ahead, else tomorrow; or of all other days. */
    private static String oneShotDay(int h24, int min, boolean otherDays) {
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs Sunday 1 to Saturday 7, so + 5 and % 7 give Monday 0 to Sunday 6. One
        // more day is added when the time is not ahead: Saturday 5 becomes 6, and Sunday 6 wraps
        // to Monday 0.
        int day = (now.get(Calendar.DAY_OF_WEEK) + 5 + (h24 * 60 + min <= now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) ? 1 : 0)) % 7;
        // With otherDays the pattern inverts: every day except the firing one.
        char[] w = (otherDays ? "1111111" : "0000000").toCharArray();
        w[day] = otherDays ? '0' : '1';
        return new String(w);
    }

    @Test
    public void overlapRule() {
        // 9:00 on Monday and Wednesday.
        alarm(true, 9, 0, "1010000");
        // Sharing Wednesday at the same time is an overlap.
        assertFalse(alarm(false, 9, 0, "0010100"));
        // Tuesday and Thursday share no day, and the same days at 21:00 differ in AM/PM, so both
        // are free.
        assertTrue(alarm(false, 9, 0, "0101000"));
        assertTrue(alarm(false, 21, 0, "1010000"));
        // With "1" as the last argument, a Monday alarm at 9:00 is reported free despite the
        // stored Monday alarm.
        assertTrue(AlarmRepository.findByIsMorningAndHoursAndMinutes(ctx, "AM", "09", "00", "1000000", "1"));

        // one-shot vs repeating at every hour, minutes 30 away from now so no clock tick changes the day
        int m = (Calendar.getInstance().get(Calendar.MINUTE) + 30) % 60, m1 = (m + 1) % 60;
        // Minutes are taken 30 away from now, and m1 = m + 1 wraps 59 to 0. The alarms of one hour
        // never share a time with another hour's.
        for (int h = 0; h < 24; h++) {
            // A stored one-shot counts as its firing day, so a new one-shot at the same time
            // overlaps.
            alarm(true, h, m, oneShotDay(h, m, false));
            assertFalse("new one-shot " + h, alarm(false, h, m, "0000000"));
            // The reverse case: a one-shot stored as "0000000" clashes with a repeat on its firing
            // day but not with one on all the other days.
            alarm(true, h, m1, "0000000");
            assertFalse("stored one-shot " + h, alarm(false, h, m1, oneShotDay(h, m1, false)));
            assertTrue("stored one-shot " + h, alarm(false, h, m1, oneShotDay(h, m1, true)));
        }
    }

    @Test
    public void issueNumbersAndNotices() {
        // Gson rows: ids 1 and 2 in week 201750, and id 1 again in week 201751 without a number.
        String[] rows = {"1,number:'A',numberOfTimes:'201750'", "2,number:'B',numberOfTimes:'201750'", "1,numberOfTimes:'201751'"};
        for (String row : rows) assertTrue(IssueNumberRepository.insertDB(ctx, new Gson().fromJson("{id:" + row + "}", IssueNumber.class)) > 0);
        // Repeating the same id and week is refused with -1, while the same id in another week was
        // accepted above.
        assertEquals(-1, IssueNumberRepository.insertDB(ctx, new Gson().fromJson("{id:" + rows[0] + "}", IssueNumber.class)));
        assertEquals(2, IssueNumberRepository.findByNumberOfTimes(ctx, "201750").size());
        // Within a week, id 2 comes before id 1.
        assertEquals("B", IssueNumberRepository.findByNumberOfTimes(ctx, "201750").get(0).getNumber());

        // Three notices with read flag 0.
        for (int id = 1; id <= 3; id++) NoticeRepository.insertDB(ctx, new Notice(id, "t", 0));
        NoticeRepository.updateIsRead(ctx, "2");
        assertEquals(1, NoticeRepository.getIsRead(ctx, 2));
        assertEquals(0, NoticeRepository.getIsRead(ctx, 1));
        // Marking 2 read leaves 1 and 3 unread, a count of 2.
        assertEquals(2, NoticeRepository.getUnReadNotiCnt(ctx));
        assertTrue(NoticeRepository.delete(ctx, "3"));
        // After deleting 3, the largest id is 2, and findAll lists it first.
        assertEquals(2, NoticeRepository.getMaxNoticeId(ctx));
        assertEquals(2, NoticeRepository.findAll(ctx).get(0).getId());
    }

    /**
     * Builds a Prize from Gson with remainingAmount half the amount, so 5000 gives 2500, plus
     * fixed lastRemainingAmount 7 and receiverCount 3.
     */
    private static Prize prize(String omoTimes, int amount) {
        return new Gson().fromJson("{omoTimes:'" + omoTimes + "',amount:" + amount + ",remainingAmount:" + amount / 2
                + ",lastRemainingAmount:7,receiverCount:3}", Prize.class);
    }

    /**
     * A one-line summary of the stored login row, or null when none exists, so a whole row is
     * compared in one assertion.
     */
    private String user() {
        User u = UserRepository.hasLoginInfo(ctx);
        return u == null ? null : u.getEmail() + " " + u.getRole() + " " + u.getTel() + " " + u.getRegion() + " " + u.getIsAlarmPrize();
    }

    @Test
    public void prizesAndLoginInfo() {
        PrizeRepository.insertDB(ctx, prize("201750", 5000));
        PrizeRepository.insertDB(ctx, prize("201751", 6000));
        // The update matches one row by omoTimes and replaces amount and remainingAmount: 8000
        // gives 4000.
        assertEquals(1, PrizeRepository.updateDB(ctx, prize("201750", 8000)));
        Prize p = PrizeRepository.findByOmoTimes(ctx, "201750");
        assertEquals("8000 4000 7 3", p.getAmount() + " " + p.getRemainingAmount() + " " + p.getLastRemainingAmount() + " " + p.getReceiverCount());
        // The other week's row is untouched, and an unknown omoTimes finds nothing.
        assertEquals(6000, (int) PrizeRepository.findByOmoTimes(ctx, "201751").getAmount());
        assertNull(PrizeRepository.findByOmoTimes(ctx, "201799"));

        assertNull(user());
        UserRepository.insertUserByDB(ctx, new Gson().fromJson("{email:'e',role:'ROLE_ANONYMOUS',isAlarmPrize:1,recommender:{}}", User.class));
        User u = UserRepository.hasLoginInfo(ctx);
        u.setRole("ROLE_USER");
        u.setTel("010");
        u.setRegion("서울");
        u.setIsAlarmPrize(0);
        // updateUserByDB rewrites role, tel, region and isAlarmPrize on the stored row.
        UserRepository.updateUserByDB(ctx, u);
        assertEquals("e ROLE_USER 010 서울 0", user());
    }

    @Test
    public void upgradeFromVersion1() {
        // The databases directory must exist before openOrCreateDatabase can create the file.
        ctx.getDatabasePath("goldclockDB").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("goldclockDB"), null);
        // Version-1 tables: LoginInfo without region, and Prize without remainingAmount or
        // lastRemainingAmount.
        old.execSQL("CREATE TABLE LoginInfo (id int, email, tel, password, role, gender, year, recommenderId, isAlarmPrize, deviceToken)");
        old.execSQL("CREATE TABLE Prize (id int, receiverCount, totalAmount, omoTimes, amount)");
        old.execSQL("INSERT INTO LoginInfo (id, email, role, isAlarmPrize) VALUES (0, 'e', 'ROLE_USER', 1)");
        // Recording version 1 makes the repositories' helper see an older database on its next
        // open.
        old.setVersion(1);
        old.close();

        // The old row survives, with tel never set and region absent before, so both read null.
        assertEquals("e ROLE_USER null null 1", user());
        PrizeRepository.insertDB(ctx, prize("201750", 5000));
        // remainingAmount now round-trips (5000 gives 2500), so the upgrade added that column.
        assertEquals(2500, (int) PrizeRepository.findByOmoTimes(ctx, "201750").getRemainingAmount());
    }
}

/*
 * Checks under Robolectric that a stored alarm is scheduled with AlarmManager for the next time
 * its hour comes round, and what delivering that alarm to AlarmReceiver does. store saves and
 * registers an alarm, scheduled finds its entry in the shadow AlarmManager, fire cancels that
 * entry and delivers its intent, and next gives the expected trigger time.
 */
package com.galremex.goldclock.suppport;

import android.app.*;
import android.content.Intent;

import com.galremex.goldclock.*;
import com.galremex.goldclock.repository.AlarmRepository;
import com.galremex.goldclock.rest.alarm.domain.Alarm;
import com.galremex.goldclock.utils.RegistAlarmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.*;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** An alarm is registered for its next occurrence and, fired, rings ViewAlarmActivity. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager am = app.getSystemService(AlarmManager.class);

    private Alarm store(String ampm, String h, String week, String onOff) {
        // The fourth argument is "Y" when any of the seven week digits is 1, so a one-shot
        // "0000000" gets "N". The minute is always "00", which is why next takes only an hour.
        Alarm a = new Alarm(ampm, h, "00", week.contains("1") ? "Y" : "N", week, "VB", "7", onOff, 3, 0);
        // scheduled matches this id against the alarmID extra of each pending intent, so the id
        // must be set before the alarm is registered.
        a.setId((int) AlarmRepository.insertDB(app, a, AlarmRepository.getMaxAlarmID(app)));
        RegistAlarmUtil.regAlarmSet(app, null, a);
        return a;
    }

    private ScheduledAlarm scheduled(Alarm a) {
        for (ScheduledAlarm s : shadowOf(am).getScheduledAlarms()) {
            // Intents without an alarmID extra read as -1 and never match a stored id.
            if (shadowOf(s.operation).getSavedIntent().getIntExtra("alarmID", -1) == a.getId()) return s;
        }
        return null;
    }

    /** Delivers the alarm's PendingIntent to the receiver as AlarmManager would; returns the activity started. */
    private String fire(Alarm a) {
        ScheduledAlarm s = scheduled(a);
        // The entry is cancelled first, as AlarmManager does when it fires a one-shot alarm.
        // Afterwards scheduled finds the alarm only if the receiver registered it again.
        am.cancel(s.operation);
        new AlarmReceiver().onReceive(app, shadowOf(s.operation).getSavedIntent());
        // A null result means the receiver started no activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static long next(int hourOfDay) {
        ZonedDateTime t = LocalDate.now().atTime(hourOfDay, 0).atZone(ZoneId.systemDefault());
        // At 14:20, next(12) is tomorrow at 12:00 and next(15) is today at 15:00. The exact
        // current instant is not before itself, so it stays today.
        return (t.isBefore(ZonedDateTime.now()) ? t.plusDays(1) : t).toInstant().toEpochMilli();
    }

    @Test
    public void oneShotAlarmIsScheduledRingsAndTurnsOff() {
        // 12 AM must map to hour 0, 12 PM to hour 12 and 03 PM to hour 15.
        Alarm midnight = store("AM", "12", "0000000", "On");
        assertEquals(next(0), scheduled(midnight).triggerAtTime);
        assertEquals(next(12), scheduled(store("PM", "12", "0000000", "On")).triggerAtTime);
        assertEquals(next(15), scheduled(store("PM", "03", "0000000", "On")).triggerAtTime);

        assertEquals(ViewAlarmActivity.class.getName(), fire(midnight));
        // After ringing, a one-shot alarm is saved as Off and is not scheduled again.
        assertEquals("Off", AlarmRepository.findOne(app, midnight.getId()).getOnOff());
        assertNull(scheduled(midnight));
    }

    @Test
    public void repeatingAlarmRingsOnItsWeekdaysOnlyAndOffIsIgnored() {
        char[] onlyToday = "0000000".toCharArray(), allButToday = "1111111".toCharArray();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (d+5)%7 maps Monday 2 to 0 and Sunday
        // 1 to 6. This makes index 0 of the week string Monday.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        onlyToday[today] = '1';
        allButToday[today] = '0';

        Alarm ringing = store("AM", "07", new String(onlyToday), "On"), silent = store("AM", "08", new String(allButToday), "On");
        assertEquals(ViewAlarmActivity.class.getName(), fire(ringing));
        assertEquals("On", AlarmRepository.findOne(app, ringing.getId()).getOnOff());
        // A repeating alarm stays On after it rings and is rescheduled for its next 7:00.
        assertEquals(next(7), scheduled(ringing).triggerAtTime);
        assertNull(fire(silent));
        // On a day that is not set, the alarm does not ring but stays scheduled.
        assertNotNull(scheduled(silent));

        Alarm off = store("AM", "09", "1111111", "Off");
        // fire dereferences the scheduled entry, so the Off alarm has to be registered. Once
        // delivered, it must start nothing and must not be scheduled again.
        assertNull(fire(off));
        assertNull(scheduled(off));
    }
}

/*
 * Seeds two alarms through AlarmRepository, opens MainActivity on tab 1 and works through one row
 * by clicks. The row listed first, the 07:30 alarm, is expected under id 2 in the repository. The
 * checks on the stored row, the scheduled PendingIntent, the started editor intent and the toast
 * follow the order of the clicks.
 */
package com.galremex.goldclock.fragments;

import android.app.*;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.*;

import com.galremex.goldclock.*;
import com.galremex.goldclock.repository.AlarmRepository;
import com.galremex.goldclock.rest.alarm.domain.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The alarm tab lists the stored alarms, toggles, opens for edit, deletes and adds. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest extends AppTestSupport {

    /**
     * Local copy of the TextView reader, kept private to this test.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmTabListsTogglesEditsDeletesAndAdds() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-shot 21:05 alarm that is on, then a repeating 07:30 alarm set for Monday and
        // Sunday that is off.
        AlarmRepository.insertDB(app, new Alarm("PM", "09", "05", "N", "0000000", "VB", "7", "On", 3, 0), 0);
        AlarmRepository.insertDB(app, new Alarm("AM", "07", "30", "Y", "1000001", "V", "7", "Off", 5, 0), 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("position", 1)).setup().get();
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.tabContainer).getView();
        ListView list = (ListView) tab.findViewById(R.id.alarmListView);
        // A ListView makes no child rows until laid out, and populateItems creates them so
        // getChildAt works.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        // The list is ordered by time, so 07:30 am comes first although it was inserted second.
        assertEquals("07:30 am", text(row, R.id.alarm_time));
        assertEquals("09:05 pm", text(list.getChildAt(1), R.id.alarm_time));
        // In the Monday-first string "1000001" the last day, Sunday, is set and Saturday is clear,
        // so Sunday is white and Saturday grey.
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.repeat_sun)).getCurrentTextColor());
        assertEquals(Color.parseColor("#3C3C3C"), ((TextView) row.findViewById(R.id.repeat_sat)).getCurrentTextColor());

        // Switching on stores "On" and schedules an alarm whose PendingIntent carries alarmID 2. A
        // second click switches it back off.
        row.findViewById(R.id.alarm_onOff).performClick();
        assertEquals("On", AlarmRepository.findOne(app, 2).getOnOff());
        AlarmManager am = app.getSystemService(AlarmManager.class);
        assertEquals(2, shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("alarmID", 0));
        row.findViewById(R.id.alarm_onOff).performClick();
        assertEquals("Off", AlarmRepository.findOne(app, 2).getOnOff());

        // A plain click opens the editor with the row's Alarm as the serializable "data" extra.
        list.performItemClick(row, 0, 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(2, ((Alarm) edit.getSerializableExtra("data")).getId());

        // A long click deletes at once. The repository row is gone, the adapter shrinks to one and
        // a toast confirms.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        assertNull(AlarmRepository.findOne(app, 2));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("알람이 삭제되었습니다.", ShadowToast.getTextOfLatestToast());

        // The add button opens EditAlarmActivity with no "data" extra, which marks a new alarm
        // rather than an edit.
        tab.findViewById(R.id.addAlarmBtn).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(EditAlarmActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(add.hasExtra("data"));
    }
}

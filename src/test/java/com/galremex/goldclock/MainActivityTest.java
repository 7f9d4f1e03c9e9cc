/*
 * Tests what MainActivity does on opening. The "position" extra decides which tab fragment fills
 * tabContainer, and the test also checks which alarms get scheduled and how the notice badge
 * counts unread notices fetched from the stub server. scheduledAlarms turns each AlarmManager
 * entry into a "receiverShortName:alarmID" string, using -1 when the extra is missing, so an
 * assertion can look for an entry in the list and print the whole list when it fails.
 */
package com.galremex.goldclock;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galremex.goldclock.fragments.TabFragment0;
import com.galremex.goldclock.fragments.TabFragment1;
import com.galremex.goldclock.repository.NoticeRepository;
import com.galremex.goldclock.repository.UserRepository;
import com.galremex.goldclock.rest.alarm.domain.Alarm;
import com.galremex.goldclock.rest.notice.model.Notice;
import com.galremex.goldclock.rest.user.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Receiver class and alarmID extra of each scheduled alarm. */
    private List<String> scheduledAlarms() {
        List<String> result = new ArrayList<>();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The short class name is relative to the package, for example
            // ".suppport.AlarmReceiver:7".
            result.add(intent.getComponent().getShortClassName() + ":" + intent.getIntExtra("alarmID", -1));
        }
        return result;
    }

    private static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void opensTabRegistersAlarmsAndShowsUnreadNotices() throws Exception {
        signUp(null); // the server's new user wants the prize alarm
        // Position 1 opens TabFragment1, and the editedAlarm with id 7 should be registered under
        // that id.
        Intent intent = new Intent(context, MainActivity.class).putExtra("position", 1)
                .putExtra("editedAlarm", new Alarm(7, "AM", "7", "30", "N", "", "bell", "5", "On", 5, 0));
        MainActivity activity = open(intent);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tabContainer) instanceof TabFragment1);
        List<String> alarms = scheduledAlarms();
        assertTrue(alarms.toString(), alarms.contains(".suppport.AlarmReceiver:7"));
        // The prize alarm's intent has no alarmID, so it shows as -1.
        assertTrue(alarms.toString(), alarms.contains(".suppport.AlarmPrizeReceiver:-1"));

        TextView noticeCount = (TextView) activity.findViewById(R.id.noticeCount);
        // The notices arrive from the server, so the test waits for the badge; all 3 are unread on
        // a new store.
        waitFor(() -> "3".equals(noticeCount.getText().toString()));
        assertEquals(View.VISIBLE, noticeCount.getVisibility());
        // Fetched notices are also stored locally.
        assertEquals(3, NoticeRepository.findAll(context).size());
        activity.findViewById(R.id.noticeBtn).performClick();
        assertEquals(NoticeListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownTabIsPrizeTabNoPrizeAlarmUnlessWantedAndReadNoticesNotCounted() throws Exception {
        signUp(null);
        User user = UserRepository.hasLoginInfo(context);
        user.setIsAlarmPrize(0);
        UserRepository.updateUserByDB(context, user);
        // Notice 1 is stored as already read before the server's notices arrive.
        NoticeRepository.insertDB(context, new Notice(1, "골드클락 서비스 오픈 안내", 1));

        // Position 5 matches no tab and falls back to TabFragment0.
        MainActivity activity = open(new Intent(context, MainActivity.class).putExtra("position", 5));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tabContainer) instanceof TabFragment0);
        // With the prize flag at 0 and no edited alarm, nothing gets scheduled.
        assertTrue(scheduledAlarms().isEmpty());
        TextView noticeCount = (TextView) activity.findViewById(R.id.noticeCount);
        // Reaching 3 rows means the server's copy of notice 1 was merged with the local row, not
        // added again. Of the 3, only the 2 unread ones are counted.
        waitFor(() -> NoticeRepository.findAll(context).size() == 3);
        assertEquals("2", noticeCount.getText().toString());
    }
}

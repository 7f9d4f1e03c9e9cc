/*
 * Robolectric tests of push and local notifications. Pushes are intents or bundles with title,
 * message and service extras, fed to MyGcmListenerService. Results are read back from the shadow
 * NotificationManager, from the intent saved in each notification's PendingIntent, from the shadow
 * window manager that holds the overlay, and from the shadow AlarmManager. RECOMMEND pushes need a
 * signed-up user, because they store a ticket through the server, and the test waits for the
 * ticket row. Other tests cover the overlay's confirm and cancel, NotificationUtil's tab choice,
 * and AlarmPrizeReceiver's rescheduling.
 */
package com.galremex.goldclock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galremex.goldclock.fragments.TabFragment0;
import com.galremex.goldclock.gcm.MyGcmListenerService;
import com.galremex.goldclock.gcm.NewMessageNotification;
import com.galremex.goldclock.repository.IssueNumberRepository;
import com.galremex.goldclock.suppport.AlarmPrizeReceiver;
import com.galremex.goldclock.utils.NotificationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndNotificationTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager keeps every posted notification, so tests read them without a
     * device.
     */
    private final NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    private List<Notification> notifications() {
        return shadowOf(notificationManager).getAllNotifications();
    }

    /** The intent the only notification opens. */
    private Intent notifiedIntent() {
        // Asserts exactly one notification before reading it, so a leftover or duplicate fails
        // here rather than giving the wrong intent.
        assertEquals(1, notifications().size());
        return shadowOf(notifications().get(0).contentIntent).getSavedIntent();
    }

    /**
     * The listener reads the title, message and service extras. A null service gives a plain
     * notice.
     */
    private static Intent push(String title, String message, String service) {
        return new Intent().putExtra("title", title).putExtra("message", message).putExtra("service", service);
    }

    @Test
    public void recommendPushStoresTicketAndNotifiesTicketTab() throws Exception {
        signUp(null);

        // startCommand delivers the push intent to the created service.
        Robolectric.buildService(MyGcmListenerService.class, push("추천", "추천인 티켓이 발급되었습니다.", "RECOMMEND"))
                .create().startCommand(0, 1);

        Intent opens = notifiedIntent();
        assertEquals("티켓발급", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // Position 2 with isGetTicket set opens the ticket tab.
        assertEquals(2, opens.getIntExtra("position", -1));
        assertTrue(opens.getBooleanExtra("isGetTicket", false));
        String week = TabFragment0.getNumberOfTimes(Calendar.getInstance());
        // The ticket is stored after the server answers, so poll for exactly one IssueNumber under
        // this week's key.
        waitFor(() -> IssueNumberRepository.findByNumberOfTimes(context, week).size() == 1);
    }

    @Test
    public void recommendPushWhoseTicketRequestFailsEndsInAFailureNotification() throws Exception {
        signUp(null);
        // The failing base URL makes the ticket request fail while the push itself is still
        // handled.
        withBaseUrl(errorServerUrl(), () -> Robolectric.buildService(MyGcmListenerService.class,
                push("추천", "추천인 티켓이 발급되었습니다.", "RECOMMEND")).create().startCommand(0, 1));

        // Poll for the failure text, since it appears only after the failed request.
        waitFor(() -> "티켓 발급에 실패했습니다.".equals(notifications().get(0).extras.getString(Notification.EXTRA_TEXT)));
        // The failure notification opens tab 0, and no ticket row may be stored for the week.
        assertEquals(0, notifiedIntent().getIntExtra("position", -1));
        assertTrue(IssueNumberRepository.findByNumberOfTimes(context, TabFragment0.getNumberOfTimes(Calendar.getInstance())).isEmpty());
    }

    @Test
    public void overlayConfirmOpensIntentAndClearsNotificationsCancelOnlyCloses() throws Exception {
        // The service is built without an intent, and onMessageReceived is called directly with
        // the bundle.
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        Bundle data = push("공지", "새 공지가 있습니다.", null).getExtras();
        service.onMessageReceived("sender", data);
        assertEquals("공지", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // A PendingIntent to NoticeListActivity, so the confirm button's effect can be recognised.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 9, new Intent(context, NoticeListActivity.class), 0);

        // showNotiMessage adds the overlay from posted work, and idle() runs it before the window
        // list is read.
        service.showNotiMessage(pendingIntent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows.getViews().size());
        View overlay = windows.getViews().get(0);
        assertEquals("공지", ((TextView) overlay.findViewById(R.id.title_to_show)).getText().toString());
        assertEquals("새 공지가 있습니다.", ((TextView) overlay.findViewById(R.id.text_to_show)).getText().toString());
        // Confirm starts the PendingIntent's activity, removes the overlay and clears all
        // notifications.
        overlay.findViewById(R.id.confirm_button).performClick();
        assertEquals(NoticeListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(windows.getViews().isEmpty());
        assertTrue(notifications().isEmpty());

        // A second round checks cancel: it removes the overlay, starts nothing and leaves the one
        // notification posted.
        service.onMessageReceived("sender", data);
        service.showNotiMessage(pendingIntent);
        shadowOf(Looper.getMainLooper()).idle();
        windows.getViews().get(0).findViewById(R.id.cancel_button).performClick();
        assertTrue(windows.getViews().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, notifications().size());
    }

    @Test
    public void notificationTabIsClampedTicketFlagOnlyForTab2AndCancelRemoves() {
        // Each pair is {requested tab, opened tab}. Out-of-range -1 and 3 fall back to 0, 1 stays
        // 1, and 2 stays 2, which alone sets isGetTicket.
        int[][] tabs = {{-1, 0}, {3, 0}, {1, 1}, {2, 2}};
        for (int[] tab : tabs) {
            NotificationUtil.sendNotification(context, tab[0], "제목", "내용");
            // notifiedIntent demands exactly one notification on every pass, so each send must
            // replace the previous one.
            Intent opens = notifiedIntent();
            assertEquals(tab[1], opens.getIntExtra("position", -1));
            assertEquals(tab[1] == 2, opens.getBooleanExtra("isGetTicket", false));
        }
        NewMessageNotification.cancel(context);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void prizeAlarmRingsAt13AndNotifiesOnlyOnMonday() {
        // Taken before onReceive, because 13:00 may pass between the two readings; either instant
        // is accepted below.
        long before = next13();
        new AlarmPrizeReceiver().onReceive(context, new Intent(context, AlarmPrizeReceiver.class));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // The receiver schedules itself for the next 13:00 and targets its own class.
        assertTrue(alarm.triggerAtTime == before || alarm.triggerAtTime == next13());
        assertEquals(AlarmPrizeReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // A notification opening tab 0 is posted only on Monday; on any other day none may exist.
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            assertEquals(0, notifiedIntent().getIntExtra("position", -1));
        } else {
            assertTrue(notifications().isEmpty());
        }
    }

    /** 13:00 today if that is still ahead, else 13:00 tomorrow. */
    private static long next13() {
        // The clone keeps today's date, and only the time fields are set to 13:00:00.000.
        Calendar now = Calendar.getInstance();
        Calendar at13 = (Calendar) now.clone();
        at13.set(Calendar.HOUR_OF_DAY, 13);
        at13.set(Calendar.MINUTE, 0);
        at13.set(Calendar.SECOND, 0);
        at13.set(Calendar.MILLISECOND, 0);
        // At 14:05 the 13:00 mark is past, so it moves to tomorrow. At exactly 13:00:00.000
        // after() is false, so today's is kept.
        if (now.after(at13)) {
            at13.add(Calendar.DAY_OF_MONTH, 1);
        }
        return at13.getTimeInMillis();
    }
}

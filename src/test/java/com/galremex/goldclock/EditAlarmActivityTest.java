/*
 * Tests EditAlarmActivity through its views. open builds the activity with an optional "data"
 * Alarm, and row reads a stored alarm back as one space-separated string, so each assertion
 * compares every saved field at once. The tests check the stored row, the toasts and dialogs, and
 * the intent that goes back to MainActivity. AlarmSounds stands in for the media store so the
 * ringtone dialog has sounds to list. Each test expects an empty alarm table, so the first saved
 * alarm has id 1.
 */
package com.galremex.goldclock;

import android.app.*;
import android.content.*;
import android.database.*;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.*;

import com.galremex.goldclock.repository.AlarmRepository;
import com.galremex.goldclock.rest.alarm.domain.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** EditAlarmActivity creates or edits an alarm, refuses overlaps and asks before a silent alarm. */
@RunWith(RobolectricTestRunner.class)
public class EditAlarmActivityTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Values go to the am/pm, hour and minute pickers in that order, and only as many as are
     * given. For example, open(null, 1, 7, 30) sets PM, 7 and 30, while open(null) leaves all
     * three pickers at the activity's defaults.
     */
    private EditAlarmActivity open(Alarm data, int... ampmHourMin) {
        EditAlarmActivity a = Robolectric.buildActivity(EditAlarmActivity.class,
                new Intent(app, EditAlarmActivity.class).putExtra("data", data)).setup().get();
        int[] pickers = {R.id.amPmPicker, R.id.hourPicker, R.id.minPicker};
        for (int i = 0; i < ampmHourMin.length; i++) ((NumberPicker) a.findViewById(pickers[i])).setValue(ampmHourMin[i]);
        return a;
    }

    private static void click(EditAlarmActivity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /**
     * The format is isMorning hours:minutes isRepeat repeatWeek type volume onOff snooze. It
     * returns null when no alarm has that id, which lets a test prove that nothing was saved yet.
     */
    private String row(int id) {
        Alarm a = AlarmRepository.findOne(app, id);
        return a == null ? null : a.getIsMorning() + " " + a.getHours() + ":" + a.getMinutes() + " " + a.getIsRepeat() + " "
                + a.getRepeatWeek() + " " + a.getType() + " " + a.getVolume() + " " + a.getOnOff() + " " + a.getSnooze();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so this can read a given
     * start only once.
     */
    private static int editedId(EditAlarmActivity a) {
        return ((Alarm) shadowOf(a).getNextStartedActivity().getSerializableExtra("editedAlarm")).getId();
    }

    @Test
    public void savedAlarmIsListedAndRegisteredOnTheAlarmTab() {
        EditAlarmActivity edit = open(null, 1, 7, 30);
        click(edit, R.id.linear_mon, R.id.linear_wed, R.id.btn5min, R.id.btnSave);
        // The week is seven flags starting with Monday, so tapping Monday and Wednesday gives
        // 1010000.
        assertEquals("PM 07:30 Y 1010000 VB 7 On 5", row(1));
        assertEquals("알람이 설정되었습니다.", ShadowToast.getTextOfLatestToast());
        // Peeks rather than takes, so that editedId below can still read the same intent.
        Intent back = shadowOf(edit).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("position", 0));
        assertEquals(1, editedId(edit));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // Opening MainActivity with the returned intent is what registers the alarm with
        // AlarmManager; its saved intent carries alarmID 1.
        PendingIntent registered = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation;
        assertEquals(1, shadowOf(registered).getSavedIntent().getIntExtra("alarmID", 0));
        ListView list = main.getSupportFragmentManager().findFragmentById(R.id.tabContainer).getView().findViewById(R.id.alarmListView);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void editModeLoadsTheAlarmAndUpdatesItsRowAfterAskingAboutVolumeZero() {
        AlarmRepository.insertDB(app, new Alarm("PM", "10", "15", "Y", "0100001", "VB", "0", "Off", 10, 0), 0);
        EditAlarmActivity edit = open(AlarmRepository.findOne(app, 1));
        assertEquals(15, ((NumberPicker) edit.findViewById(R.id.minPicker)).getValue());
        ((NumberPicker) edit.findViewById(R.id.minPicker)).setValue(45);
        click(edit, R.id.btnSave);
        // With volume 0 the save stops at a confirmation dialog, and nothing is written or started
        // until OK is pressed.
        assertNull(shadowOf(edit).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.checkBellOndlgOkBtn).performClick();
        // The id stays at 1, so saving in edit mode updated row 1 instead of inserting a new row,
        // and it also switched the alarm On.
        assertEquals(1, AlarmRepository.getMaxAlarmID(app));
        assertEquals("PM 10:45 Y 0100001 VB 0 On 10", row(1));
        assertEquals(1, editedId(edit));
    }

    /** The media store's two alarm sounds. */
    public static class AlarmSounds extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection); // _id, title, title, title_key
            // Only URIs whose path starts with /internal get the two rows, so a query on any other
            // volume returns an empty cursor with the requested columns.
            if (uri.getPath().startsWith("/internal")) for (int id = 1; id <= 2; id++) cursor.addRow(new Object[]{id, "벨" + id, "벨" + id, "벨" + id});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void ringtoneDialogListsEveryAlarmSoundPreviewsAndKeepsTheChoice() {
        // Registers the provider under the media store's authority, so the activity's ringtone
        // queries reach AlarmSounds.
        Robolectric.setupContentProvider(AlarmSounds.class, "media");
        // Every data source reports a 1000 ms duration and no preparation delay, so the preview
        // players can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        EditAlarmActivity edit = open(null);
        click(edit, R.id.btnBellSound);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView2);
        assertEquals(3, list.getAdapter().getCount()); // the bundled sound, 벨1, 벨2

        MediaPlayer bundled = edit.player;
        shadowOf(list).performItemClick(0); // a new preview player: the old one is released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(bundled).getState());
        shadowOf(list).performItemClick(1);
        // Picking the first media-store sound, 벨1, starts its preview on the new player.
        assertTrue(edit.player.isPlaying());
        ShadowDialog.getLatestDialog().findViewById(R.id.rtDlgOkBtn).performClick();
        assertEquals("벨1", ((TextView) edit.findViewById(R.id.btnBellSound)).getText().toString());
    }

    @Test
    public void overlapIsRefusedAndOneOfVibrationAndBellStaysOn() {
        AlarmRepository.insertDB(app, new Alarm("AM", "06", "00", "Y", "1000000", "VB", "7", "On", 3, 0), 0);
        EditAlarmActivity edit = open(null, 0, 6, 0);
        // The new alarm is Monday at AM 06:00, which is the same slot as the stored alarm, so the
        // save is refused.
        click(edit, R.id.linear_mon, R.id.btnSave);
        assertEquals("AM 06:00에 이미 설정된 알람이 있습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());

        // Tuesday only no longer overlaps; with vibration off the bell cannot go off
        click(edit, R.id.linear_mon, R.id.linear_tue, R.id.btnVibe, R.id.btnBell, R.id.btnSave);
        assertEquals("AM 06:00 Y 0100000 B 7 On 3", row(2));

        // with the bell off vibration stays on, and saving asks first
        EditAlarmActivity oneShot = open(null, 0, 6, 10);
        // The bell goes off first and then vibration is kept on, giving type V. With no weekday
        // picked the alarm is saved as a one-shot, N with 0000000.
        click(oneShot, R.id.btnBell, R.id.btnVibe, R.id.btnSave);
        // The row does not exist until the dialog is confirmed.
        assertNull(row(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.checkBellOndlgOkBtn).performClick();
        assertEquals("AM 06:10 N 0000000 V 7 On 3", row(3));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("후에 알람이 울립니다."));
    }
}

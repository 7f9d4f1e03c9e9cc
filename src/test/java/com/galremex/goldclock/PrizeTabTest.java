/*
 * Robolectric tests of the prize tab that MainActivity shows in tabContainer, plus the week
 * arithmetic and receiver-icon rendering of TabFragment0. The screen tests first sign up or seed a
 * cached Prize. They then start the activity, wait for the fragment to fill the local
 * PrizeRepository under the key from getNumberOfTimes, and compare the rendered text with that
 * row. On Mondays the fragment shows a count layout without the prize or history views, so the
 * screen tests check only the heading and stop. The last two tests call TabFragment0 directly and
 * need no server.
 */
package com.galremex.goldclock;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galremex.goldclock.fragments.TabFragment0;
import com.galremex.goldclock.repository.PrizeRepository;
import com.galremex.goldclock.rest.adHistory.model.AdHistory;
import com.galremex.goldclock.rest.adHistory.service.AdHistoryService;
import com.galremex.goldclock.rest.prize.model.Prize;
import com.galremex.goldclock.rest.user.model.User;
import com.galremex.goldclock.rest.user.service.ServiceGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrizeTabTest extends AppTestSupport {

    /**
     * Application context used for every repository lookup, so the test reads the same database
     * the fragment writes.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Static and package-visible so other tests, such as TicketTabTest, can read a TextView's text
     * by id under any root view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void prizeTabShowsTodaysBranch() throws Exception {
        // The phone number given here is the one expected later in the myPhone line.
        User user = signUp("010-5555-1234");
        // 100 s of ad history: 1,000 won more, so the total needs a comma
        ServiceGenerator.createService(AdHistoryService.class, user.getEmail(), user.getPassword())
                .postAdHistory(new AdHistory(100, AdHistory.Type.vungle)).execute();
        // setup() runs create, start and resume, so the fragment in tabContainer has a view by the
        // next line.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.tabContainer).getView();
        Calendar cal = Calendar.getInstance();
        int[] week = TabFragment0.getDrawWeek(cal);
        // getDrawWeek returns {year, week}, so {2017, 11} gives the heading prefix "2017년 11째 주 ".
        String strWeek = week[0] + "년 " + week[1] + "째 주 ";
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            assertEquals(strWeek, text(view, R.id.showWeek)); // the count layout
            return;
        }
        assertEquals(strWeek + "적립된 총상금", text(view, R.id.weekPrize));
        assertEquals("PHONE NUMBER : 010-5555-1234", text(view, R.id.myPhone));

        String key = TabFragment0.getNumberOfTimes(cal);
        // The prize row is written after a network answer, so poll until it exists; reading it
        // earlier would return null and the sum below would throw.
        waitFor(() -> PrizeRepository.findByOmoTimes(ctx, key) != null);
        // Advances the main looper six seconds, past the five-second count-up, so showTotalMoney
        // holds the final figure rather than an intermediate one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the 5 s count-up
        Prize cached = PrizeRepository.findByOmoTimes(ctx, key);
        // The shown total adds totalAmount and lastRemainingAmount, and "#,###" groups thousands,
        // so 12345 renders as "￦ 12,345".
        int total = cached.getTotalAmount() + cached.getLastRemainingAmount();
        assertEquals("￦ " + new DecimalFormat("#,###").format(total), text(view, R.id.showTotalMoney));

        // history dialog, newest first: data.json's 202649 comes last
        view.findViewById(R.id.prizeHistoryImageView).performClick();
        // The dialog opens only after its request returns, so poll for a showing dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView history = ShadowDialog.getLatestDialog().findViewById(R.id.historyListView);
        // Newest first puts the oldest week at the last adapter position.
        int last = history.getAdapter().getCount() - 1;
        View row = history.getAdapter().getView(last, null, history);
        assertEquals("2026\n49th week", text(row, R.id.omoTimesLabel));
        assertEquals("￦12,000", text(row, R.id.hisTotalAmount));

        // Clicking that row fills the detail list inside the latest dialog with the week's
        // receivers.
        history.performItemClick(row, last, last);
        ListView receivers = ShadowDialog.getLatestDialog().findViewById(R.id.detailHistoryListView);
        View first = receivers.getAdapter().getView(0, null, receivers);
        assertEquals("12", text(first, R.id.receiverIssueNum));
        assertEquals("수령완료", text(first, R.id.receiverIsReceive));
    }

    @Test
    public void serverErrorsKeepTheCachedPrizeAndOpenNoHistory() throws Exception {
        signUp("010-5555-1234");
        Calendar cal = Calendar.getInstance();
        // Seeds this week's prize before the activity starts, so there is something to show when
        // every request fails.
        Prize cached = new Prize();
        cached.setOmoTimes(TabFragment0.getNumberOfTimes(cal));
        cached.setTotalAmount(1234);
        PrizeRepository.insertDB(ctx, cached);
        String failing = errorServerUrl();
        // withBaseUrl keeps the activity's requests pointed at the failing server while it is
        // created.
        MainActivity activity = withBaseUrl(failing, () -> Robolectric.buildActivity(MainActivity.class).setup().get());
        settle();
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) return; // no history on the count layout
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.tabContainer).getView();
        // The seeded 1234 is grouped as "1,234", which shows the cached row was rendered.
        assertEquals("￦ 1,234", text(view, R.id.showTotalMoney));

        // The click also runs under the failing URL, and no dialog may appear.
        withBaseUrl(failing, () -> view.findViewById(R.id.prizeHistoryImageView).performClick());
        settle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void receiverIconsFillThirtySlotsWithOverCountInTheLast() {
        // Each row is {winners, lit ticket slots, over-count flag}. 3 winners light 3 slots. 30
        // fill all 30. 45 light 29 and mark the last slot as over-count.
        int[][] cases = {{3, 3, 0}, {30, 30, 0}, {45, 29, 1}}; // winners, tickets, over-count icon
        for (int[] c : cases) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.tab_fragment_0, null);
            new TabFragment0().renderReceiverIcon(view, c[0]);
            for (int i = 0; i < 30; i++) {
                // The slots are resolved by name, userIcon0 through userIcon29, so every one of
                // the 30 is checked.
                int id = ctx.getResources().getIdentifier("userIcon" + i, "id", ctx.getPackageName());
                // A slot below the lit count is on. Any slot after that shows the over-count icon
                // when the flag is 1, else the off icon. With 45 winners, slots 0 to 28 are on and
                // slot 29 is over-count.
                int expected = i < c[1] ? R.drawable.on_random_ticket_icon
                        : c[2] == 1 ? R.drawable.on_over_count : R.drawable.off_random_ticket_icon;
                // getCreatedFromResId reports which drawable resource the ImageView was given; the
                // message names the case and slot on failure.
                assertEquals(c[0] + " winners, slot " + i, expected,
                        shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId());
            }
        }
    }

    /**
     * clear() drops the current time fields, the time is pinned to noon, and month - 1 converts to
     * Calendar's zero-based months.
     */
    private static int[] week(int year, int month, int date) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, date, 12, 0);
        return TabFragment0.getDrawWeek(cal);
    }

    @Test
    public void drawWeekRunsTuesdayToMonday() {
        // A draw week runs Tuesday to Monday, so 14 to 20 March 2017 all fall in week 11 and
        // Tuesday the 21st starts week 12.
        for (int date = 14; date <= 20; date++) { // Tuesday 14 March 2017 .. Monday 20
            assertArrayEquals(new int[]{2017, 11}, week(2017, 3, date));
        }
        assertArrayEquals(new int[]{2017, 12}, week(2017, 3, 21));
        // week 0 falls back to the previous year's last week, the one its Tuesday began
        assertArrayEquals(week(2016, 12, 27), week(2017, 1, 2));
        // Monday 1 January 2018 belongs to the week that began on Tuesday 26 December 2017.
        assertArrayEquals(week(2017, 12, 26), week(2018, 1, 1));
        // That fallback week differs from 2017's first week, so the year is not simply kept.
        assertFalse(java.util.Arrays.equals(week(2017, 1, 3), week(2018, 1, 1)));
        // late December days in the next year's week 1 take that year
        assertArrayEquals(week(2025, 12, 23), week(2025, 12, 29));
        // Tuesday 30 December 2025 starts 2026's week 1, while Monday the 29th still shares the
        // week of Tuesday the 23rd.
        assertArrayEquals(new int[]{2026, 1}, week(2025, 12, 30));
    }
}

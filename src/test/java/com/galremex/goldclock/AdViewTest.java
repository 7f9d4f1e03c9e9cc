/*
 * Robolectric tests of the ad-for-ticket flows. ViewAlarmActivity shows a server ad, and a skip
 * after the timer issues a ticket that is stored for the week. The ad screen refuses a sixth ad
 * ticket of the day, and no network or an unreachable server sends the user straight back. A full
 * view in VungleActivity raises the prize total by 150 and stores a ticket. Every flow ends by
 * starting MainActivity on tab 2, and the checks read local tickets through the same week key that
 * TabFragment2 uses.
 */
package com.galremex.goldclock;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.galremex.goldclock.fragments.TabFragment0;
import com.galremex.goldclock.repository.IssueNumberRepository;
import com.galremex.goldclock.rest.issueNumber.service.IssueNumberService;
import com.galremex.goldclock.rest.prize.service.PrizeService;
import com.galremex.goldclock.rest.repo;
import com.galremex.goldclock.rest.user.model.User;
import com.galremex.goldclock.rest.user.service.ServiceGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest extends AppTestSupport {

    /**
     * Counts tickets stored locally for the current draw week, the same query that TabFragment2
     * shows.
     */
    static int ticketsThisWeek() {
        return IssueNumberRepository.findByNumberOfTimes(RuntimeEnvironment.getApplication(),
                TabFragment0.getNumberOfTimes(Calendar.getInstance())).size();
    }

    static void assertBackToTicketTab(Intent next, boolean isGetTicket) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("position", 0));
        // The default passed is the opposite of the expected value, so a missing extra fails the
        // check instead of passing by default.
        assertEquals(isGetTicket, next.getBooleanExtra("isGetTicket", !isGetTicket));
    }

    /**
     * setup runs create, start and resume. A non-null advertisementId shows the ad answer has
     * arrived.
     */
    private static ViewAlarmActivity adShown() throws Exception {
        ViewAlarmActivity activity = Robolectric.buildActivity(ViewAlarmActivity.class).setup().get();
        waitFor(() -> activity.advertisementId != null);
        return activity;
    }

    @Test
    public void skippingTheServerAdStoresATicketAndOpensTheTicketTab() throws Exception {
        signUp(null);
        // The sum tells which ads were seen: 1 + 2 gives 3, while the same ad twice would give 2
        // or 4.
        long adIds = 0;
        for (int i = 1; i <= 2; i++) { // the server hands its two ads out in turn
            ViewAlarmActivity activity = adShown();
            adIds += activity.advertisementId;
            activity.timerStop(); // 15 s played: skip shown, the link only for an ad with an adUrl
            assertEquals(View.VISIBLE, activity.skipTextView.getVisibility());
            boolean hasLink = activity.advertisementId == 1L; // data.json: ad 1 has one, ad 2 ""
            assertEquals(hasLink ? View.VISIBLE : View.GONE, activity.adUrlTextView.getVisibility());

            activity.skipTextView.performClick();
            waitFor(activity::isFinishing);
            assertEquals("티켓이 발급되었습니다.", ShadowToast.getTextOfLatestToast());
            assertBackToTicketTab(shadowOf(activity).getNextStartedActivity(), true);
            // The count follows the loop: 1 ticket after the first skip, 2 after the second.
            assertEquals(i, ticketsThisWeek());
        }
        assertEquals(1 + 2, adIds); // both ads seen
    }

    @Test
    public void theSixthAdTicketOfTheDayGetsTheDailyLimitToast() throws Exception {
        User user = signUp(null);
        IssueNumberService issue = ServiceGenerator.createIssueService(IssueNumberService.class,
                user.getEmail(), user.getPassword());
        // Five ad tickets are issued directly through the service, so the screen's request is the
        // sixth of the day.
        for (int i = 0; i < 5; i++) {
            assertNotNull(issue.getIssueNumberCall("ad").execute().body());
        }
        ViewAlarmActivity activity = adShown();
        activity.skipTextView.performClick();
        waitFor(activity::isFinishing);
        assertEquals("오늘의 티켓 5장을 모두 발급받았습니다. 내일 다시 이용해주세요.", ShadowToast.getTextOfLatestToast());
        assertBackToTicketTab(shadowOf(activity).getNextStartedActivity(), false);
        // Zero shows that neither the five direct tickets nor the refused sixth left a local
        // ticket for the week.
        assertEquals(0, ticketsThisWeek());
    }

    @Test
    public void withoutNetworkGoesStraightBackToTheTicketTab() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are set to disconnected, so the activity finishes during setup
        // itself and no waitFor is needed.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        ViewAlarmActivity activity = Robolectric.buildActivity(ViewAlarmActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("네트워크 연결 오류로 광고 재생에 실패했습니다.", ShadowToast.getTextOfLatestToast());
        assertBackToTicketTab(shadowOf(activity).getNextStartedActivity(), false);
    }

    @Test
    public void aFailedAdRequestGoesBackToTheTicketTab() throws Exception {
        signUp(null);
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the ad request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The activity is built inside withBaseUrl because ServiceGenerator reads the base URL
        // each time it creates a service.
        ViewAlarmActivity activity = withBaseUrl("http://127.0.0.1:" + closedPort + "/",
                () -> Robolectric.buildActivity(ViewAlarmActivity.class).setup().get());
        waitFor(activity::isFinishing);
        assertEquals("네트워크 연결 오류로 광고 재생에 실패했습니다.", ShadowToast.getTextOfLatestToast());
        assertBackToTicketTab(shadowOf(activity).getNextStartedActivity(), false);
    }

    @Test // VungleActivity
    public void aFullVungleViewPostsHistoryStoresATicketAndReturnsToTheTicketTab() throws Exception {
        signUp(null);
        PrizeService prizes = new repo().getPrizeService();
        int before = prizes.getPrizeCall().execute().body().getTotalAmount();

        VungleActivity activity = Robolectric.buildActivity(VungleActivity.class).setup().get();
        // The dialog appears only after the view has been recorded, so the prize and ticket checks
        // below run after it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the history of a full view is 15 s, worth 10 won a second on the server
        assertEquals(150, prizes.getPrizeCall().execute().body().getTotalAmount() - before);
        assertEquals(1, ticketsThisWeek());

        // The dialog's OK button is what starts MainActivity on the ticket tab with isGetTicket
        // true.
        ShadowDialog.getLatestDialog().findViewById(R.id.vungleViewOverOkBtn).performClick();
        assertBackToTicketTab(shadowOf(activity).getNextStartedActivity(), true);
    }
}

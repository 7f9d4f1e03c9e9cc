/*
 * Seeds two tickets, one for the current week and one for another week. It then opens MainActivity
 * on the ticket tab with isGetTicket set and checks that only this week's number is listed and
 * counted. It also checks that the ticket message is visible and that the get-ticket button starts
 * VungleActivity.
 */
package com.galremex.goldclock;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galremex.goldclock.fragments.TabFragment0;
import com.galremex.goldclock.repository.IssueNumberRepository;
import com.galremex.goldclock.rest.issueNumber.model.IssueNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketTabTest extends AppTestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The id and the number come from one int, so 777 is stored as "000777" under the given week
     * key.
     */
    private void store(int number, String numberOfTimes) {
        IssueNumber issue = new IssueNumber();
        issue.setId(number);
        issue.setNumber("000" + number);
        issue.setNumberOfTimes(numberOfTimes);
        IssueNumberRepository.insertDB(ctx, issue);
    }

    @Test
    public void ticketTabListsThisWeeksNumbersAndLeadsToAnAd() {
        // The current week's key from getNumberOfTimes, so this ticket must be listed.
        store(777, TabFragment0.getNumberOfTimes(Calendar.getInstance()));
        store(888, "19991"); // another week
        // Position 2 selects the ticket tab, and isGetTicket is the same extra a ticket
        // notification carries.
        Intent intent = new Intent(ctx, MainActivity.class).putExtra("position", 2).putExtra("isGetTicket", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        View view = activity.getSupportFragmentManager().findFragmentById(R.id.tabContainer).getView();
        ListView list = view.findViewById(R.id.ticketListView);
        // The other week's ticket is filtered out, leaving one entry.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("000777", list.getAdapter().getItem(0));
        assertEquals("이번 주 티켓 1장", PrizeTabTest.text(view, R.id.ticketCount));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ticketMessage).getVisibility());

        // The button leads to the ad screen; the started intent is read from the activity's
        // shadow.
        view.findViewById(R.id.getTicketBtn).performClick();
        assertEquals(VungleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Builds the ticket tab. It lists the ticket numbers stored locally for the current draw week
 * under a count label. It shows the ticket message only when MainActivity.showTab passed
 * isGetTicket true. Its button opens VungleActivity, which later returns to this tab through a new
 * MainActivity intent.
 */
package com.galremex.goldclock.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.galremex.goldclock.R;
import com.galremex.goldclock.VungleActivity;
import com.galremex.goldclock.repository.IssueNumberRepository;
import com.galremex.goldclock.rest.issueNumber.model.IssueNumber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * Ticket tab: this draw week's ticket numbers and the way to a ticket through an ad.
 */
public class TabFragment2 extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("TabFragment2")
                .putContentType("TabFragment")
                .putContentId("2"));

        View view = inflater.inflate(R.layout.tab_fragment_2, container, false);

        // The week key comes from TabFragment0.getNumberOfTimes for the current time, the same key
        // AdViewTest counts with.
        Vector<IssueNumber> issueNumberList = IssueNumberRepository.findByNumberOfTimes(getActivity(), TabFragment0.getNumberOfTimes(Calendar.getInstance()));
        // Only the numbers are kept for display, and the label counts them; with 3 stored tickets
        // it reads "이번 주 티켓 3장".
        ArrayList<String> numbers = new ArrayList<>();
        for (IssueNumber issueNumber : issueNumberList) {
            numbers.add(issueNumber.getNumber());
        }
        ((TextView) view.findViewById(R.id.ticketCount)).setText("이번 주 티켓 " + numbers.size() + "장");
        ((ListView) view.findViewById(R.id.ticketListView)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, numbers));

        // 광고를 보고 티켓을 받아 돌아온 경우에만 안내를 보여준다.
        boolean isGetTicket = getArguments() != null && getArguments().getBoolean("isGetTicket");
        // Arguments are null when the fragment is created other than through showTab(2), which
        // also leaves the message hidden.
        view.findViewById(R.id.ticketMessage).setVisibility(isGetTicket ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.getTicketBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VungleActivity.class));
            }
        });

        return view;
    }
}

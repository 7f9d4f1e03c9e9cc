/*
 * Shows stored notices as an expandable list that is loaded once from NoticeRepository in
 * onCreate. Expanding a group marks that notice as read, and the previously expanded group is
 * collapsed so at most one stays open.
 */
package com.galremex.goldclock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.galremex.goldclock.adapter.NoticeExpandableDataAdapter;
import com.galremex.goldclock.repository.NoticeRepository;
import com.galremex.goldclock.rest.notice.model.Notice;

import java.util.ArrayList;

public class NoticeListActivity extends AppCompatActivity {

    private ExpandableListView noticeListView;
    private NoticeExpandableDataAdapter noticeDataAdapter;
    /**
     * -1 means no group has been expanded yet. Otherwise it holds the position of the group that
     * is currently open.
     */
    private int lastExpandedPosition = -1;
    private ArrayList<Notice> noticeDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        noticeDatas = NoticeRepository.findAll(getApplicationContext());

        noticeListView = (ExpandableListView) findViewById(R.id.noticeListView);
        noticeDataAdapter = new NoticeExpandableDataAdapter(getLayoutInflater(), noticeDatas);
        noticeListView.setAdapter(noticeDataAdapter);
        noticeListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The repository takes the first child of the expanded group, turned into a string
                // by concatenation, as the key to mark read. This runs on every expand, even for a
                // notice that is already read.
                NoticeRepository.updateIsRead(getApplicationContext(), noticeDataAdapter.getChild(groupPosition, 0) + "");
                // Collapsing the old group before saving the new position is what keeps one group
                // open. Expanding the same group again skips the collapse.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    noticeListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        ImageView notiBackBtn = (ImageView) findViewById(R.id.notiBackBtn);
        notiBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

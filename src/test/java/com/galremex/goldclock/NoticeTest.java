/*
 * Tests the notice list screen and its row adapter. The first test seeds two unread notices, opens
 * NoticeListActivity and expands groups, checking that expanding marks a notice read. It also
 * checks that each child WebView loads content fetched from the stub server, or a failure text
 * when the server has no such notice. waitForContent polls the list's current children through
 * each WebView shadow's last loadData call. The second test drives NoticeDataAdapter directly,
 * with no activity.
 */
package com.galremex.goldclock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galremex.goldclock.adapter.NoticeDataAdapter;
import com.galremex.goldclock.repository.NoticeRepository;
import com.galremex.goldclock.rest.notice.model.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends AppTestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Waits until a child WebView of the list is given content containing text. */
    private static void waitForContent(ExpandableListView list, String text) throws Exception {
        // Children are looked up again on every poll, since the list may rebuild its rows. The
        // check passes as soon as any child's last loaded data contains the text.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                WebView web = list.getChildAt(i).findViewById(R.id.noticeContent);
                if (web != null && shadowOf(web).getLastLoadData() != null
                        && shadowOf(web).getLastLoadData().data.contains(text)) return true;
            }
            return false;
        });
    }

    @Test
    public void openingANoticeMarksItReadAndLoadsItsContent() throws Exception {
        NoticeRepository.insertDB(ctx, new Notice(2, "주간 추첨 안내", 0));
        NoticeRepository.insertDB(ctx, new Notice(99, "서버에 없는 공지", 0));
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.noticeListView);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount()); // newest first: 99, 2
        // The view is built without a convertView, only to read the title of group 1, which is
        // notice 2.
        View group = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        assertEquals("주간 추첨 안내", PrizeTabTest.text(group, R.id.noticeTitle));

        list.expandGroup(1);
        // Expanding marks only the opened notice as read; notice 99 stays 0.
        assertEquals(1, NoticeRepository.getIsRead(ctx, 2));
        assertEquals(0, NoticeRepository.getIsRead(ctx, 99));
        waitForContent(list, "매주 <b>월요일 오후 1시</b>에 당첨자를 추첨합니다.");

        list.expandGroup(0); // one open at a time; the server has no notice 99
        assertFalse(list.isGroupExpanded(1));
        assertEquals(1, NoticeRepository.getIsRead(ctx, 99));
        waitForContent(list, "Fail To Load Notice Content");

        // two rows built before either answer: each gets its own notice
        WebView web99 = list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.noticeContent);
        WebView web2 = list.getExpandableListAdapter().getChildView(1, 0, true, null, list).findViewById(R.id.noticeContent);
        // Each child view asks for its own content, so both loads must finish before their texts
        // can be compared.
        waitFor(() -> shadowOf(web99).getLastLoadData() != null && shadowOf(web2).getLastLoadData() != null);
        assertTrue(shadowOf(web99).getLastLoadData().data.contains("Fail To Load Notice Content"));
        assertFalse(shadowOf(web2).getLastLoadData().data.contains("Fail To Load Notice Content"));
    }

    @Test
    public void noticeRowTitleTogglesItsWebView() {
        ArrayList<Notice> notices = new ArrayList<>(Arrays.asList(new Notice(2, "주간 추첨 안내", 0)));
        // getView is called with a null convertView and parent, so the adapter inflates a new row.
        View row = new NoticeDataAdapter(LayoutInflater.from(ctx), notices).getView(0, null, null);
        TextView title = row.findViewById(R.id.noticeTitle);
        View web = row.findViewById(R.id.webview_notice);
        assertEquals("주간 추첨 안내", title.getText().toString());
        // The content view starts GONE, and each click on the title toggles it.
        assertEquals(View.GONE, web.getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        title.performClick();
        assertEquals(View.GONE, web.getVisibility());
    }
}

/*
 * Shows three tab fragments and a notice badge. onCreate binds the tab labels and the notice
 * button, applies the starting intent through handleIntent, registers the daily prize alarm for
 * users with isAlarmPrize 1, and syncs notices from the server. onNewIntent feeds a later intent
 * through the same handleIntent, so a running screen can switch tabs or register an alarm without
 * being recreated. The unread badge is refreshed on every resume and again when the notice sync
 * answers.
 */
package com.galremex.goldclock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galremex.goldclock.fragments.TabFragment0;
import com.galremex.goldclock.fragments.TabFragment1;
import com.galremex.goldclock.fragments.TabFragment2;
import com.galremex.goldclock.repository.NoticeRepository;
import com.galremex.goldclock.repository.UserRepository;
import com.galremex.goldclock.rest.alarm.domain.Alarm;
import com.galremex.goldclock.rest.notice.model.Notice;
import com.galremex.goldclock.rest.notice.service.NoticeService;
import com.galremex.goldclock.rest.user.model.User;
import com.galremex.goldclock.rest.user.service.ServiceGenerator;
import com.galremex.goldclock.utils.MemoryUtils;
import com.galremex.goldclock.utils.RegistAlarmUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main screen with three tabs: 0 prize, 1 alarms, 2 tickets. The "position" extra picks the tab,
 * an "editedAlarm" extra is registered with the AlarmManager and "isGetTicket" is shown on the
 * ticket tab.
 */
public class MainActivity extends AppCompatActivity {

    TextView[] tabs;
    TextView noticeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Array order is the tab position: index 0 to 2 matches the positions showTab uses to
        // build a fragment and to color the labels.
        tabs = new TextView[]{(TextView) findViewById(R.id.tab0), (TextView) findViewById(R.id.tab1), (TextView) findViewById(R.id.tab2)};
        for (int i = 0; i < tabs.length; i++) {
            // A tap always passes isGetTicket false, so only an intent extra can show the ticket
            // message on tab 2.
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(position, false);
                }
            });
        }

        noticeCount = (TextView) findViewById(R.id.noticeCount);
        findViewById(R.id.noticeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NoticeListActivity.class));
            }
        });

        // Must come after tabs is filled, because showTab colors the labels through that array.
        handleIntent(getIntent());

        // 당첨 알림을 원하는 사용자만 매일 13시 당첨 알람을 등록한다.
        User user = UserRepository.hasLoginInfo(getApplicationContext());
        if (user != null && user.getIsAlarmPrize() == 1) {
            RegistAlarmUtil.prizeAlarmSet(getApplicationContext(), null);
        }

        callNoticeList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUnReadNotiCnt();
    }

    /**
     * Missing extras fall back to tab 0 and isGetTicket false. The alarm is registered each time
     * an intent is handled, from onCreate and from onNewIntent alike.
     */
    private void handleIntent(Intent intent) {
        Alarm editedAlarm = (Alarm) intent.getSerializableExtra("editedAlarm");
        if (editedAlarm != null) {
            RegistAlarmUtil.regAlarmSet(getApplicationContext(), null, editedAlarm);
        }
        showTab(intent.getIntExtra("position", 0), intent.getBooleanExtra("isGetTicket", false));
    }

    /**
     * Position outside 0–2 opens the first tab.
     */
    public void showTab(int position, boolean isGetTicket) {
        // Each call builds a new fragment, so a tab re-reads its data whenever it is shown, even
        // when it was already showing.
        Fragment fragment;
        if (position == 1) {
            fragment = new TabFragment1();
        } else if (position == 2) {
            fragment = new TabFragment2();
            Bundle args = new Bundle();
            args.putBoolean("isGetTicket", isGetTicket);
            fragment.setArguments(args);
        } else {
            // Resetting position lets the coloring loop mark tab 0. For example, position 5 opens
            // TabFragment0 and paints tab0 gold.
            position = 0;
            fragment = new TabFragment0();
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? getResources().getColor(R.color.color_gold) : Color.parseColor("#3C3C3C"));
        }
        // replace removes the fragment that was in the container, so only one tab lives there at a
        // time.
        getSupportFragmentManager().beginTransaction().replace(R.id.tabContainer, fragment).commit();
    }

    /**
     * Stores notices newer than the stored ones, drops the ones the server no longer has, then
     * shows the unread count.
     */
    private void callNoticeList() {
        NoticeService noticeService = ServiceGenerator.createService(NoticeService.class);
        Call<ArrayList<Notice>> call = noticeService.getNoticeListCall();
        call.enqueue(new Callback<ArrayList<Notice>>() {
            @Override
            public void onResponse(Response<ArrayList<Notice>> response) {
                ArrayList<Notice> notices = response.body();
                if (notices == null) {
                    return;
                }
                // Only ids above the stored maximum are inserted. With a stored maximum of 7 and
                // server ids 5, 8 and 9, notices 8 and 9 are added and 5 is left as stored. A
                // lower id that is missing locally is never added.
                int maxNoticeId = NoticeRepository.getMaxNoticeId(getApplicationContext());
                ArrayList<Long> noticeIds = new ArrayList<>();
                for (Notice notice : notices) {
                    noticeIds.add(notice.getId());
                    if (notice.getId() > maxNoticeId) {
                        NoticeRepository.insertDB(getApplicationContext(), notice);
                    }
                }
                // findAll runs after the inserts, but new rows are always in noticeIds and
                // survive. A stored id the server no longer lists, say 3, is deleted.
                for (Notice stored : NoticeRepository.findAll(getApplicationContext())) {
                    if (!noticeIds.contains(stored.getId())) {
                        NoticeRepository.delete(getApplicationContext(), String.valueOf(stored.getId()));
                    }
                }
                // The answer can arrive after onResume has drawn the badge, so the count is drawn
                // again here.
                showUnReadNotiCnt();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("notice", "getNoticeListFail");
            }
        });
    }

    private void showUnReadNotiCnt() {
        int unReadCnt = NoticeRepository.getUnReadNotiCnt(getApplicationContext());
        noticeCount.setText(String.valueOf(unReadCnt));
        // A zero count hides the badge instead of showing "0".
        noticeCount.setVisibility(unReadCnt > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemoryUtils.CleanUpMemory();
    }
}

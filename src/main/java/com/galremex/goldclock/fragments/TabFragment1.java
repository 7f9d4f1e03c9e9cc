/*
 * Builds the alarm tab. It logs the view with Answers, loads the stored alarms into alarmDatas and
 * hands that same list to AlarmDataAdapter. A tap opens EditAlarmActivity with the alarm in
 * "data", the add button opens it with no extra, the on/off icon toggles and saves, and a long
 * press deletes. Every handler indexes alarmDatas by row position, so the list and the adapter
 * rows must stay in the same order.
 */
package com.galremex.goldclock.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.galremex.goldclock.EditAlarmActivity;
import com.galremex.goldclock.R;
import com.galremex.goldclock.adapter.AlarmDataAdapter;
import com.galremex.goldclock.repository.AlarmRepository;
import com.galremex.goldclock.rest.alarm.domain.Alarm;
import com.galremex.goldclock.utils.RegistAlarmUtil;

import java.util.ArrayList;

/**
 * Alarm tab: the stored alarms, each opened for editing by a tap, switched on or off by its icon
 * and deleted by a long press.
 */
public class TabFragment1 extends Fragment {

    ListView alarmListView;
    AlarmDataAdapter alarmAdapter;
    /**
     * The adapter shares this list object, so removing from it and calling notifyDataSetChanged is
     * enough to update the rows.
     */
    ArrayList<Alarm> alarmDatas;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("TabFragment1")
                .putContentType("TabFragment")
                .putContentId("1"));

        View view = inflater.inflate(R.layout.tab_fragment_1, container, false);

        alarmDatas = AlarmRepository.findAll(getActivity());
        alarmAdapter = new AlarmDataAdapter(inflater, alarmDatas);
        alarmAdapter.mOnOffClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's tag holds its row position, set by the adapter. The cast unboxes the
                // stored Integer.
                Alarm alarm = alarmDatas.get((int) v.getTag());
                // 꺼진 알람은 켜면서 다시 등록하고, 켜진 알람은 끈다. 꺼진 알람은 울릴 때 무시된다.
                if (alarm.getOnOff().equals("On")) {
                    alarm.setOnOff("Off");
                } else {
                    alarm.setOnOff("On");
                    RegistAlarmUtil.regAlarmSet(getActivity(), null, alarm);
                }
                // Both directions are saved, so the receiver finds the current On or Off state
                // when the alarm fires.
                AlarmRepository.updateDB(getActivity(), alarm, String.valueOf(alarm.getId()));
                alarmAdapter.notifyDataSetChanged();
            }
        };

        alarmListView = (ListView) view.findViewById(R.id.alarmListView);
        alarmListView.setAdapter(alarmAdapter);
        alarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EditAlarmActivity.class);
                // The whole Alarm travels as a serializable extra, so the edit screen gets a copy
                // and not this list entry.
                intent.putExtra("data", alarmDatas.get(position));
                startActivity(intent);
            }
        });
        alarmListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row leaves the list only when the store reports a successful delete.
                // Otherwise list and store stay as they were and no toast appears.
                if (AlarmRepository.delete(getActivity(), String.valueOf(alarmDatas.get(position).getId()))) {
                    alarmDatas.remove(position);
                    alarmAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "알람이 삭제되었습니다.", Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the long press, so the item-click listener does not also
                // open the edit screen.
                return true;
            }
        });

        view.findViewById(R.id.addAlarmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditAlarmActivity.class));
            }
        });

        return view;
    }
}

/*
 * Fills list rows from an Alarm list. Each row shows the alarm time, seven weekday labels lit by
 * the alarm's repeat mask, and an on/off icon. getView first looks up the day labels into shared
 * fields, and setRepeatWeek then colors them, so those two steps must stay in that order. The icon
 * carries its row position as a tag and uses whatever click listener the owner has put in
 * mOnOffClickListener.
 */
package com.galremex.goldclock.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galremex.goldclock.R;
import com.galremex.goldclock.rest.alarm.domain.Alarm;

import java.util.ArrayList;

/**
 * 알람 항목 하나의 UI를 출력하는 Adapter
 *
 */
public class AlarmDataAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ArrayList<Alarm> datas;

	public AlarmDataAdapter(LayoutInflater inflater, ArrayList<Alarm> datas) {
		this.datas = datas;
		this.inflater = inflater;
	}

	public int getCount() {
		return this.datas.size();
	}

	public Object getItem(int position) {
		return this.datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	TextView repeatMon;
	TextView repeatTue;
	TextView repeatWed;
	TextView repeatThu;
	TextView repeatFri;
	TextView repeatSat;
	TextView repeatSun;

	public View getView(int position, View v, ViewGroup vg) {

		// 재활용
		if (v == null) {
			// A recycled row is reused as it is; every view in it is overwritten below, so nothing
			// from its earlier alarm remains.
			v = inflater.inflate(R.layout.list_row, null);
		}

		Alarm row = datas.get(position);

		TextView alarm_time = (TextView)v.findViewById(R.id.alarm_time);
		// The parts are joined as returned, with a lowercased suffix: hours 7, minutes 30 and "AM"
		// give "7:30 am". No padding is added here.
		alarm_time.setText(row.getHours() + ":" + row.getMinutes() + " " + row.getIsMorning().toLowerCase());

		repeatMon = (TextView)v.findViewById(R.id.repeat_mon);
		repeatTue = (TextView)v.findViewById(R.id.repeat_tue);
		repeatWed = (TextView)v.findViewById(R.id.repeat_wed);
		repeatThu = (TextView)v.findViewById(R.id.repeat_thu);
		repeatFri = (TextView)v.findViewById(R.id.repeat_fri);
		repeatSat = (TextView)v.findViewById(R.id.repeat_sat);
		repeatSun = (TextView)v.findViewById(R.id.repeat_sun);

		String repeat = row.getRepeatWeek();
		setRepeatWeek(repeat);

		String isOnOff = row.getOnOff();

		onOff = (ImageView)v.findViewById(R.id.alarm_onOff);

		// Only the exact, case-sensitive "On" counts as on; any other value shows the off icon and
		// clears the selection.
		if (isOnOff.equals("On")) {
			onOff.setImageResource(R.drawable.on_alarm_icon);
			onOff.setSelected(true);
		} else {
			onOff.setImageResource(R.drawable.off_alarm_icon);
			onOff.setSelected(false);
		}

		// The tag lets one shared listener tell which alarm was tapped. It is reset on each bind
		// because rows are recycled.
		onOff.setTag(position);
		onOff.setOnClickListener(mOnOffClickListener);

		return v;
	}

	ImageView onOff;
	/**
	 * Set by the owner; a row bound before it is set gets no click listener.
	 */
	public View.OnClickListener mOnOffClickListener;

	/**
	 * Reads characters 0 to 6 as Monday to Sunday, so "1000001" lights only Monday and Sunday. A
	 * repeat string shorter than seven characters throws StringIndexOutOfBoundsException.
	 */
	public void setRepeatWeek(String repeat) {
		if (repeat.charAt(0) == '1') {
			repeatMon.setTextColor(Color.WHITE);
		} else {
			repeatMon.setTextColor(Color.parseColor("#3C3C3C"));
		}

		if (repeat.charAt(1) == '1') {
			repeatTue.setTextColor(Color.WHITE);
		} else {
			repeatTue.setTextColor(Color.parseColor("#3C3C3C"));
		}

		if (repeat.charAt(2) == '1') {
			repeatWed.setTextColor(Color.WHITE);
		} else {
			repeatWed.setTextColor(Color.parseColor("#3C3C3C"));
		}

		if (repeat.charAt(3) == '1') {
			repeatThu.setTextColor(Color.WHITE);
		} else {
			repeatThu.setTextColor(Color.parseColor("#3C3C3C"));
		}

		if (repeat.charAt(4) == '1') {
			repeatFri.setTextColor(Color.WHITE);
		} else {
			repeatFri.setTextColor(Color.parseColor("#3C3C3C"));
		}

		if (repeat.charAt(5) == '1') {
			repeatSat.setTextColor(Color.WHITE);
		} else {
			repeatSat.setTextColor(Color.parseColor("#3C3C3C"));
		}

		if (repeat.charAt(6) == '1') {
			repeatSun.setTextColor(Color.WHITE);
		} else {
			repeatSun.setTextColor(Color.parseColor("#3C3C3C"));
		}
	}

}

/*
 * Adapter over a list of ringtone titles. Each row shows its title, gold when its position equals
 * selectedPositionIdx and white otherwise, and the item id is simply the position.
 */
package com.galremex.goldclock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galremex.goldclock.R;

import java.util.ArrayList;

/**
 * 벨소리 목록의 한 줄을 출력하는 Adapter. 선택된 줄은 금색으로 보여준다.
 *
 */
public class RingtoneDataAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ArrayList<String> datas;
	/**
	 * Starts at 0, so the first row is gold until a caller sets another index. An index outside
	 * the list marks no row.
	 */
	int selectedPositionIdx = 0;

	public RingtoneDataAdapter(Context context, ArrayList<String> datas) {
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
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

	public View getView(int position, View v, ViewGroup vg) {

		// 재활용
		if (v == null) {
			v = inflater.inflate(R.layout.ringtone_list_row, vg, false);
		}

		TextView ringtoneTitle = (TextView)v.findViewById(R.id.ringtoneTitle);
		ringtoneTitle.setText(datas.get(position));
		// Both branches set a color because a recycled row can still carry the gold of the row it
		// showed before.
		if (position == selectedPositionIdx) {
			ringtoneTitle.setTextColor(v.getResources().getColor(R.color.color_gold));
		} else {
			ringtoneTitle.setTextColor(Color.WHITE);
		}

		return v;
	}

	public int getSelectedPositionIdx() {
		return selectedPositionIdx;
	}

	/**
	 * Only stores the index. The list repaints rows only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setSelectedPositionIdx(int selectedPositionIdx) {
		this.selectedPositionIdx = selectedPositionIdx;
	}
}

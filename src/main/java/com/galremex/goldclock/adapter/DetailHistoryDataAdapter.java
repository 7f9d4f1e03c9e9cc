/*
 * Shows one row per prize receiver, binding the issue number, the phone number and a receipt
 * status straight from the PrizeReciver list.
 */
package com.galremex.goldclock.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galremex.goldclock.R;
import com.galremex.goldclock.rest.prize.model.PrizeReciver;

import java.util.ArrayList;

/**
 * 당첨자(응모번호, 전화번호, 수령 여부) UI를 출력하는 Adapter
 *
 */

public class DetailHistoryDataAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	ArrayList<PrizeReciver> datas;

	public View.OnClickListener detailBtnListener;
	
	public DetailHistoryDataAdapter(LayoutInflater inflater, ArrayList<PrizeReciver> datas){
		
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
	
	public View getView(int position, View v, ViewGroup vg) {
		
		// 재활용
		if(v==null){
			
			// Inflating against the parent without attaching keeps the row layout's parameters,
			// and the list attaches the row itself.
			v = inflater.inflate(R.layout.detail_history_list_row, vg, false);
		}
		
		PrizeReciver row = datas.get(position);

		TextView receiverIssueNum = (TextView)v.findViewById(R.id.receiverIssueNum);
		TextView receiverTel = (TextView)v.findViewById(R.id.receiverTel);
		TextView receiverIsReceive = (TextView)v.findViewById(R.id.receiverIsReceive);

		// Parsing to int and back drops leading zeros, so "000123" shows as "123"; a non-numeric
		// value throws NumberFormatException.
		receiverIssueNum.setText( "" + Integer.parseInt(row.getIssueNumber()));
		receiverTel.setText(row.getTel());


		// The pending label and white text are set on every bind, so a recycled row that showed a
		// completed receipt is reset. getHasPrize true switches to the completed label and the
		// other color.
		String status = "수령중";
		receiverIsReceive.setTextColor(Color.WHITE);
		if (row.getHasPrize()) {
			status = "수령완료";
			receiverIsReceive.setTextColor(Color.parseColor("#239800"));
		}

		receiverIsReceive.setText(status);


		return v;
	}
	
	
}

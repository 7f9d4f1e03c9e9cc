/*
 * Shows one row per prize round. Each Prize value passes through ConvertPrizeToString for display,
 * except the remaining amount, which is shown raw.
 */
package com.galremex.goldclock.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galremex.goldclock.R;
import com.galremex.goldclock.rest.prize.model.Prize;
import com.galremex.goldclock.utils.ConvertPrizeToString;

import java.util.ArrayList;

/**
 * 당첨 내역 UI를 출력하는 Adapter
 *
 */
public class HistoryDataAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	ArrayList<Prize> datas;
	
	public HistoryDataAdapter(LayoutInflater inflater, ArrayList<Prize> datas){
		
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
			
			// Inflating against the parent without attaching keeps the row layout's parameters; a
			// recycled row skips this and is fully overwritten below.
			v = inflater.inflate(R.layout.history_list_row, vg, false);
		}
		
		Prize row = datas.get(position);

		TextView omoTimesLabel = (TextView)v.findViewById(R.id.omoTimesLabel);
		TextView totalAmount = (TextView)v.findViewById(R.id.hisTotalAmount);
		TextView receiverCount = (TextView)v.findViewById(R.id.hisReceiverCount);
		TextView amount = (TextView)v.findViewById(R.id.hisAmount);
		TextView remainAmount = (TextView)v.findViewById(R.id.hisRemainAmount);

		omoTimesLabel.setText( ConvertPrizeToString.convertOmoTimesString(row.getOmoTimes()) );



		// The total shown is this round's total plus the amount left over from the last round:
		// 1000 and 200 are formatted as one value, 1200.
		totalAmount.setText( ConvertPrizeToString.convertTotalAmountString(row.getTotalAmount() + row.getLastRemainingAmount()) );


		receiverCount.setText( ConvertPrizeToString.convertReceiverCountString(row.getReceiverCount()) );


        // The per-person amount is formatted from both the amount and the receiver count, not from
        // the amount alone.
        amount.setText( ConvertPrizeToString.convertAmountString( row.getAmount(), row.getReceiverCount()) );

		// Unlike the other values it is not formatted, so a remaining amount of 500 appears as
		// "￦500".
		remainAmount.setText( "￦" + row.getRemainingAmount());
		return v;
	}

}

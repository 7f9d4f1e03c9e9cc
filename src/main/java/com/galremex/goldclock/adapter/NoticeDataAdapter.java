/*
 * Shows each notice as a title row with a WebView that loads the notice's page by id, with
 * JavaScript enabled. Tapping the title shows or hides the WebView of that same row.
 */
package com.galremex.goldclock.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galremex.goldclock.R;
import com.galremex.goldclock.rest.notice.model.Notice;

import java.util.ArrayList;

/**
 * 공지사항 UI를 출력하는 Adapter
 *
 */
public class NoticeDataAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	ArrayList<Notice> datas;
	WebView webView;
	boolean isExpanded = false;
	
	public NoticeDataAdapter(LayoutInflater inflater, ArrayList<Notice> datas){
		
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
		if (v == null) {

			v = inflater.inflate(R.layout.notice_list_row, vg, false);
		}
		
		Notice row = datas.get(position);

		Log.e("id", ""+row.getId());
		Log.e("title", row.getTitle());

		// The page address is a fixed base followed by the notice id, so each row loads its own
		// notice.
		String targetUrl = "http://rest.notice-server.example/notice/" + row.getId();

		TextView noticeTitle = (TextView)v.findViewById(R.id.noticeTitle);

		noticeTitle.setText(row.getTitle());

		// The field always holds the WebView of the row bound last. The page reloads on every
		// bind, including for recycled rows.
		webView = (WebView)v.findViewById(R.id.webview_notice);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(targetUrl);
		webView.setVerticalScrollBarEnabled(true);
		// 이 행의 WebView를 토글
		final WebView rowWebView = webView;
		// The listener uses the captured local rather than the field, because by the time of the
		// tap the field may point to another row's WebView.
		noticeTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rowWebView.getVisibility() == View.VISIBLE) {
					rowWebView.setVisibility(View.GONE);
				} else {
					rowWebView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		return v;
	}

}

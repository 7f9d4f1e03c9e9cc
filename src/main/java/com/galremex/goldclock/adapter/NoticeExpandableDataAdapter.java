/*
 * Shows notices as an expandable list in which each notice is a group with exactly one child
 * holding its content. A group row shows the title, dimmed when the notice is marked read. Each
 * child bind requests the notice by id from NoticeService and loads the reply, wrapped in HTML,
 * into that child's WebView. The targetWebView and loadingProgress fields track the child bound
 * last: onGroupCollapsed blanks that WebView and onGroupExpanded shows that progress bar again.
 */
package com.galremex.goldclock.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galremex.goldclock.R;
import com.galremex.goldclock.rest.notice.model.Notice;
import com.galremex.goldclock.rest.notice.service.NoticeService;
import com.galremex.goldclock.rest.user.service.ServiceGenerator;
import com.galremex.goldclock.utils.ObjectUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeExpandableDataAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater = null;
    /**
     * A single holder reused across binds; group rows keep theirs as the view tag, while child
     * rows store none.
     */
    private ViewHolder viewHolder = null;

    // 상세내용 데이터를 HTML형식으로 불러와서 HTML로 뿌리는 역할
    private StringBuffer outHtml = null;

    // 불러온 상세내용을 출력하는 위치
    private WebView targetWebView = null;

    private ArrayList<Notice> notices;

    public NoticeExpandableDataAdapter(LayoutInflater inflater, ArrayList<Notice> notices) {
        this.inflater = inflater;
        this.notices = notices;
    }

    @Override
    public int getGroupCount() {
        return notices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every notice has exactly one child, its content, so the child position is always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return notices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child value is the notice id, not a Notice; getChildView casts it back to Long for
        // the request.
        return notices.get(groupPosition).getId();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions: a group's id is its position, and a child's id is always 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 그룹 항목
        View v = convertView;
        // A new row gets a holder stored as its tag, and a recycled row brings that holder back,
        // so the title view is looked up once per row.
        if(v == null) {
            viewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.notice_list_row_group, parent, false);
            viewHolder.tv_groupName = (TextView) v.findViewById(R.id.noticeTitle);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        Notice targetNotice = (Notice) getGroup(groupPosition);

        viewHolder.tv_groupName.setText(targetNotice.getTitle());

        // An isRead of 1 shows gray; any other value, 0 included, shows white.
        if(targetNotice.getIsRead() == 1){
            viewHolder.tv_groupName.setTextColor(Color.GRAY);
        } else {
            viewHolder.tv_groupName.setTextColor(Color.WHITE);
        }

        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // 하단 자세한 불러오기
        View v = convertView;

        // The child row is inflated only when there is no recycled view; otherwise the recycled
        // row and its WebView are reused.
        if( ObjectUtils.isEmpty(v) ) {

            viewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.notice_list_row_child, null);
        }

        viewHolder.wv_childContent = (WebView)v.findViewById(R.id.noticeContent);
        // The row's own web view, progress bar and HTML stay with its listeners and its reply;
        // the fields keep the latest row's for onGroupCollapsed and onGroupExpanded.
        final WebView targetWebView = this.targetWebView = (WebView)v.findViewById(R.id.noticeContent);
        final ProgressBar loadingProgress = this.loadingProgress = (ProgressBar) v.findViewById(R.id.loading_progress);
        targetWebView.getSettings().setJavaScriptEnabled(true);
        targetWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingProgress.setVisibility(View.GONE);
            }
        });
        targetWebView.setBackgroundColor(Color.BLACK);

        // A fresh buffer for each bind, captured by this request's callback, so replies from
        // earlier binds write into their own buffers.
        final StringBuffer outHtml = this.outHtml = new StringBuffer();

        // Every bind sends a new request, even for a notice loaded before. The reply arrives later
        // and loads into the WebView captured for this bind.
        NoticeService noticeService = ServiceGenerator.createService(NoticeService.class);
        Call<Notice> call = noticeService.getNoticeCall((Long) getChild(groupPosition, childPosition));
        call.enqueue(new Callback<Notice>() {
            @Override
            public void onResponse(Response<Notice> response) {
                Log.e("Success to Notice", "Success to Notice");
                Notice notice = response.body();

                // With a body, its content goes inside a full-size div with white text on black,
                // matching the WebView background set above.
                if (ObjectUtils.isEmpty(notice) == false) {

                    outHtml.append("<!DOCTYPE html><html><body style=\"padding:0px;margin:0px;width:100%;height:100%;\"><div style=\"width:100%;height:100%;margin-left:auto; margin-right:auto; background-color: black; color: white;\">");
                    outHtml.append(notice.getContent());
                    outHtml.append("</div></body></html>");
                } else {
                    // 컨텐츠가 비어 있거나,
                    // 데이터 파싱 실패 했을때 예외처리
                    outHtml.append("<html>");
                    outHtml.append("<body>");
                    outHtml.append("<p> Fail To Load Notice Content</p>");
                    outHtml.append("</body>");
                    outHtml.append("</html>");
                }
                Log.e("outHtml", outHtml.toString());
                // The HTML is passed with a UTF-8 charset so that non-ASCII notice text decodes
                // correctly.
                targetWebView.loadData(outHtml.toString(), "text/html; charset=utf-8", "UTF-8");
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("Fail to Notice", "Fail to Notice");
                outHtml.append("<html>");
                outHtml.append("<body>");
                outHtml.append("<p> Fail To Load Notice Content</p>");
                outHtml.append("</body>");
                outHtml.append("</html>");
                targetWebView.loadData(outHtml.toString(), "text/html; charset=utf-8", "UTF-8");
            }
        });


        return v;
    }

    private ProgressBar loadingProgress;

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected as list items.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Loading about:blank clears the content of the last bound child when a group closes; this
        // step is skipped while ObjectUtils.isEmpty reports the field empty.
        if (ObjectUtils.isEmpty(targetWebView) == false) {
            targetWebView.loadUrl("about:blank");
        }
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Shows the spinner of the last bound child as soon as a group opens; that WebView's
        // onPageFinished hides it again.
        if (ObjectUtils.isEmpty(loadingProgress) == false) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
        super.onGroupExpanded(groupPosition);
    }


    /**
     * Holds a group row's title view, set in getGroupView, and a child's WebView, set in
     * getChildView.
     */
    class ViewHolder {

        public TextView tv_groupName;
        public WebView wv_childContent;
    }
}

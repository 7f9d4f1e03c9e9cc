/*
 * Handles incoming GCM messages by reading title, message and service from the data bundle into
 * instance fields and posting a system notification through NotificationUtil. A RECOMMEND message
 * also starts an asynchronous ticket request for the stored user. A number returned by that
 * request is saved into the local IssueNumber table, and the notification title is replaced before
 * it goes out. showNotiMessage shows the same title and message as a floating overlay with confirm
 * and cancel buttons on the main thread. It reads the fields when its runnable runs, so it shows
 * the most recently received values.
 */
package com.galremex.goldclock.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmListenerService;
import com.galremex.goldclock.BaseApplication;
import com.galremex.goldclock.R;
import com.galremex.goldclock.repository.IssueNumberRepository;
import com.galremex.goldclock.repository.UserRepository;
import com.galremex.goldclock.rest.issueNumber.model.IssueNumber;
import com.galremex.goldclock.rest.issueNumber.service.IssueNumberService;
import com.galremex.goldclock.rest.user.model.User;
import com.galremex.goldclock.rest.user.service.ServiceGenerator;
import com.galremex.goldclock.utils.NotificationUtil;
import com.galremex.goldclock.utils.ObjectUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    private PowerManager.WakeLock wl;

    /**
     * These three fields are overwritten by every onMessageReceived and read later by the
     * main-thread runnable in showNotiMessage, so the overlay uses whatever the latest message
     * set.
     */
    String title;
    String message;
    String service;

    /**
     * When ObjectUtils.isEmpty reports the service as empty, it is replaced with an empty string
     * so the equals checks below run on a non-null value. Only RECOMMEND changes the flow; every
     * other type posts the bundle's title and message unchanged.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        title = data.getString("title");
        message = data.getString("message"); //메세지 내용
        service = data.getString("service"); //서비스 타입
        Log.e("service Param",String.valueOf(service));
        Log.e("service Type",ServiceType.RECOMMEND.name());
        if(ObjectUtils.isEmpty(service)){
            service = "";
        }

        //추천인
        if(service.equals(ServiceType.RECOMMEND.name())){
            // Recommender branch: the stored login's email and password authenticate a request for
            // a recommender-type issue number.
            Log.e("call ticket",IssueNumber.Type.recommender.name());
            User user = UserRepository.hasLoginInfo(getApplicationContext());
            Call<IssueNumber> call = ServiceGenerator.createIssueService(IssueNumberService.class, user.getEmail(), user.getPassword()).getIssueNumberCall(IssueNumber.Type.recommender.name());
            // The request runs asynchronously. The notification below is sent without waiting for
            // it; a failed call replaces it with a failure notification.
            call.enqueue(new Callback<IssueNumber>() {
                @Override
                public void onResponse(Response<IssueNumber> response) {
                    // A response with no body is handled the same way as a network failure.
                    IssueNumber result = response.body();
                    if (result != null ) {
                        Log.e("Number!!!!!! : ",result.getNumber());
                        Log.e("NumbersOfTimes!!!!!! : ", result.getNumberOfTimes());
                        //로컬디비에 번호 삽입
                        IssueNumberRepository.insertDB(getApplicationContext(),result);
                    } else {
                        // Routing an empty body through onFailure sends the failure notification,
                        // with 0 as its second argument.
                        onFailure(null);
                    }
                }
                @Override
                public void onFailure(Throwable t) {
                    NotificationUtil.sendNotification(getApplicationContext(), 0, "티켓발급", "티켓 발급에 실패했습니다.");
                }
            });
            // The request has only been queued at this point, so the notification below uses this
            // fixed title with the bundle's message whatever the server later returns.
            title = "티켓발급";
        }


        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Title: " + title);
        Log.d(TAG, "Message: " + message);

        int movePos = 0;

        //추천인 알림이면 이동 위치를 바꾼다.
        if(service.equals(ServiceType.RECOMMEND.name())){
            // movePos is NotificationUtil's second argument: 2 for RECOMMEND messages and 0 for
            // all others, the same 0 the failure notification uses.
            movePos = 2;
        }
        NotificationUtil.sendNotification(this,movePos,title,message);
    }

    /**
     * Only RECOMMEND is compared in this class. The service string must equal the constant name
     * exactly, e.g. "RECOMMEND", because equals is case-sensitive.
     */
    public enum ServiceType{
        RECOMMEND, PRIZER, USER, COMMON, CHECKNUMBER;
    }

    /**
     * Posts its work to the main looper so the overlay view is created, added and removed on one
     * thread with a Looper. The pendingIntent is fired only from the confirm button.
     */
    public void showNotiMessage(final PendingIntent pendingIntent){

        final Handler mainHandler = new Handler(this.getMainLooper());

        mainHandler.post(new Runnable(){
            @Override
            public void run(){

                final WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
                final NotificationManager nm=(NotificationManager)
                        BaseApplication.getGlobalApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View notiView = inflater.inflate(R.layout.dialog_gcm, null);

                // A TYPE_PHONE window that cannot take focus, so key input still goes to whatever
                // is underneath. It sits at the top centre, 130 pixels down, and uses the toast
                // animation.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                params.windowAnimations = android.R.style.Animation_Toast;
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.x=0;
                params.y=130;

                final Button cancelButton = (Button) notiView.findViewById(R.id.cancel_button);
                final Button confirmButton = (Button) notiView.findViewById(R.id.confirm_button);

                TextView textToShow = (TextView) notiView.findViewById(R.id.text_to_show);
                textToShow.setText(message);

                TextView titleToShow = (TextView) notiView.findViewById(R.id.title_to_show);
                titleToShow.setText(title);

                if(Build.VERSION.SDK_INT >= 23 || (Build.VERSION.SDK_INT < 23) ){

                    wm.addView(notiView, params);

                    // Each button clears both listeners before removing the view, so a second tap
                    // cannot call removeView on a view that is already detached.
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmButton.setOnClickListener(null);
                            cancelButton.setOnClickListener(null);
                            wm.removeView(notiView);
                        }
                    });

                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                            confirmButton.setOnClickListener(null);
                            cancelButton.setOnClickListener(null);

                            wm.removeView(notiView);
                            // Confirming also cancels every notification posted by the app, not
                            // only the one this overlay mirrors.
                            nm.cancelAll();
                        }
                    });

                    //10초후에 자동으로 종료하게 유도
                    mainHandler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            // The buttons do not cancel this 10-second (10000 ms) timer. If a
                            // button already removed the view, this removeView throws, and the
                            // catch only logs it.
                            try {
                                confirmButton.setOnClickListener(null);
                                cancelButton.setOnClickListener(null);

                                wm.removeView(notiView);
                            }catch (Exception e)
                            {
                                Log.i("RemovingNotiViewFailed", "notiView Already Removed!");
                            }
                        }
                    }, 10000);
                }
            }
        });
    }
}

/*
 * Plays an advertisement with the screen woken and shown over the lock screen, then requests a
 * ticket and returns to MainActivity. onCreate fetches the app's own ad: when one comes back its
 * video plays in videoView, and when none does the Vungle SDK plays instead. A chronometer counts
 * down from the video position, and at 15 seconds timerStop reveals the skip and link controls.
 * Skip, link or completion call moveOmoTicketActivity, which asks for an issue number, stores it
 * and calls goToMainActivity. goToMainActivity posts the watched seconds held in stopPosition to
 * the ad-history service and replaces the task with MainActivity.
 */
package com.galremex.goldclock;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.galremex.goldclock.repository.IssueNumberRepository;
import com.galremex.goldclock.repository.UserRepository;
import com.galremex.goldclock.rest.adHistory.model.AdHistory;
import com.galremex.goldclock.rest.adHistory.service.AdHistoryService;
import com.galremex.goldclock.rest.advertisement.model.Advertisement;
import com.galremex.goldclock.rest.advertisement.service.AdvertisementService;
import com.galremex.goldclock.rest.issueNumber.model.IssueNumber;
import com.galremex.goldclock.rest.issueNumber.service.IssueNumberService;
import com.galremex.goldclock.rest.user.model.User;
import com.galremex.goldclock.rest.user.service.ServiceGenerator;
import com.galremex.goldclock.utils.CustomVideoView;
import com.galremex.goldclock.utils.MemoryUtils;
import com.galremex.goldclock.utils.NetworkUtils;
import com.galremex.goldclock.utils.ObjectUtils;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewAlarmActivity extends Activity {

    Dialog pauseDlg;
    TextView skipTextView;
    TextView closeTextView;
    Chronometer counter;
    TextView showTimeView;
    CustomVideoView videoView;
    String adUrl;
    /**
     * Id of the app's own ad, taken from the response. It stays null when the Vungle path is
     * taken, and goToMainActivity uses that null to pick the history type.
     */
    Long advertisementId;
    TextView adUrlTextView;
    User user;
    /**
     * Sent to MainActivity as the isGetTicket extra. It is set true once 15 seconds have played,
     * then overwritten by the ticket response.
     */
    boolean isGetTicket = false;
    /**
     * Playback position in milliseconds. It is saved on pause, close, skip and back so that
     * onResume can seek back and sendPlayTimeToServer can report it as seconds.
     */
    int stopPosition = 0;
    final VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Set just before playAd, so onAdUnavailable sends the user back to MainActivity only while no
     * Vungle ad has been started.
     */
    private boolean isPlayedVungle = false;


    /**
     * Callbacks for the shared VunglePub. They are registered only after playAd in the no-own-ad
     * branch and cleared in onDestroy.
     */
    private final EventListener vungleListener = new EventListener(){
        @Override
        public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            Log.e("Vungle", "AdEnd With " + wasSuccessfulView);
            if(wasSuccessfulView){
                // A finished Vungle view is reported as the full 15 seconds (15000 ms, sent as
                // 15). The -1 tells moveOmoTicketActivity to request a ticket without an ad id.
                stopPosition = 15 * 1000;
                moveOmoTicketActivity(-1L);
            }else{
                // An unfinished Vungle view reports 0 seconds and returns without asking for a
                // ticket.
                stopPosition = 0;
                goToMainActivity();
            }

        }
        @Override
        public void onAdStart() {
            Log.e("Vungle", "AdStart" );
        }
        @Override
        public void onAdUnavailable(String reason) {
            Log.e("Vungle", "AdUnavailable" );
            if(!isPlayedVungle){
                Toast.makeText(getApplicationContext(), "볼 수 있는 광고가 모두 플레이되었습니다. " +
                        "친구들에게 ALARM$를 더 많이 알려주세요. 이용자가 많을수록 볼 수 있는 광고가 많아집니다. 항상 응원해주셔서 감사합니다.", Toast.LENGTH_SHORT).show();
                stopPosition = 0;
                goToMainActivity();
            }

        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            Log.e("Vungle", "AdPlayableChanged To " + isAdPlayable );
        }
        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis,
                                int videoDurationMillis) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_alarm);
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("AdView")
                .putContentType("Activity")
                .putContentId("7"));

        skipTextView = (TextView) findViewById(R.id.skipTextView);
        closeTextView = (TextView) findViewById(R.id.btnClose);
        showTimeView = (TextView) findViewById(R.id.showTimeView);
        initPauseDlg();
        // The wake lock and window flags turn the screen on and show this activity over the
        // keyguard, so the ad is visible when it opens. The lock is held until onDestroy.
        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "My Tag");
        wakeLock.acquire();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
        videoView = (CustomVideoView) findViewById(R.id.videoView);
        adUrlTextView = (TextView) findViewById(R.id.adUrl);
        counter = (Chronometer) findViewById(R.id.vVideoTimer);


        // The stored login supplies the credentials for all three services called from this
        // activity.
        user = UserRepository.hasLoginInfo(getApplicationContext());

        if (NetworkUtils.isNetWork(getApplicationContext())) {
        AdvertisementService advertisementService =
                ServiceGenerator.createService(AdvertisementService.class, user.getEmail(), user.getPassword());
        Log.e("user.getEmail()", user.getEmail());
        Call<Advertisement> call =  advertisementService.getAdvertisementCall();

        call.enqueue(new Callback<Advertisement>() {
            @Override
            public void onResponse(Response<Advertisement> response) {
                Advertisement advertisement = response.body();

                // Both the body and its id must be non-empty. A missing ad, or one without an id,
                // falls through to the Vungle branch.
                if (!ObjectUtils.isEmpty(advertisement) && !ObjectUtils.isEmpty(advertisement.getId())) {
                    String urlLINK = advertisement.getVideoUrl();
                    Uri video = Uri.parse(urlLINK);
                    videoView.setVideoURI(video);
                    advertisementId = advertisement.getId();
                    adUrl = advertisement.getAdUrl();
                }else{
                    // With no own ad, the countdown and close controls are hidden and the Vungle
                    // SDK plays its ad.
                    closeTextView.setVisibility(View.GONE);
                    showTimeView.setVisibility(View.GONE);
                    final AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();
                    globalAdConfig.setSoundEnabled(true);
                    globalAdConfig.setOrientation(Orientation.matchVideo);
                    Log.e("vunglePub!", String.valueOf(vunglePub.isAdPlayable()));
                    // If Vungle has nothing playable, no listener is set and no navigation happens
                    // from this branch.
                    if(vunglePub.isAdPlayable()){
                        Log.e("Vungle", "PlayAd");
                        isPlayedVungle = true;
                        vunglePub.playAd(globalAdConfig);
                        vunglePub.setEventListeners(vungleListener);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // No ad could be had: the same way back as without a network.
                Log.e("url", String.valueOf(t.getMessage()));
                Toast.makeText(getApplicationContext(), "네트워크 연결 오류로 광고 재생에 실패했습니다.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("position", 2);
                intent.putExtra("isGetTicket", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });



            // The chronometer only supplies ticks; the countdown comes from the video position.
            // Integer division drops the fraction before Math.round, so 9,800 ms gives 9 and shows
            // 6". At 15,000 ms countUp is 15, which is above 14, so timerStop runs.
            counter.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    int countUp = videoView.getCurrentPosition();
                    countUp = Math.round(countUp / 1000);

                    if (countUp > 14) {
                        timerStop();
                    } else {

                        countUp = 15 - countUp;
                        showTimeView.setText(countUp + "\"");
                    }

                }
            });

            // These listeners, the counter and videoView.start() are all set up right after
            // enqueue, before the advertisement response arrives.
            counter.start();

            closeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close saves the position, pauses the video and asks for confirmation. The
                    // dialog's buttons then decide whether to resume or leave.
                    stopPosition = videoView.getCurrentPosition();
                    videoView.pause();
                    pauseDlg.show();
                }
            });
            skipTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopPosition = videoView.getCurrentPosition();
                    // Skip only becomes visible in timerStop, so this handler can fire only after
                    // 15 seconds of video.
                    moveOmoTicketActivity(advertisementId);
                }
            });

        videoView.requestFocus();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion, the full duration is recorded as the watched time.
                stopPosition = videoView.getDuration();
                moveOmoTicketActivity(advertisementId);

            }
        });
        videoView.start();

            // 링크버튼 터치 이벤트 처리.
            adUrlTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopPosition = videoView.getCurrentPosition();
                    moveOmoTicketActivity(advertisementId);
                }
            });

        }else{
            // Without a network no player is started, and the user is sent back at once with
            // isGetTicket false.
            Toast.makeText(getApplicationContext(), "네트워크 연결 오류로 광고 재생에 실패했습니다.", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("position", 2);
            intent.putExtra("isGetTicket", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Runs from the tick once 15 seconds have played. It stops the countdown, swaps close for skip
     * and marks the ticket as earned. adUrl is shown as a tappable link only when the ad has one.
     */
    public void timerStop() {
        counter.stop();
        showTimeView.setVisibility(View.GONE);
        skipTextView.setVisibility(View.VISIBLE);
        closeTextView.setVisibility(View.GONE);
        isGetTicket = true;
        if(!ObjectUtils.isEmpty(adUrl)) {
            adUrlTextView.setVisibility(View.VISIBLE);
            adUrlTextView.setText(Html.fromHtml("<a href=" + adUrl + ">자세히보기</a>"));
            adUrlTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            adUrlTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops local playback, then requests an issue number of type ad. The request carries
     * advertisementId when it is a real id and omits it when the id is -1 (the Vungle path). A
     * response body is stored through IssueNumberRepository and counts as a ticket. A null body is
     * taken as the day's allowance being used up. Either response then goes through
     * goToMainActivity, which also records ad history. A call failure goes straight to
     * MainActivity with isGetTicket false and records no history.
     */
    public void moveOmoTicketActivity(Long advertisementId) {
        if (!ObjectUtils.isEmpty(videoView)) {
            videoView.stopPlayback();
        }

        Log.e("ALARMS TEST", "moveOmoTicketActivity");

        IssueNumberService issueNumberService =
                ServiceGenerator.createIssueService(IssueNumberService.class, user.getEmail(), user.getPassword());

        Call<IssueNumber> call;
        if(advertisementId == -1){
            call = issueNumberService.getIssueNumberCall(IssueNumber.Type.ad.name());
        }else{
            call = issueNumberService.getIssueNumberCall(IssueNumber.Type.ad.name(), advertisementId);
        }

        Log.e("ALARMS TEST", "call IssueNumber");
        call.enqueue(new Callback<IssueNumber>() {
            @Override
            public void onResponse(Response<IssueNumber> response) {

                IssueNumber issueNumber = response.body();

                if (issueNumber != null) {
                    Log.e("Number!!!!!! : ", issueNumber.getNumber());
                    Log.e("NumbersOfTimes!!!!!! : ", issueNumber.getNumberOfTimes());
                    IssueNumberRepository.insertDB(getApplicationContext(), issueNumber);
                    isGetTicket = true;
                    Toast.makeText(ViewAlarmActivity.this, "티켓이 발급되었습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("Number is not Exist", "Today's Lucky is out of change");
                    isGetTicket = false;
                    Toast.makeText(ViewAlarmActivity.this, "오늘의 티켓 5장을 모두 발급받았습니다. 내일 다시 이용해주세요.", Toast.LENGTH_SHORT).show();
                }
                goToMainActivity();
            }

            @Override
            public void onFailure(Throwable t) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("position", 2);
                intent.putExtra("isGetTicket", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The history type follows advertisementId: a loaded own ad records omoalarm with that id, and
     * anything else records vungle. CLEAR_TASK together with NEW_TASK replaces the whole task, so
     * Back from MainActivity does not lead back to the ad.
     */
    public void goToMainActivity() {

        if(advertisementId != null) {
            sendPlayTimeToServer(AdHistory.Type.omoalarm);
        }else{
            sendPlayTimeToServer(AdHistory.Type.vungle);
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("position", 2);
        intent.putExtra("isGetTicket", isGetTicket);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }

    /**
     * Converts stopPosition to whole seconds (14,700 ms becomes 14) and posts it without waiting.
     * Both callbacks are empty, so a failed post is dropped while the caller navigates away at
     * once.
     */
    private void sendPlayTimeToServer(AdHistory.Type type) {
        AdHistory postAdHistory;

        if(type == AdHistory.Type.omoalarm){
            postAdHistory = new AdHistory(advertisementId, stopPosition/1000);
        }else{
            postAdHistory = new AdHistory(stopPosition/1000, type);
        }

        AdHistoryService adHistoryService =
                ServiceGenerator.createService(AdHistoryService.class, user.getEmail(), user.getPassword());

        Call<Object> call = adHistoryService.postAdHistory(postAdHistory);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Response<Object> response) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Must run before any handler that shows pauseDlg, which is why onCreate calls it before those
     * handlers are set.
     */
    public void initPauseDlg(){

        pauseDlg = new Dialog(this);
        pauseDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        pauseDlg.setContentView(R.layout.dialog_pause);
        // Returning true consumes every key while the dialog is up. Back here resumes the video
        // instead of closing the activity.
        pauseDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    pauseDlg.dismiss();
                    videoView.start();
                }
                return true;
            }
        });

        pauseDlg.findViewById(R.id.dlgCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDlg.dismiss();
                videoView.start();
            }
        });

        // Confirming leaves without requesting a ticket. goToMainActivity reports the position
        // that was saved when the video was paused.
        pauseDlg.findViewById(R.id.dlgOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDlg.dismiss();
                goToMainActivity();
            }
        });
    }

    private PowerManager.WakeLock wakeLock;

    /**
     * The wake lock taken in onCreate has no timeout, so it is released here if it is still held.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The listener holds this activity; the shared VunglePub drops it.
        vunglePub.setEventListeners();
        MemoryUtils.CleanUpMemory();
    }

    /**
     * Back never leaves directly: it saves the position, pauses and shows the dialog. While the
     * dialog is showing, its own key listener handles Back.
     */
    @Override
    public void onBackPressed() {
        Log.e("ViewAdvertisement", "BACKBUTTON");
        if(!pauseDlg.isShowing()) {
            stopPosition = videoView.getCurrentPosition();
            videoView.pause();
            pauseDlg.show();
        }
    }

    /**
     * Seeks to the saved position and restarts playback; on the first resume stopPosition is still
     * 0. The activity's resume and pause are also forwarded to VunglePub.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ViewAdvertisement", "RESUME");
        if(videoView != null) {
            videoView.seekTo(stopPosition);
            videoView.start();
        }
        vunglePub.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ViewAdvertisement", "PAUSE");
        // The position is saved only while playing, so a position already saved by close or back
        // is kept.
        if(videoView != null && videoView.isPlaying()) {
            stopPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
            vunglePub.onPause();
    }
}

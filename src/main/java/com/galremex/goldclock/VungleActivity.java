/*
 * Plays one Vungle video ad, reports how it went to the server, then returns to MainActivity.
 * onCreate builds the end-of-ad dialog and sets the ad config to play with sound in the video's
 * orientation. It then either plays an ad with vungleListener attached or leaves at once when none
 * is playable. When the ad ends, the listener posts an ad-history entry; after a completed view it
 * also requests an issue number of type ad and stores it locally. Every network outcome ends by
 * showing the dialog, and closing the dialog calls goToMainActivity, which carries isGetTicket
 * back.
 */
package com.galremex.goldclock;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.galremex.goldclock.repository.IssueNumberRepository;
import com.galremex.goldclock.repository.UserRepository;
import com.galremex.goldclock.rest.adHistory.model.AdHistory;
import com.galremex.goldclock.rest.adHistory.service.AdHistoryService;
import com.galremex.goldclock.rest.issueNumber.model.IssueNumber;
import com.galremex.goldclock.rest.issueNumber.service.IssueNumberService;
import com.galremex.goldclock.rest.user.model.User;
import com.galremex.goldclock.rest.user.service.ServiceGenerator;
import com.galremex.goldclock.utils.MemoryUtils;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VungleActivity extends AppCompatActivity {

    final VunglePub vunglePub = VunglePub.getInstance();

    /**
     * Starts false and becomes true only once an issue number arrives and is saved;
     * goToMainActivity reads it, so it must be set before the dialog is shown.
     */
    boolean isGetTicket = false;

    @Override
    protected void onPause() {
        super.onPause();
        // tell the Vungle Ad Library to pause
        vunglePub.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tell the Vungle Ad Library to resume
        vunglePub.onResume();
    }

    /**
     * Built once in onCreate, before any ad plays, so that every callback in onAdEnd can show it;
     * closing it is what leads back to MainActivity after an ad.
     */
    Dialog viewOverDlg;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vungle);


        initViewOverDlg();

        final AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();
        globalAdConfig.setSoundEnabled(true);
        globalAdConfig.setOrientation(Orientation.matchVideo);

        Log.e("vunglePub",String.valueOf(vunglePub.isAdPlayable()));
        // The listener is attached only when an ad is played; when no ad is playable the activity
        // leaves with isGetTicket still false.
        if(vunglePub.isAdPlayable()) {

            vunglePub.playAd(globalAdConfig);
            vunglePub.setEventListeners(vungleListener);
        } else {
            // No ad to show: back to the ticket tab without a ticket.
            goToMainActivity();
        }

    }

    /**
     * Starts MainActivity with the extras position 2 and isGetTicket. CLEAR_TASK together with
     * NEW_TASK drops the back stack, so pressing back there cannot return to this ad screen, and
     * finish closes this activity as well.
     */
    public void goToMainActivity(){
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        intent.putExtra("position", 2);
        intent.putExtra("isGetTicket",isGetTicket);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void initViewOverDlg() {
        viewOverDlg = new Dialog(VungleActivity.this);
        viewOverDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewOverDlg.setContentView(R.layout.dialog_vungle_view_over);
        viewOverDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                goToMainActivity();
            }
        });
        viewOverDlg.findViewById(R.id.vungleViewOverOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing rather than cancelling keeps the cancel listener from firing, so
                // goToMainActivity runs only once.
                viewOverDlg.dismiss();
                goToMainActivity();
            }
        });
    }

    private final EventListener vungleListener = new EventListener() {

        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

        }

        // The showing of an ad has finished, so back to own app,
        // and handle reward. if wasSuccessfulView is false,
        // you should either only partially reward the user or none at all,
        // depending on how far in the video they got before quitting.
        @Override
        public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {

            // Requires stored login info: the returned User's email and password are read at once
            // to build the authenticated service.
            user = UserRepository.hasLoginInfo(getApplicationContext());

            AdHistoryService adHistoryService = ServiceGenerator.createService(AdHistoryService.class, user.getEmail(), user.getPassword());

            // A completed view posts a history entry with 15 and then requests a ticket. An
            // incomplete view posts 0 and goes straight to the dialog, leaving isGetTicket false.
            if( wasSuccessfulView ) {
                Call<Object> historyCall = adHistoryService.postAdHistory(new AdHistory(15, AdHistory.Type.vungle));
                historyCall.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Response<Object> response) {

                        // Any reply that reaches onResponse moves on to the issue-number request,
                        // with its status unchecked; only onFailure skips the request.
                        String email = user.getEmail();

                        IssueNumberService issueService = ServiceGenerator.createIssueService(IssueNumberService.class, email, user.getPassword());
                        Call<IssueNumber> callNumber = issueService.getIssueNumberCall(IssueNumber.Type.ad.name());
                        callNumber.enqueue(new Callback<IssueNumber>() {
                            @Override
                            public void onResponse(Response<IssueNumber> response) {

                                IssueNumber issueNumber = response.body();

                                Log.e("user.getEmail()", user.getEmail());

                                // A missing body means no ticket: nothing is stored and
                                // isGetTicket stays false, yet the dialog still appears.
                                if( issueNumber != null ) {
                                    IssueNumberRepository.insertDB(getApplicationContext(), issueNumber);
                                    isGetTicket = true;
                                }
                                viewOverDlg.show();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                viewOverDlg.show();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        viewOverDlg.show();
                    }
                });
            } else {
                Call<Object> historyCall = adHistoryService.postAdHistory(new AdHistory(0, AdHistory.Type.vungle));
                historyCall.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Response<Object> response) {
                        viewOverDlg.show();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        viewOverDlg.show();
                    }
                });
            }
        }

        @Override
        public void onAdStart() {
            Log.e("3", "3");
        }

        @Override
        public void onAdUnavailable(String reason) {
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {
            Log.e("4", "4");
            Log.e("isAdPlayable", String.valueOf(isAdPlayable));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener holds this activity; the shared VunglePub drops it.
        vunglePub.setEventListeners();

        MemoryUtils.CleanUpMemory();
    }
}

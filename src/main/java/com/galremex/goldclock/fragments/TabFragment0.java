/*
 * Shows the weekly prize screen of one tab and picks its layout by the day of the week. On Monday
 * it lists this week's issued numbers from the local repository and counts down to 13:00. Once
 * that time has passed, it lets the user page through the winners. On other days it shows the
 * accumulated prize, winner ticket icons and a history dialog fetched from the server. Both paths
 * go through callPrizeInfo, which shows the cached prize for the current draw-week key and then
 * fetches the live prize, stores it locally and animates the change. The draw-week key, the day,
 * the inflated view and the isGetReceivers flag live in fields that the asynchronous callbacks
 * read later.
 */
package com.galremex.goldclock.fragments;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.galremex.goldclock.R;
import com.galremex.goldclock.adapter.DetailHistoryDataAdapter;
import com.galremex.goldclock.adapter.HistoryDataAdapter;
import com.galremex.goldclock.repository.IssueNumberRepository;
import com.galremex.goldclock.repository.PrizeRepository;
import com.galremex.goldclock.repository.UserRepository;
import com.galremex.goldclock.rest.issueNumber.model.IssueNumber;
import com.galremex.goldclock.rest.prize.model.Prize;
import com.galremex.goldclock.rest.prize.model.PrizeReciver;
import com.galremex.goldclock.rest.prize.service.PrizeService;
import com.galremex.goldclock.rest.repo;
import com.galremex.goldclock.rest.user.model.User;
import com.galremex.goldclock.utils.ConvertPrizeToString;
import com.galremex.goldclock.utils.ObjectUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields showMoney, prizeCount and prizeAmount are bound in both layouts, under different ids,
 * so callPrizeInfo can write to them on any day. The fields showTime, showNum, openNumber and
 * totalAmountLabel are bound only in the Monday layout, and only Monday paths read them.
 */
public class TabFragment0 extends Fragment {

    /**
     * 상단.
     */
    String numberOfTimes;
    TextView showTime;
    TextView showNum;
    TextView showMoney;
    TextView totalAmountLabel;
    /**
     * Day of week taken when the view is created. It picks the layout in onCreateView and, in
     * callPrizeInfo, decides whether the Monday-only displays apply.
     */
    int thisDay;

    /**
     * Root of the inflated layout. The callPrizeInfo callback passes it to renderReceiverIcon
     * after onCreateView has returned.
     */
    View view;

    // 최근전송 팝업.
    LinearLayout prizeHistoryListView;
    TextView prizeHistoryCloseBtn;

    // 히스토리 팝업.
    Dialog historyDlg, detailHistoryDlg;
    ListView historyListView;
    HistoryDataAdapter historyAdapter;
    DetailHistoryDataAdapter detailHistoryAdapter;
    ArrayList<Prize> historyDatas;
    ArrayList<PrizeReciver> detailHistoryDatas;

    /**
     * Thirty icon slots that renderReceiverIcon fills in order. The array length decides where the
     * over-count marker goes.
     */
    private final int[] userIconIds = {
            R.id.userIcon0, R.id.userIcon1, R.id.userIcon2, R.id.userIcon3, R.id.userIcon4, R.id.userIcon5, R.id.userIcon6, R.id.userIcon7,
            R.id.userIcon8, R.id.userIcon9, R.id.userIcon10, R.id.userIcon11, R.id.userIcon12, R.id.userIcon13, R.id.userIcon14, R.id.userIcon15,
            R.id.userIcon16, R.id.userIcon17, R.id.userIcon18, R.id.userIcon19, R.id.userIcon20, R.id.userIcon21, R.id.userIcon22, R.id.userIcon23,
            R.id.userIcon24, R.id.userIcon25, R.id.userIcon26, R.id.userIcon27, R.id.userIcon28, R.id.userIcon29
    };

    /**
     * 월요일 당첨자 확인시 변수.
     */
    ArrayList<PrizeReciver> receivers;
    /**
     * Position in receivers for the Monday winner browser. It always lies between 0 and
     * receiverCnt - 1, or is 0 while there is no winner.
     */
    int receiverIdx = 0;
    /**
     * Winner count used for the counter and the "(n/total)" label. After the draw, callPrizeInfo
     * sets it to the size of the winner list; otherwise it takes the server's count.
     */
    int receiverCnt = 0;
    /**
     * Becomes true once Monday's 13:00 has passed. It makes callPrizeInfo show the per-winner
     * amount and the winner browser instead of the accumulated total, and it stops the total
     * counter from animating.
     */
    boolean isGetReceivers = false;
    ImageView prevNum, nextNum;
    TextView openNumber, prizeCount, prizeAmount;

    /**
     * Groups thousands with commas, e.g. 1234567 becomes "1,234,567".
     */
    final DecimalFormat commas = new DecimalFormat("#,###");

    /**
     * Created only on Monday when less than an hour remains before 13:00; otherwise it stays null,
     * which onDestroyView checks.
     */
    CountDownTimer countDownTimer;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs a content view for this tab each time the view is created.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("TabFragment0")
                .putContentType("TabFragment")
                .putContentId("0"));


        Calendar cal = Calendar.getInstance();
        thisDay = cal.get(Calendar.DAY_OF_WEEK);
        // The draw week as {year, week}. E.g. on a Monday whose WEEK_OF_YEAR is 11, this gives
        // week 10 and a label ending "10째 주 ".
        int[] drawWeek = getDrawWeek(cal);
        int thisYear = drawWeek[0];
        int thisWeek = drawWeek[1];
        String strWeek = String.valueOf(thisYear) + "년 " + thisWeek + "째 주 ";

        //Display the year and times.
        numberOfTimes = getNumberOfTimes(cal);
        Log.e("numberOfTimes", numberOfTimes);

        /* 월요일인 경우 당첨번호, 당첨금 API 호출 */
        if (thisDay == Calendar.MONDAY) {
            view = inflater.inflate(R.layout.tab_fragment_0_count, container, false);
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Poster Bodoni.ttf");
            Typeface tfNSEB = Typeface.createFromAsset(getActivity().getAssets(), "NanumSquareEB.otf");

            // 월요일 당첨금 API 호출 위해 필요한 변수.
            openNumber = (TextView) view.findViewById(R.id.open_number);
            openNumber.setTypeface(typeface);
            prevNum = (ImageView) view.findViewById(R.id.prev_num);
            nextNum = (ImageView) view.findViewById(R.id.next_num);
            prizeCount = (TextView) view.findViewById(R.id.count_prizeCount);
            showMoney = (TextView) view.findViewById(R.id.showMoney);
            prizeAmount = (TextView) view.findViewById(R.id.prizeAmount);
            totalAmountLabel = (TextView) view.findViewById(R.id.totalAmount_label);
            TextView showWeek = (TextView) view.findViewById(R.id.showWeek);
            showWeek.setText(strWeek);
            // The Korean label has already gone to showWeek, so strWeek now becomes an English
            // ordinal. Weeks 1, 21 and 31 take "st", 2 and 22 take "nd", 3 and 23 take "rd", and
            // 11, 12 and 13 fall through to "th". E.g. week 22 of 2017 gives "22nd week, 2017".
            if (thisWeek % 10 == 1 && thisWeek != 11) {
                strWeek = thisWeek + "st week, " + thisYear;
            } else if (thisWeek % 10 == 2 && thisWeek != 12) {
                strWeek = thisWeek + "nd week, " + thisYear;
            } else if (thisWeek % 10 == 3 && thisWeek != 13) {
                strWeek = thisWeek + "rd week, " + thisYear;
            } else {
                strWeek = thisWeek + "th week, " + thisYear;
            }
            TextView openWeek = (TextView) view.findViewById(R.id.open_week);
            openWeek.setText(strWeek);
            openWeek.setTypeface(tfNSEB);


            //Issued numbers of this week
            Vector<IssueNumber> issueNumberList = IssueNumberRepository.findByNumberOfTimes(getActivity(), numberOfTimes);
            LinearLayout numLinearLayout = (LinearLayout) view.findViewById(R.id.num_linearLayout);
            // One card per number issued for this draw week. A null result leaves both the card
            // list and the count label untouched.
            if (issueNumberList != null) {
                for (int i = 0; i < issueNumberList.size(); i++) {
                    // Each card stacks three views of the same 140 dp height: the background
                    // image, the centred number, and the week label pinned to the bottom above 30
                    // dp of padding.
                    RelativeLayout numRelativeLayout = new RelativeLayout(getActivity());
                    //Background
                    ImageView image = new ImageView(getActivity());
                    image.setImageResource(R.drawable.open_number);
                    image.setId(i);
                    RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    140, getActivity().getResources().getDisplayMetrics()));

                    image.setLayoutParams(params0);

                    TextView text = new TextView(getActivity());
                    // Parsing drops leading zeros, so a stored "0042" shows as 42. A value that is
                    // not an integer throws NumberFormatException and ends onCreateView.
                    int issueNumber = Integer.parseInt(issueNumberList.get(i).getNumber());

                    text.setText(String.valueOf(issueNumber));
                    text.setTypeface(typeface);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    140, getActivity().getResources().getDisplayMetrics()));
                    text.setLayoutParams(params1);
                    text.setTextSize(38);
                    text.setGravity(Gravity.CENTER);
                    text.setTextColor(Color.BLACK);

                    TextView weekText = new TextView(getActivity());
                    weekText.setText(strWeek);
                    weekText.setTypeface(tfNSEB);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    140, getActivity().getResources().getDisplayMetrics()));
                    weekText.setLayoutParams(params2);
                    weekText.setTextSize(8);
                    weekText.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                    weekText.setTextColor(Color.BLACK);
                    weekText.setPadding(0, 0, 0, ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            30, getActivity().getResources().getDisplayMetrics())));

                    numRelativeLayout.addView(image);
                    numRelativeLayout.addView(text);
                    numRelativeLayout.addView(weekText);

                    numLinearLayout.addView(numRelativeLayout);
                }

                TextView numberCount = (TextView) view.findViewById(R.id.num_count);
                numberCount.setText(String.valueOf(issueNumberList.size()));
            }

            // setOnClickListener makes a view clickable. The setClickable calls below therefore
            // have to come after it, so the buttons stay inactive before 13:00.
            prevNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stepping back from the first winner wraps to the last. With 3 winners, index
                    // 0 goes to 2; with none yet it stays 0.
                    receiverIdx--;
                    if (receiverIdx < 0) {
                        receiverIdx = Math.max(receiverCnt - 1, 0);
                    }
                    setReceiverData();
                }
            });
            nextNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stepping past the last winner wraps to the first. With receiverCnt 0, the
                    // index returns to 0 straight away.
                    receiverIdx++;
                    if (receiverIdx >= receiverCnt) {
                        receiverIdx = 0;
                    }
                    setReceiverData();
                }
            });

            // 남은시간, 당첨번호 TextView
            showTime = (TextView) view.findViewById(R.id.showTime);
            showNum =(TextView) view.findViewById(R.id.showNum);

            // 번호 오픈 가능한 시간 계산
            long remainTime = getRemainTime();
            Log.d("remainTime", String.valueOf(remainTime));
            // After 13:00, the winners are fetched and the browser buttons are enabled.
            if (remainTime <= 0) {
                prevNum.setClickable(true);
                nextNum.setClickable(true);

                // 시간이 지났으므로 call API: 당첨자 정보 가져옴.
                isGetReceivers = true;
                callPrizeInfo();

            } else if (remainTime < 3600000) {   // 1시간 = 3,600,000 ms
                prevNum.setClickable(false);
                nextNum.setClickable(false);

                // 남은시간 : 분, 초 업데이트
                isGetReceivers = false;
                callPrizeInfo();

                // 시간 계산 (onDestroyView cancels it)
                countDownTimer = new CountDownTimer(remainTime, 1000) {
                    public void onTick(long millisUntilFinished) {
                        String strRemainTime;
                        // 1분 = 60,000 ms
                        if (millisUntilFinished < 60000) {
                            strRemainTime = "00:00:" + String.format("%02d", (millisUntilFinished / 1000));
                        } else {
                            long remainSec = millisUntilFinished % 60000;
                            strRemainTime = "00:" + String.format("%02d", (millisUntilFinished / 60000)) + ":" + String.format("%02d", (remainSec / 1000));
                        }
                        showTime.setText(strRemainTime);
                        showTime.setTextColor(Color.WHITE);
                        showTime.setTextSize(12);
                    }

                    // Runs at 13:00 and repeats the after-draw case, so the screen switches
                    // without reopening the tab.
                    public void onFinish() {
                        prevNum.setClickable(true);
                        nextNum.setClickable(true);

                        // 시간이 지났으므로 call API: 당첨자 정보 가져옴.
                        isGetReceivers = true;
                        callPrizeInfo();
                    }
                }.start();

            } else { // 1시간 이상 남은 경우
                // With more than an hour left, only the accumulated total is fetched and the
                // browser stays inactive.
                prevNum.setClickable(false);
                nextNum.setClickable(false);

                // 당첨자 정보는 없음, 남은금액만 업데이트 함.
                isGetReceivers = false;
                callPrizeInfo();
            }
        } else {
            /** 화요일 ~ 일요일 메인화면 **/
            // 당첨자 히스토리 수당보내기 초기화.
            initHistoryDlg();

            // initHistoryDlg runs just before this because the history button's callback writes
            // into historyListView and historyDlg. The cached prize read here fills the labels
            // before the network answers.
            Prize prize = PrizeRepository.findByOmoTimes(getActivity(), numberOfTimes);

            view = inflater.inflate(R.layout.tab_fragment_0, container, false);
            showMoney = (TextView) view.findViewById(R.id.showTotalMoney);
            prizeCount = (TextView) view.findViewById(R.id.prizeCountTextView);
            prizeAmount = (TextView) view.findViewById(R.id.textViewPrizeAmount);

            prizeHistoryListView = (LinearLayout) view.findViewById(R.id.prizeHistoryListView);
            prizeHistoryCloseBtn = (TextView) view.findViewById(R.id.prizeHistoryCloseBtn);
            // 최근전송 팝업 닫기.
            prizeHistoryCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button hides the recent-transfer panel.
                    prizeHistoryListView.setVisibility(View.GONE);
                }
            });

            // 당첨자 히스토리 수당보내기 오픈.
            ImageView prizeHistoryImageViewBtn = (ImageView) view.findViewById(R.id.prizeHistoryImageView);
            prizeHistoryImageViewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap fetches the full history again and rebuilds historyDatas, so the
                    // positions passed to initDetailHistoryDlg match the adapter set in the same
                    // callback.
                    PrizeService prizeService = new repo().getPrizeService();
                    Call<List<Prize>> call = prizeService.getPrizeHistoryCall();

                    call.enqueue(new Callback<List<Prize>>() {
                        @Override
                        public void onResponse(Response<List<Prize>> response) {
                            List<Prize> prizes = response.body();
                            // An error status has no body and opens no dialog.
                            if (prizes == null) {
                                return;
                            }
                            historyDatas = new ArrayList<>();
                            for (Prize prize : prizes) {
                                Log.e("OmoTime", prize.getOmoTimes());
                                Log.e("TotalAmount", prize.getTotalAmount().toString());
                                Log.e("ReceiverCount", prize.getReceiverCount().toString());
                                Log.e("Amount", prize.getAmount().toString());
                                Log.e("getRemainingAmount", String.valueOf(prize.getRemainingAmount()));
                                if (!ObjectUtils.isEmpty(prize)) {
                                    List<PrizeReciver> prizeReciverList = prize.getReceivers();
                                    for (PrizeReciver prizeReciver : prizeReciverList) {
                                        if (!ObjectUtils.isEmpty(prizeReciver)) {
                                            Log.e("IssueNumber", prizeReciver.getIssueNumber());
                                            Log.e("Tel", prizeReciver.getTel());
                                            Log.e("IssueNumber", prizeReciver.getTel());
                                        }
                                    }
                                }

                                // Every prize in the body is added. The empty checks above guard
                                // only the logging of receivers.
                                historyDatas.add(prize);
                            }
                            historyAdapter = new HistoryDataAdapter(getActivity().getLayoutInflater(), historyDatas);
                            historyListView.setAdapter(historyAdapter);
                            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    initDetailHistoryDlg(position);
                                }
                            });
                            // The dialog opens only for a response with a body. onFailure does
                            // nothing, so a failed request shows nothing.
                            historyDlg.show();
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }
            });

            // Without a cached prize, these labels keep their layout text until callPrizeInfo's
            // response arrives.
            if (prize != null) {
                showMoney.setText("￦ " + prize.getTotalAmount());
                prizeCount.setText(" x " + prize.getReceiverCount());
                prizeAmount.setText("￦" + prize.getAmount());
                renderReceiverIcon(view, prize.getReceiverCount());
            }

            TextView weekPrize = (TextView) view.findViewById(R.id.weekPrize);
            weekPrize.setText(strWeek + "적립된 총상금");
            TextView possibleCnt = (TextView) view.findViewById(R.id.possibleCnt);
            possibleCnt.setText(strWeek + "상금수령 티켓수");
            TextView myPhone = (TextView) view.findViewById(R.id.myPhone);
            User user = UserRepository.hasLoginInfo(getActivity());
            // Shows the phone number of the stored login user.
            myPhone.setText("PHONE NUMBER : " + user.getTel());

            // 당첨자 정보 Call API
            isGetReceivers = false;
            // Days other than Monday never show winners, so this fetch updates only the
            // accumulated total, the counter and the ticket icons.
            callPrizeInfo();
        }

        return view;

    }



    /**
     * The draw week that cal falls in, as {year, week}.
     */
    public static int[] getDrawWeek(Calendar cal) {
        int thisDay = cal.get(Calendar.DAY_OF_WEEK);
        int thisYear = cal.get(Calendar.YEAR);
        // The last days of December can belong to week 1 of the next year.
        if (cal.get(Calendar.MONTH) == Calendar.DECEMBER && cal.get(Calendar.WEEK_OF_YEAR) == 1) thisYear++;
        int thisWeek;
        // Sunday and Monday count in the week before their WEEK_OF_YEAR, so a draw week ends on
        // the Monday draw day. E.g. a Monday in week 11 belongs to draw week 10.
        if (thisDay == Calendar.SUNDAY || thisDay == Calendar.MONDAY) { thisWeek = cal.get(Calendar.WEEK_OF_YEAR) - 1; }
        else { thisWeek = cal.get(Calendar.WEEK_OF_YEAR); }
        // Week 0 comes from a Sunday or Monday in week 1, so the draw week is the last week of the
        // year before. This can also undo the December bump: a December Monday counted as week 1
        // moves to year Y+1, then back to Y, and takes Y's last week.
        if (thisWeek == 0) {
            // Only the date of this calendar is set below; the time of day it keeps does not
            // change the week count.
            Calendar prevYearCal = Calendar.getInstance();
            thisYear--;
            // The actual maximum week of that date's year is the last week number of that year.
            prevYearCal.set(thisYear, Calendar.DECEMBER, 31);
            thisWeek = prevYearCal.getActualMaximum(Calendar.WEEK_OF_YEAR);
        }
        return new int[]{thisYear, thisWeek};
    }

    /**
     * The key of cal's draw week, the year then the week number, e.g. "201711".
     */
    public static String getNumberOfTimes(Calendar cal) {
        // Year and week are joined without padding, so {2017, 11} gives "201711" and {2017, 5}
        // gives "20175". The result is the key for the local prize and issued-number lookups.
        int[] drawWeek = getDrawWeek(cal);
        return String.valueOf(drawWeek[0]) + String.valueOf(drawWeek[1]);
    }

    private long getRemainTime() {
        // Today at 13:00:00.000 in the default time zone. The result is negative after that time,
        // e.g. 1,800,000 at 12:30 and -300,000 at 13:05.
        Calendar targetCal = Calendar.getInstance();
        targetCal.set(Calendar.HOUR_OF_DAY, 13);
        targetCal.set(Calendar.MINUTE, 0);
        targetCal.set(Calendar.SECOND, 0);
        targetCal.set(Calendar.MILLISECOND, 0);

        Calendar currentCal = Calendar.getInstance();
        long currentTime = currentCal.getTimeInMillis();
        long targetTime = targetCal.getTimeInMillis();

        return  (targetTime - currentTime);
    }

    /**
     * Shows the cached prize for numberOfTimes at once, then asks the server for the current
     * prize. The callback overwrites the labels, saves the answer locally and animates from the
     * cached values to the new ones. Callers set isGetReceivers first because the callback and
     * totalAmountCntAnimation read it.
     */
    private void callPrizeInfo() {
        // 로컬DB 에서 당첨금 정보 가져옴
        Prize myDbPrize = PrizeRepository.findByOmoTimes(getActivity(), numberOfTimes);
        if (!ObjectUtils.isEmpty(myDbPrize)) {
            // After Monday's 13:00, the per-winner amount is shown. In every other case the total
            // plus the last remaining amount is shown, e.g. 800,000 plus 200,000 gives "￦
            // 1,000,000".
            if (thisDay == Calendar.MONDAY && getRemainTime() <= 0) {
                // 월요일 13시 이후: 당첨자별 수령액 표시.
                showMoney.setText("￦ " + commas.format(myDbPrize.getAmount()));
            } else {
                // 그 외: 누적 총상금 표시.
                int dbTotalAmount = myDbPrize.getTotalAmount();
                if (!ObjectUtils.isEmpty(myDbPrize.getLastRemainingAmount())) {
                    dbTotalAmount += myDbPrize.getLastRemainingAmount();
                }

                showMoney.setText("￦ " + commas.format(dbTotalAmount));
            }
        }


        PrizeService prizeService = new repo().getPrizeService();
        Call<Prize> call = prizeService.getPrizeCall();
        call.enqueue(new Callback<Prize>() {
            @Override
            public void onResponse(Response<Prize> response) {
                final Prize prize = response.body();
                // An error status has no body: the cached prize stays on screen.
                if (prize == null) {
                    return;
                }

                // After the draw, a non-empty list supplies the count, so the browser index stays
                // inside the list. In every other case the server's receiverCount is used.
                if (!ObjectUtils.isEmpty(prize.getReceivers())) {
                    receivers = (ArrayList) prize.getReceivers();
                    if (receivers.size() > 0 && isGetReceivers) {
                        receiverCnt = receivers.size();
                    } else {
                        receiverCnt = prize.getReceiverCount();
                    }
                } else {
                    receiverCnt = prize.getReceiverCount();
                }

                // The shown total adds the carried-over amount. After Monday's draw, the
                // per-winner amount replaces it further down.
                int totalAmount = prize.getTotalAmount() + prize.getLastRemainingAmount();
                int amount = prize.getAmount();
                String omoTimes = prize.getOmoTimes();
                showMoney.setText("￦ " + commas.format(totalAmount));
                prizeCount.setText(" x " + receiverCnt);
                prizeAmount.setText("￦" + commas.format(amount));

                // The local row is found by the server's own omoTimes rather than numberOfTimes,
                // so the answer is stored under the week it reports.
                Prize myDbPrize = PrizeRepository.findByOmoTimes(getActivity(), omoTimes);

                // For the first fetch of this week the counters start from 0. Otherwise they start
                // from the cached total (plus carried amount) and count, so only the increase
                // since the last fetch animates from the old value back up to the final one
                // already set above.
                if (myDbPrize == null) {
                    PrizeRepository.insertDB(getActivity(), prize);
                    totalAmountCntAnimation(0, totalAmount);
                    receiverCntAnimation(0, receiverCnt);
                } else {
                    PrizeRepository.updateDB(getActivity(), prize);
                    int mydbTotalAmount = myDbPrize.getTotalAmount();
                    if (!ObjectUtils.isEmpty(myDbPrize.getLastRemainingAmount())) {
                        mydbTotalAmount += myDbPrize.getLastRemainingAmount();
                    }

                    totalAmountCntAnimation(mydbTotalAmount, totalAmount);
                    receiverCntAnimation(myDbPrize.getReceiverCount(), receiverCnt);
                }

                // Days other than Monday end here, with ticket icons drawn for the new count.
                if (thisDay != Calendar.MONDAY) {
                    renderReceiverIcon(view, receiverCnt );
                    return;
                }

                // After the draw, the per-winner amount replaces the total set above, and the
                // winner at receiverIdx is shown.
                if (isGetReceivers) {
                    showMoney.setText("￦ " + commas.format(amount));
                    setReceiverData();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the call only logs, and the cached values shown earlier stay on
                // screen.
                Log.d("prize", "getPrizeFail!!");
            }
        });
    }

    /**
     * 당첨자 수만큼 티켓 아이콘(on_random_ticket_icon) 표시.
     * 30명을 넘는 경우 마지막 아이콘은 on_over_count 로 표시.
     * @param view, receiverCnt
     */
    public void renderReceiverIcon(View view, int receiverCnt) {
        // Above 30 winners, 29 slots get tickets and the last slot gets the over-count marker,
        // e.g. 45 fills slots 0–28 and marks slot 29. Exactly 30 fills all 30 slots with tickets;
        // zero or less draws nothing.
        if (receiverCnt > userIconIds.length) {
            receiverCnt = userIconIds.length - 1;
            ((ImageView) view.findViewById(userIconIds[userIconIds.length - 1])).setImageResource(R.drawable.on_over_count);
        }

        for (int i = 0; i < receiverCnt; i++) {
            ((ImageView) view.findViewById(userIconIds[i])).setImageResource(R.drawable.on_random_ticket_icon);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the timer keeps its ticks, and the fetch in onFinish, from running against a
        // destroyed view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 총상금 증가시 애니메이션 (5초)
     * @param startPrize 시작금액, endPrize 종료금액
     */
    private void totalAmountCntAnimation(int startPrize, int endPrize) {
        // The counter only animates when the value grows, and not while the per-winner amount
        // is shown after Monday's draw. Otherwise the text already set before this call stays.
        if (endPrize > startPrize && !isGetReceivers) {
            // Both values are boxed Integers. Each frame casts the animated value back to int over
            // 5000 ms, e.g. counting "￦ 1,000,000" up to "￦ 1,500,000".
            ValueAnimator animator = new ValueAnimator();
            animator.setObjectValues(startPrize, endPrize);
            animator.setDuration(5000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    showMoney.setText("￦ " + commas.format(animatedValue));
                }
            });
            animator.start();
        }
    }
    /**
     * 당첨자 수 증가시 애니메이션 (5초)
     * @param startCnt 시작값, endCnt 종료값
     */
    private void receiverCntAnimation(int startCnt, int endCnt) {
        // Counts only upward; an equal or smaller value leaves the caller's text. Unlike the total
        // counter, this one also runs after the draw.
        if (endCnt > startCnt) {
            ValueAnimator animator = new ValueAnimator();
            animator.setObjectValues(startCnt, endCnt);
            animator.setDuration(5000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    prizeCount.setText(" x " + animatedValue );
                }
            });
            animator.start();
        }
    }

    /*
     * 당첨자 정보 Set Data
     */
    private void setReceiverData() {
        // Reached only on Monday, the one layout where totalAmountLabel, showTime, showNum and
        // openNumber are bound.
        totalAmountLabel.setText("당첨자별 수령액");
        showTime.setTextColor(Color.WHITE);
        showTime.setTextSize(12);
        // With no winner list, either before the server answers or when it sends none, placeholder
        // texts appear and openNumber keeps its previous text.
        if (ObjectUtils.isEmpty(receivers)) {
            showNum.setText("이번주의 럭키넘버");
            showTime.setText("010-0***-0000");
        } else {
            // receiverIdx starts at 0, so the first of 3 winners reads "(1/3)". The issue number
            // is parsed to drop its leading zeros.
            showNum.setText("이번주의 럭키넘버(" + (receiverIdx + 1) + "/" + receiverCnt + ")");
            openNumber.setText(String.valueOf(Integer.parseInt(receivers.get(receiverIdx).getIssueNumber())));
            showTime.setText(receivers.get(receiverIdx).getTel());
        }
    }

    /**
     * 수당적립된 총당첨액 : 전송내역 팝업 초기화
     */
    public void initHistoryDlg() {
        // Built once per view creation and reused for every history tap, with a new adapter each
        // time. All three buttons only dismiss it.
        historyDlg = new Dialog(getActivity());
        historyDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        historyDlg.setContentView(R.layout.dialog_history);
        historyListView = (ListView) historyDlg.findViewById(R.id.historyListView);

        // 팝업창 CANCEL 버튼 클릭 리스너
        historyDlg.findViewById(R.id.hisDlgCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyDlg.dismiss();
            }
        });

        // 팝업창 OK 버튼 클릭 리스너
        historyDlg.findViewById(R.id.hisDlgOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyDlg.dismiss();
            }
        });

        // 팝업창 닫기 버튼 클릭 리스너
        historyDlg.findViewById(R.id.history_close_imgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyDlg.dismiss();
            }
        });
    }

    /*
     * 최근전송 히스토리 상세보기.
     */
    public void initDetailHistoryDlg(final int position) {

        // position comes from the history list click and indexes the historyDatas built in the
        // same callback. Each tap creates a new dialog.
        final Prize detailPrize = historyDatas.get(position);
        detailHistoryDlg = new Dialog(getActivity());
        detailHistoryDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        detailHistoryDlg.setContentView(R.layout.dialog_detail_history);

        // 데이터 SET
        ((TextView)detailHistoryDlg.findViewById(R.id.detailOmoTimes)).setText(ConvertPrizeToString.convertOmoTimesString(detailPrize.getOmoTimes()));
        ((TextView)detailHistoryDlg.findViewById(R.id.detailTotalAmount)).setText(ConvertPrizeToString.convertTotalAmountString(detailPrize.getTotalAmount() + detailPrize.getLastRemainingAmount()));
        ((TextView)detailHistoryDlg.findViewById(R.id.detailReceiverCount)).setText(ConvertPrizeToString.convertReceiverCountString(detailPrize.getReceiverCount()));
        ((TextView)detailHistoryDlg.findViewById(R.id.detailAmount)).setText(ConvertPrizeToString.convertAmountString(detailPrize.getAmount(), detailPrize.getReceiverCount()));
        ((TextView)detailHistoryDlg.findViewById(R.id.detailRemainAmount)).setText("￦" + detailPrize.getRemainingAmount());

        ListView detailHistoryListView = (ListView) detailHistoryDlg.findViewById(R.id.detailHistoryListView);
        // The prize's winner list feeds the detail list.
        detailHistoryDatas = (ArrayList) detailPrize.getReceivers();
        detailHistoryAdapter = new DetailHistoryDataAdapter(getActivity().getLayoutInflater(), detailHistoryDatas);
        detailHistoryListView.setAdapter(detailHistoryAdapter);

        // 팝업창 닫기 버튼 클릭 리스너
        detailHistoryDlg.findViewById(R.id.closeDetailDlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailHistoryDlg.dismiss();
            }
        });

        detailHistoryDlg.show();
    }

}

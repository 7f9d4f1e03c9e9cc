/*
 * Lets the user create a new alarm or edit one passed in the launching intent, then saves it and
 * returns to MainActivity. onCreate builds the ringtone list and two dialogs and sets up the
 * am/pm, hour and minute pickers. In edit mode it also loads the alarm's fields into the widgets.
 * Each later click goes through onClick, which updates the shared state (repeatWeek, type, snooze,
 * selectedUriIdx) and the matching views together. setAlarm turns that state and the picker values
 * into string fields, checks for a clashing alarm, and inserts or updates the record. The media
 * stream volume changes live while editing so previews play at the chosen level, and onDestroy
 * restores the volume read at start.
 */
package com.galremex.goldclock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.galremex.goldclock.adapter.RingtoneDataAdapter;
import com.galremex.goldclock.repository.AlarmRepository;
import com.galremex.goldclock.rest.alarm.domain.Alarm;
import com.galremex.goldclock.utils.MemoryUtils;
import com.galremex.goldclock.utils.ObjectUtils;
import com.galremex.goldclock.utils.TimeUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditAlarmActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * True in register mode, when the intent carries no alarm, and false when editing; setAlarm
	 * uses it to choose between insert and update.
	 */
	boolean isReg;
	/**
	 * Id of the alarm being edited, as a string; it stays empty in register mode and is passed to
	 * the duplicate check in both modes.
	 */
	String alarmID = "";
	Dialog checkBellOnDlg, ringtonDlg;
	TextView repeatSun, repeatMon, repeatTue, repeatWed, repeatThu, repeatFri, repeatSat;
	TextView btnVibe, btnBell, btn3min, btn5min, btn10min, btnCancel, btnSave, btnBellSound;
	LinearLayout linearSun, linearMon, linearTue, linearWed, linearThu, linearFri, linearSat;
	ImageView chkSun, chkMon, chkTue, chkWed, chkThu, chkFri, chkSat;
	ImageView isRepeatView, volumeOnOff;
	NumberPicker ampmPicker, hourPicker, minPicker;
	SeekBar volumeBar;
    RingtoneDataAdapter adapter;
	Ringtone ringtone;
	RingtoneManager ringtoneManager;
	MediaPlayer player;
	ListView ringtonListView;
	AudioManager audioManager;
	private List<TextView> mHourTextTarget = new ArrayList<TextView>();
	private List<TextView> mMinuteTextTarget = new ArrayList<TextView>();
	
	/**
	 * One flag per weekday, index 0 = Monday through 6 = Sunday; 1 means the alarm repeats on that
	 * day.
	 */
	int[] repeatWeek = new int [7];
	/**
	 * type[0] is vibration and type[1] is bell, 1 meaning on; the toggles in onClick refuse to
	 * switch off whichever one is the last still on.
	 */
	int[] type = new int [2];
	/**
	 * Snooze length in minutes; the three buttons set 3, 5 or 10.
	 */
	int snooze = 3;
	/**
	 * uriArrayList and datas are parallel lists: index 0 is the bundled sound with a null URI, and
	 * index n+1 holds the URI and title of ringtone cursor row n.
	 */
	ArrayList<Uri> uriArrayList = null;
	ArrayList<String> datas = null;
	/**
	 * Index into uriArrayList/datas of the chosen sound; only the ringtone dialog's OK button
	 * commits it.
	 */
	int selectedUriIdx = 0;
	/**
	 * Media stream volume before this screen changed it; onDestroy restores it.
	 */
	int originMediaVolume;

	/**
	 * Text typed directly into a picker's input field; while non-empty it overrides that picker's
	 * value in setAlarm, and the keyboard Done action clears it.
	 */
	String hourEditing = null, minEditing = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_alarm);
		
		// Records an analytics content-view event for this screen.
		Answers.getInstance().logContentView(new ContentViewEvent()
		        .putContentName("EditAlarm")
		        .putContentType("Activity")
		        .putContentId("3"));


		
    	// initRingtonDlg must run after ringtoneManager is set up, because it reads the manager's
    	// cursor, and before the edit-mode branch below, which reads datas.
    	initCheckBellOnDlg();
    	ringtoneManager = new RingtoneManager(getApplicationContext());
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);//TYPE_ALARM으로 하면 기본적으로 지정되있는 ringtone이 나온다.
    	initRingtonDlg();
    	audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	// Read before any setStreamVolume call below, so onDestroy can put back the user's own
    	// level.
    	originMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


    	
    	/*
    	 * 0 : 진동, 1 : 소리
    	 */
    	type[0] = 1;
    	type[1] = 1;

    	for(int i=0; i < repeatWeek.length; i++) {
    		repeatWeek[i] = 0;
    	}
		
    	isRepeatView = (ImageView)findViewById(R.id.is_repeat);
    	volumeOnOff = (ImageView)findViewById(R.id.volumeOnOff);
    	LinearLayout volumeLayout = (LinearLayout)findViewById(R.id.volumeLayout);
		repeatMon = (TextView)findViewById(R.id.repeatMon);
		repeatTue = (TextView)findViewById(R.id.repeatTue);
		repeatWed = (TextView)findViewById(R.id.repeatWed);
		repeatThu = (TextView)findViewById(R.id.repeatThu);
		repeatFri = (TextView)findViewById(R.id.repeatFri);
		repeatSat = (TextView)findViewById(R.id.repeatSat);
		repeatSun = (TextView)findViewById(R.id.repeatSun);
		
		linearSun = (LinearLayout)findViewById(R.id.linear_sun);
		linearMon = (LinearLayout)findViewById(R.id.linear_mon);
		linearTue = (LinearLayout)findViewById(R.id.linear_tue);
		linearWed = (LinearLayout)findViewById(R.id.linear_wed);
		linearThu = (LinearLayout)findViewById(R.id.linear_thu);
		linearFri = (LinearLayout)findViewById(R.id.linear_fri);
		linearSat = (LinearLayout)findViewById(R.id.linear_sat);
		
		chkSun = (ImageView)findViewById(R.id.chkSun);
		chkMon = (ImageView)findViewById(R.id.chkMon);
		chkTue = (ImageView)findViewById(R.id.chkTue);
		chkWed = (ImageView)findViewById(R.id.chkWed);
		chkThu = (ImageView)findViewById(R.id.chkThu);
		chkFri = (ImageView)findViewById(R.id.chkFri);
		chkSat = (ImageView)findViewById(R.id.chkSat);
		btnVibe = (TextView)findViewById(R.id.btnVibe);
		btnBell = (TextView)findViewById(R.id.btnBell);
		btn3min = (TextView)findViewById(R.id.btn3min);
		btn5min = (TextView)findViewById(R.id.btn5min);
		btn10min = (TextView)findViewById(R.id.btn10min);
		btnCancel = (TextView)findViewById(R.id.btnCancel);
		btnSave = (TextView)findViewById(R.id.btnSave);
		btnBellSound = (TextView)findViewById(R.id.btnBellSound);
		
		ampmPicker = (NumberPicker)findViewById(R.id.amPmPicker);
		hourPicker = (NumberPicker)findViewById(R.id.hourPicker);
		minPicker = (NumberPicker)findViewById(R.id.minPicker);

		Calendar cal = Calendar.getInstance();


		ampmPicker.setMinValue(0);
		ampmPicker.setMaxValue(1);
		ampmPicker.setDisplayedValues(new String[] { "am", "pm" });
		// Blocking descendant focus keeps the picker's inner text field from taking focus and
		// opening the keyboard; the touch listeners below lift the block for the picker being
		// touched.
		ampmPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		ampmPicker.setValue(cal.get(Calendar.AM_PM));

		hourPicker.setMinValue(1);
		hourPicker.setMaxValue(12);
		hourPicker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int i) {
				return String.format("%02d", i);
			}
		});
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		hourPicker.setValue(cal.get(Calendar.HOUR));

		minPicker.setMinValue(0);
		minPicker.setMaxValue(59);
		minPicker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int i) {
				return String.format("%02d", i);
			}
		});

		minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minPicker.setDividerDrawable(getResources().getDrawable(R.color.color_gold));
		minPicker.setValue(cal.get(Calendar.MINUTE));
		setNumberPickerDividerColor(ampmPicker);
		setNumberPickerDividerColor(hourPicker);
		setNumberPickerDividerColor(minPicker);

		// Any scroll of a picker stops a sound preview that is playing.
		ampmPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker numberPicker, int i) {
				playerStop();
			}
		});

		hourPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker numberPicker, int i) {
				playerStop();
				// Scrolling the hour picker re-blocks focus in the minute picker, so only the
				// picker in use can be typed into; the minute listener does the reverse.
				minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			}
		});

		minPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker numberPicker, int i) {
				playerStop();
				hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			}
		});

		hourPicker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Allowing descendant focus on touch lets the user tap the number and type a
				// value; returning false lets the picker handle the touch normally.
				hourPicker.setDescendantFocusability(NumberPicker.FOCUS_AFTER_DESCENDANTS);
				playerStop();
				return false;
			}
		});

		minPicker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				minPicker.setDescendantFocusability(NumberPicker.FOCUS_AFTER_DESCENDANTS);
				playerStop();
				return false;
			}
		});
		
		
		// Collecting the pickers' inner TextViews must come before the setup calls, which attach
		// listeners only to what was collected here.
		findHourPickerTextViews(hourPicker);
		findMinutePickerTextViews(minPicker);
		
		setupHourEditorListener();
		setupMinuteEditorListener();
		
		volumeBar = (SeekBar)findViewById(R.id.volumeBar);
		Alarm alarm = (Alarm)getIntent().getSerializableExtra("data");

		
		/*
		 * data값이 있으면 수정모드, 없으면 등록모드로 작동
		 */
		if(alarm != null) {
			isReg = false;
			// Hours are stored in 12-hour form with a separate marker; any marker other than "PM"
			// selects am.
			if(alarm.getIsMorning().equals("PM")) {
				ampmPicker.setValue(1);
			} else {
				ampmPicker.setValue(0);
			}
			hourPicker.setValue(Integer.parseInt(alarm.getHours()));
			minPicker.setValue(Integer.parseInt(alarm.getMinutes()));
			// repeatWeek is stored as a seven-character 0/1 string, and parsing it as a number
			// drops leading zeros, so digits are peeled off from the 10^6 place down. Example:
			// "0000011" parses to 11; for i = 0..4 the quotient is 0, at i = 5 pow is 10 giving 1
			// with remainder 1, and at i = 6 pow is 1 giving 1, so only Saturday and Sunday are
			// set.
			int repeatWeek_data = Integer.parseInt(alarm.getRepeatWeek());
	        int pow;
	        for(int i=0; i < 7; i++) {
	            pow = (int)Math.pow(10, 6-i);
	            repeatWeek[i] = (repeatWeek_data / pow);
	            repeatWeek_data = repeatWeek_data % pow; 
	        }
	        setRepeatWeekColor();
	        if(alarm.getIsRepeat().equals("Y")) {
	        	isRepeatView.setImageResource(R.drawable.checked_icon);
	        }
	        // The type string holds "V" for vibration and/or "B" for bell; a missing letter
	        // switches that option off and greys its control.
	        if(alarm.getType().indexOf("V") < 0) {
	        	type[0] = 0;
	        	btnVibe.setTextColor(Color.parseColor("#3C3C3C"));
	        }
	        if(alarm.getType().indexOf("B") < 0) {
	        	onOffVolume(false);
	        }
			// The saved volume drives both the seek bar and the live media stream, so previews
			// sound at the alarm's level.
			int alarmVolume = Integer.parseInt(alarm.getVolume());
	        volumeBar.setProgress(alarmVolume);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmVolume, 0);
	        alarmID = String.valueOf(alarm.getId());
	        snooze = alarm.getSnooze();
	        // The 3-minute button is greyed first, then one button is lit by range: above 9 lights
	        // 10 minutes, 5 to 9 lights 5 minutes, anything lower lights 3 minutes. A stored 7
	        // would light the 5-minute button while snooze itself stays 7.
	        btn3min.setTextColor(Color.parseColor("#3C3C3C"));
	        if(snooze > 9){
		        btn10min.setTextColor(Color.WHITE);
	        } else if(snooze > 4){
		        btn5min.setTextColor(Color.WHITE);
	        } else{
		        btn3min.setTextColor(Color.WHITE);
	        }
	        
	        selectedUriIdx = alarm.getRingtoneIdx();
    		// The stored index is looked up in the list built by initRingtonDlg, so index 0 shows
    		// the bundled sound's title.
    		btnBellSound.setText(datas.get(selectedUriIdx));
		}
		else {
			isReg = true;
			// New alarms preview at a media volume of 7 until the seek bar is moved.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		}
		
		// All these views send their clicks to onClick below.
		volumeOnOff.setOnClickListener(this);
		volumeLayout.setOnClickListener(this);
		linearSun.setOnClickListener(this);
		linearMon.setOnClickListener(this);
		linearTue.setOnClickListener(this);
		linearWed.setOnClickListener(this);
		linearThu.setOnClickListener(this);
		linearFri.setOnClickListener(this);
		linearSat.setOnClickListener(this);
		btnVibe.setOnClickListener(this);
		btnBell.setOnClickListener(this);
		btn3min.setOnClickListener(this);
		btn5min.setOnClickListener(this);
		btn10min.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBellSound.setOnClickListener(this);
		isRepeatView.setOnClickListener(this);
		
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		     
		     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	         	// Each seek bar move sets the media stream volume at once, so the user hears the
	         	// level that will be saved.
	         	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		    	 
				// The selected sound starts only when nothing is playing, so the preview is not
				// restarted on every progress step.
				if ((ringtone != null && ringtone.isPlaying()) || (player != null && player.isPlaying())){
					//재생중인 경우에는 볼륨을 변경하되, 스트리밍은하지 않습니다.
	         	} else {
	         		playSelectedUri(selectedUriIdx);
	         	}
		    	 
		     }
		     
		     public void onStartTrackingTouch(SeekBar seekBar) {
		    
		     }
		     
		     public void onStopTrackingTouch(SeekBar seekBar) {
		    	 // Releasing the bar at 0 turns the bell off, which also disables the bar; tapping
		    	 // volumeLayout turns it back on.
		    	 if(volumeBar.getProgress() == 0) {
		 			onOffVolume(false);
		    	 }
		     }
		 });
	}
	
	/**
	 * Highlights the days whose flag is 1, using repeatWeek's index order (0 = Monday, 6 =
	 * Sunday). It never greys a day out, so it fits the first load after decoding.
	 */
	public void setRepeatWeekColor() {
        if(repeatWeek[0] == 1) {
        	repeatMon.setTextColor(Color.WHITE);
        	repeatMon.setBackgroundResource(0);
        	chkMon.setVisibility(View.VISIBLE);
        }
        if(repeatWeek[1] == 1) {
        	repeatTue.setTextColor(Color.WHITE);
        	repeatTue.setBackgroundResource(0);
        	chkTue.setVisibility(View.VISIBLE);
        }
        if(repeatWeek[2] == 1) {
        	repeatWed.setTextColor(Color.WHITE);
        	repeatWed.setBackgroundResource(0);
        	chkWed.setVisibility(View.VISIBLE);
        }
        if(repeatWeek[3] == 1) {
        	repeatThu.setTextColor(Color.WHITE);
        	repeatThu.setBackgroundResource(0);
        	chkThu.setVisibility(View.VISIBLE);
        }
        if(repeatWeek[4] == 1) {
        	repeatFri.setTextColor(Color.WHITE);
        	repeatFri.setBackgroundResource(0);
        	chkFri.setVisibility(View.VISIBLE);
        }
        if(repeatWeek[5] == 1) {
        	repeatSat.setTextColor(Color.WHITE);
        	repeatSat.setBackgroundResource(0);
        	chkSat.setVisibility(View.VISIBLE);
        }
        if(repeatWeek[6] == 1) {
        	repeatSun.setTextColor(Color.WHITE);
        	repeatSun.setBackgroundResource(0);
        	chkSun.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Returns true when at least one day flag is 1 and sets the repeat icon to match, so the icon
     * follows the latest day toggle.
     */
    public boolean checkIsRepeat() {
    	boolean isRepeat = false;
    	for(int i=0; i<repeatWeek.length; i++) {
    		if(repeatWeek[i] == 1) {
    			isRepeat = true;
    			break;
    		}
    	}
    	if(isRepeat) {
    		isRepeatView.setImageResource(R.drawable.checked_icon);
    	} else {
    		isRepeatView.setImageResource(R.drawable.unchecked_icon);
    	}
    	return isRepeat;
    }
	

	@Override
	public void onClick(View v) {
		// Every click first stops any preview, so a sound does not keep playing behind a dialog or
		// after saving.
		playerStop();
		switch (v.getId()) {
		case R.id.btnCancel:
			onBackPressed();
			break;
		case R.id.btnSave:
			// Saving at once needs the bell on with a non-zero volume; otherwise the confirm
			// dialog asks first, and its OK button calls setAlarm.
			if(type[1] == 1 && volumeBar.getProgress() != 0) {
				setAlarm();
			} else {
				checkBellOnDlg.show();
			}
			break;
		// Each day case flips its flag, swaps between the white checked look and the grey
		// underlined look, then refreshes the repeat icon; Sunday is index 6 and Monday index 0.
		case R.id.linear_sun:
			if(repeatWeek[6] == 0) {
				repeatSun.setTextColor(Color.WHITE);
				repeatSun.setBackgroundResource(0);
				chkSun.setVisibility(View.VISIBLE);
				repeatWeek[6] = 1;
			} else {
				repeatSun.setTextColor(Color.parseColor("#3C3C3C"));
				repeatSun.setBackgroundResource(R.drawable.border_bottom);
				chkSun.setVisibility(View.INVISIBLE);
				repeatWeek[6] = 0;
			}
			checkIsRepeat();
			break;	
		case R.id.linear_mon:
			if(repeatWeek[0] == 0) {
				repeatMon.setTextColor(Color.WHITE);
				repeatMon.setBackgroundResource(0);
				chkMon.setVisibility(View.VISIBLE);
				repeatWeek[0] = 1;
			} else {
				repeatMon.setTextColor(Color.parseColor("#3C3C3C"));
				repeatMon.setBackgroundResource(R.drawable.border_bottom);
				chkMon.setVisibility(View.INVISIBLE);
				repeatWeek[0] = 0;
			}
			checkIsRepeat();
			break;
		case R.id.linear_tue:
			if(repeatWeek[1] == 0) {
				repeatTue.setTextColor(Color.WHITE);
				repeatTue.setBackgroundResource(0);
				chkTue.setVisibility(View.VISIBLE);
				repeatWeek[1] = 1;
			} else {
				repeatTue.setTextColor(Color.parseColor("#3C3C3C"));
				repeatTue.setBackgroundResource(R.drawable.border_bottom);
				chkTue.setVisibility(View.INVISIBLE);
				repeatWeek[1] = 0;
			}
			checkIsRepeat();
			break;
		case R.id.linear_wed:
			if(repeatWeek[2] == 0) {
				repeatWed.setTextColor(Color.WHITE);
				repeatWed.setBackgroundResource(0);
				chkWed.setVisibility(View.VISIBLE);
				repeatWeek[2] = 1;
			} else {
				repeatWed.setTextColor(Color.parseColor("#3C3C3C"));
				repeatWed.setBackgroundResource(R.drawable.border_bottom);
				chkWed.setVisibility(View.INVISIBLE);
				repeatWeek[2] = 0;
			}
			checkIsRepeat();
			break;
		case R.id.linear_thu:
			if(repeatWeek[3] == 0) {
				repeatThu.setTextColor(Color.WHITE);
				repeatThu.setBackgroundResource(0);
				chkThu.setVisibility(View.VISIBLE);
				repeatWeek[3] = 1;
			} else {
				repeatThu.setTextColor(Color.parseColor("#3C3C3C"));
				repeatThu.setBackgroundResource(R.drawable.border_bottom);
				chkThu.setVisibility(View.INVISIBLE);
				repeatWeek[3] = 0;
			}
			checkIsRepeat();
			break;
		case R.id.linear_fri:
			if(repeatWeek[4] == 0) {
				repeatFri.setTextColor(Color.WHITE);
				repeatFri.setBackgroundResource(0);
				chkFri.setVisibility(View.VISIBLE);
				repeatWeek[4] = 1;
			} else {
				repeatFri.setTextColor(Color.parseColor("#3C3C3C"));
				repeatFri.setBackgroundResource(R.drawable.border_bottom);
				chkFri.setVisibility(View.INVISIBLE);
				repeatWeek[4] = 0;
			}
			checkIsRepeat();
			break;	
		case R.id.linear_sat:
			if(repeatWeek[5] == 0) {
				repeatSat.setTextColor(Color.WHITE);
				repeatSat.setBackgroundResource(0);
				chkSat.setVisibility(View.VISIBLE);
				repeatWeek[5] = 1;
			} else {
				repeatSat.setTextColor(Color.parseColor("#3C3C3C"));
				repeatSat.setBackgroundResource(R.drawable.border_bottom);
				chkSat.setVisibility(View.INVISIBLE);
				repeatWeek[5] = 0;
			}
			checkIsRepeat();
			break;	
		case R.id.btnVibe:
			// Vibration can be turned on at any time but off only while the bell is on, so at
			// least one alert type stays active.
			if(type[0] == 0) {
				btnVibe.setTextColor(Color.WHITE);
				type[0] = 1;
			} else {
				if(type[1] == 1) {
					btnVibe.setTextColor(Color.parseColor("#3C3C3C"));
					type[0] = 0;
				}
			}
			break;
		// The bell button and the speaker icon share this toggle; the bell turns off only while
		// vibration is on, mirroring the vibration rule.
		case R.id.btnBell:
		case R.id.volumeOnOff:
			if(type[1] == 0) {
				onOffVolume(true);
			} else {
				if(type[0] == 1) {
					onOffVolume(false);
				}
			}
			break;
		case R.id.btnBellSound:
            // Seeds the list with the committed choice, so a selection left by a cancelled dialog
            // does not show as highlighted.
            adapter.setSelectedPositionIdx(selectedUriIdx);
			ringtonDlg.show();
			break;
		case R.id.volumeLayout:
			// Tapping the volume area while the bar is disabled (bell off) turns the bell back on.
			if(!volumeBar.isEnabled()) {
				onOffVolume(true);
			}
			break;
		// Each snooze button sets its minutes and makes itself the only white button of the three.
		case R.id.btn3min:
			snooze = 3;
			btn3min.setTextColor(Color.WHITE);
			btn5min.setTextColor(Color.parseColor("#3C3C3C"));
			btn10min.setTextColor(Color.parseColor("#3C3C3C"));
			break;
		case R.id.btn5min:
			snooze = 5;
			btn3min.setTextColor(Color.parseColor("#3C3C3C"));
			btn5min.setTextColor(Color.WHITE);
			btn10min.setTextColor(Color.parseColor("#3C3C3C"));
			break;
		case R.id.btn10min:
			snooze = 10;
			btn3min.setTextColor(Color.parseColor("#3C3C3C"));
			btn5min.setTextColor(Color.parseColor("#3C3C3C"));
			btn10min.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Builds an Alarm from the current state and saves it, or shows a toast and saves nothing when
	 * another alarm clashes.
	 */
	public void setAlarm() {

		int iHours = hourPicker.getValue();
		int iMinutes = minPicker.getValue();

		// A value typed into a picker's text field beats that picker's value until Done clears it.
		if(!ObjectUtils.isEmpty(hourEditing)) {
			iHours = Integer.parseInt(hourEditing);
		}

		if(!ObjectUtils.isEmpty(minEditing)) {
			iMinutes = Integer.parseInt(minEditing);
		}

		String repeatWeekInfo= "", isMorningInfo, hoursInfo, minutesInfo, isRepeat,typeInfo,volumeInfo;


        // Encodes days in array order as a seven-character string, e.g. Monday and Friday give
        // "1000100".
        for(int i=0; i<repeatWeek.length; i++) {
        	if(repeatWeek[i]==1) {
        		repeatWeekInfo += "1";
        	} else {
        		repeatWeekInfo += "0";
        	}
        }
        
        if (ampmPicker.getValue() == 0) {
        	isMorningInfo = "AM";
        } else {
        	isMorningInfo = "PM";
        }

        // A typed hour above 12 is folded into 12-hour form, e.g. 14 becomes 2; the am/pm marker
        // still comes from the picker.
        if(iHours > 12) {
			iHours-=12;
		}

		// Hours and minutes are zero-padded to two digits, e.g. 7 and 5 give "07" and "05", the
		// form the edit-mode branch of onCreate parses back.
		if(iHours<10) {
			hoursInfo = "0" + iHours;
		} else {
			hoursInfo = "" + iHours;
		}

		if(iMinutes<10) {
        	minutesInfo = "0" + iMinutes;
        } else {
        	minutesInfo = "" + iMinutes;
        }
        
        // isRepeat is "N" only when no day is set.
        isRepeat = "Y";
        if(repeatWeekInfo.equals("0000000")) {
        	isRepeat = "N";
        }
        
        // With both options on the string is "VB"; the toggles keep at least one option on.
        typeInfo = "";
        if(type[0] == 1) {
        	typeInfo += "V";
        }
        if(type[1] == 1) {
        	typeInfo += "B";
        }
        volumeInfo = String.valueOf(volumeBar.getProgress());
        

		// The id is not known here; it is set below from the insert result or from alarmID.
		Alarm alarm = new Alarm(isMorningInfo, hoursInfo, minutesInfo, isRepeat, repeatWeekInfo, typeInfo, volumeInfo, "On", snooze, selectedUriIdx);

		/*
		 * 중복하는 알람 설정을 방지함
		 */
        if(!AlarmRepository.findByIsMorningAndHoursAndMinutes(getApplicationContext(), isMorningInfo, hoursInfo, minutesInfo, repeatWeekInfo, alarmID)) {
        	// Reached when the repository check returns false, which marks a clashing alarm;
        	// nothing is saved.
        	Toast.makeText(getApplicationContext(), isMorningInfo + " " + hoursInfo + ":" + minutesInfo + "에 이미 설정된 알람이 있습니다.",
        			Toast.LENGTH_SHORT).show();
        } else {

			/*
			 * 등록모드일 경우에만 DB 등록 처리
			 */
			if(isReg) {
		        // The insert is given the repository's current maximum alarm id, and its return
		        // value becomes the alarm's id.
		        int regId = (int)AlarmRepository.insertDB(getApplicationContext() ,alarm, AlarmRepository.getMaxAlarmID(getApplicationContext()));
				alarm.setId(regId);
			}
			else {
		        // Edit mode overwrites the record under alarmID and keeps that id.
		        AlarmRepository.updateDB(getApplicationContext(), alarm, alarmID);
				alarm.setId(Integer.parseInt(alarmID));
			}
			boolean noRepeat = false;
			// The remaining-time toast treats both "no day" and "every day" as no-repeat.
			if(alarm.getRepeatWeek().equals("0000000") || alarm.getRepeatWeek().equals("1111111")) noRepeat = true;
			Toast.makeText(getApplicationContext(),
					TimeUtils.getRemainTime(isMorningInfo, hoursInfo, minutesInfo, repeatWeek, noRepeat),
					Toast.LENGTH_SHORT).show();

			/*
			 * 시작페이지인 MainActivity로 이동
			 */
			Intent intent = new Intent(this, MainActivity.class);
			// MainActivity receives the saved alarm and position 1; FLAG_ACTIVITY_CLEAR_TOP
			// removes the activities above an existing MainActivity in the task, this screen
			// included.
			intent.putExtra("editedAlarm", alarm);				
			intent.putExtra("position", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
        }		
	}
	
	/**
	 * Switches the bell on or off: the icon, the bell button colour, the enabled state of the
	 * volume bar and sound button, and type[1] all change together.
	 */
	private void onOffVolume(boolean setOn) {
		if(setOn) {
			volumeOnOff.setImageResource(R.drawable.volume_icon);
			btnBell.setTextColor(Color.WHITE);
			volumeBar.setEnabled(true);
			btnBellSound.setEnabled(true);
			type[1] = 1;
		} else {
			volumeOnOff.setImageResource(R.drawable.volume_off_icon);
			btnBell.setTextColor(Color.parseColor("#3C3C3C"));
			volumeBar.setEnabled(false);
			btnBellSound.setEnabled(false);
			type[1] = 0;
		}
	}
	
	
	/**
	 * Builds the confirmation shown when saving without an audible bell; OK dismisses it and then
	 * saves, Cancel only dismisses.
	 */
	public void initCheckBellOnDlg() {
		
		checkBellOnDlg = new Dialog(EditAlarmActivity.this);
		checkBellOnDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		checkBellOnDlg.setContentView(R.layout.dialog_check_bell_on);

		checkBellOnDlg.findViewById(R.id.checkBellOndlgCancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				checkBellOnDlg.dismiss();
			} 		
		});   		  	
		  
		checkBellOnDlg.findViewById(R.id.checkBellOndlgOkBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				checkBellOnDlg.dismiss();
				setAlarm();
			} 		
		});

	}


	
	/**
	 * Fills the parallel uriArrayList/datas lists, wires the ringtone picker dialog, and creates
	 * the first preview player for the bundled sound.
	 */
	public void initRingtonDlg() {

		ringtonDlg = new Dialog(EditAlarmActivity.this);
		ringtonDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ringtonDlg.setContentView(R.layout.dialog_ringtone);

		ringtonListView = (ListView)ringtonDlg.findViewById(R.id.listView2);

		uriArrayList = new ArrayList<Uri>();
		datas = new ArrayList<String>();

		// Index 0 is kept for the bundled sound, which has no ringtone URI; playSelectedUri
		// handles position 0 on its own path.
		uriArrayList.add(null);
		datas.add("ALARM$ $ONG");

		player = MediaPlayer.create(getApplicationContext(), R.raw.omoring);

		Cursor cursor = ringtoneManager.getCursor();
		cursor.moveToFirst();

		// Walks each alarm-type ringtone row; cursor position n maps to list index n+1 because of
		// the bundled entry.
		while (!cursor.isAfterLast()) {
			int currentPosition = cursor.getPosition();
			Uri uri = ringtoneManager.getRingtoneUri(currentPosition);
			uriArrayList.add(uri);
			datas.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
			cursor.moveToNext();
		}

        // URIs and titles are already copied out, so the cursor can be closed here.
        cursor.close();
		
		adapter = new RingtoneDataAdapter(getApplicationContext(), datas);

		ringtonListView.setAdapter(adapter);

		ringtonListView.setOnItemClickListener(mItemClickListener);
		
		ringtonDlg.findViewById(R.id.rtDlgCancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				ringtonDlg.dismiss();
			} 		
		});
		
		
		ringtonDlg.findViewById(R.id.rtDlgOkBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// OK commits the highlighted row as the selection; Cancel leaves selectedUriIdx
				// unchanged.
				selectedUriIdx = adapter.getSelectedPositionIdx();

				btnBellSound.setText(datas.get(selectedUriIdx));
				ringtonDlg.dismiss();
			} 		
		});
		
	    // However the dialog closes, the preview stops.
	    ringtonDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				playerStop();
			}
		});
		
	}

	/**
	 * Tapping a row highlights it and previews it but does not commit it.
	 */
	private AdapterView.OnItemClickListener mItemClickListener  = new AdapterView.OnItemClickListener() {

		@Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            adapter.setSelectedPositionIdx(position);
            adapter.notifyDataSetChanged();

            playSelectedUri(position);
        }
    };

    /**
     * On the keyboard's Done action, re-blocks focus in both pickers and clears the typed values,
     * so setAlarm goes back to the picker values; returning false keeps the default handling.
     */
    private TextView.OnEditorActionListener mListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
					Log.e("DONE", "DONE");


				hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

				hourEditing = null;
				minEditing = null;
			}
			return false;
		}
    };

	/**
	 * Keeps the latest hour text typed into the picker's field, read by setAlarm.
	 */
	private TextWatcher hourEditListener = new TextWatcher() {


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			hourEditing = s.toString();
		}
	};

	/**
	 * Keeps the latest minute text typed into the picker's field, read by setAlarm.
	 */
	private TextWatcher minuteEditListener = new TextWatcher() {


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			minEditing = s.toString();
		}
	};

	/**
	 * Stops whichever preview is playing; either player may be null or idle.
	 */
	private void playerStop() {
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
		if (player != null && player.isPlaying()){
			player.stop();
		}
	}

    
    /**
     * Plays list entry position as a preview: it stops the old sound, picks the URI, prepares a
     * Ringtone for it, swaps in a new MediaPlayer, and starts it.
     */
    private void playSelectedUri(int position) {
    	playerStop();

        Uri targetUri;

        // Uses the prebuilt list when it has entries; otherwise asks the manager for the URI at
        // that cursor position.
        if(uriArrayList != null && uriArrayList.size() > 0) {
        	targetUri = uriArrayList.get(position);

        } else {
        	targetUri = ringtoneManager.getRingtoneUri(position);
        }

        ringtone  = RingtoneManager.getRingtone(getApplicationContext(), targetUri);

        // Positions above 0 load the ringtone URI into a fresh player after releasing the old one;
        // position 0 recreates the bundled sound, also after releasing the old one.
        if(position > 0) {
        	try {
        		player.release();
        		player = new MediaPlayer();
        		player.setDataSource(getApplicationContext(), targetUri);
        		player.prepare();
        	} catch (IOException e) {
        		ringtone.play();
        	}
        } else {
        	player.release();
        	player = MediaPlayer.create(getApplicationContext(), R.raw.omoring);
        }
		player.start();
    }

	/**
	 * Replaces the picker's private mSelectionDivider drawable with a gold ColorDrawable through
	 * reflection; if the field is absent or inaccessible, the exception is ignored and the default
	 * divider stays.
	 */
	private void setNumberPickerDividerColor(NumberPicker number_picker){
		final int count = number_picker.getChildCount();
		for(int i = 0; i < count; i++){
			try{
				Field dividerField = number_picker.getClass().getDeclaredField("mSelectionDivider");
				dividerField.setAccessible(true);
				dividerField.set(number_picker, new ColorDrawable(getResources().getColor(R.color.color_gold)));//구분선 색상 변경
			}
			catch(NoSuchFieldException e){
			}
			catch(IllegalAccessException e){
			}
			catch(IllegalArgumentException e){
			}
		}
	}

	private void setDividerColor(NumberPicker picker, int color) {

		java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (java.lang.reflect.Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					ColorDrawable colorDrawable = new ColorDrawable(color);
					pf.set(picker, colorDrawable);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				break;
			}
		}
	}
	/**
	 * Walks the picker's view tree depth-first and adds each leaf TextView, including its editable
	 * input field, to mHourTextTarget.
	 */
	private void findHourPickerTextViews(ViewGroup parent) {
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup) {
				findHourPickerTextViews((ViewGroup) child);
			} else if (child instanceof TextView) {
				mHourTextTarget.add((TextView) child);
			}
		}
	}

	/**
	 * Same depth-first walk as the hour version, filling mMinuteTextTarget.
	 */
	private void findMinutePickerTextViews(ViewGroup parent) {
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup) {
				findMinutePickerTextViews((ViewGroup) child);
			} else if (child instanceof TextView) {
				mMinuteTextTarget.add((TextView) child);
			}
		}
	}

	
	/**
	 * Attaches the Done listener and the hour text watcher to each collected TextView; with none
	 * collected, typing is not tracked but the picker still scrolls.
	 */
	private void setupHourEditorListener() {
		int count = mHourTextTarget.size();
		for (int i = 0; i < count; i++) {
			TextView target = mHourTextTarget.get(i);
			target.setOnEditorActionListener(mListener);
			target.addTextChangedListener(hourEditListener);
		}
	}

	/**
	 * Attaches the Done listener and the minute text watcher to each TextView collected from the
	 * minute picker.
	 */
	private void setupMinuteEditorListener() {
		int count = mMinuteTextTarget.size();
		for (int i = 0; i < count; i++) {
			TextView target = mMinuteTextTarget.get(i);
			target.setOnEditorActionListener(mListener);
			target.addTextChangedListener(minuteEditListener);
		}
	}

	/**
	 * When the screen goes away, restores the media volume read in onCreate and releases the
	 * preview player.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(!ObjectUtils.isEmpty(audioManager)) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originMediaVolume, 0);
		}

		if(player != null){
			player.release();
		}


		MemoryUtils.CleanUpMemory();
	}
}

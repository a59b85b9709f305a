/*
 * Lets the user toggle vibration, sound and a quiet-hours window and pick the window's start and
 * end hour, storing each value in ValueStorage under the public key constants. initData reads the
 * stored values (defaults on, on, off, 23, 9) and calls each set method, which both updates the
 * view and writes the value back. onClick flips a flag and calls its setter, or opens a 24-row
 * hour list in a PopupWindow over the timesView overlay. selectTimeState tells the list's click
 * handler whether the picked row becomes startTime or endTime. Hours can only be picked while
 * quiet hours are on.
 */
package com.norraria.shopper.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norraria.library.util.DisplayUtil;
import com.norraria.library.util.ToastUtil;
import com.norraria.shopper.NorrariaActivity;
import com.norraria.shopper.R;
import com.norraria.shopper.util.ValueStorage;
import com.tendcloud.tenddata.TCAgent;

public class NotificationSettingActivity extends NorrariaActivity {

	private ImageView image4VibraState, image4SoundState, image4TimeState;
	private TextView text4TimeStart, text4TimeEnd;

	private boolean vibraState, soundState, timeState;

	private LayoutInflater mInflater;
	private View timesView, popView;
	private ListView list4Times;
	private PopupWindow popWin;
	/**
	 * Used only when nothing is stored yet; the default window 23 to 9 runs past midnight.
	 */
	private int startTime = 23;
	private int endTime = 9;

	/**
	 * Set just before the popup opens and read by the list click handler.
	 */
	private int selectTimeState = 0; // 0开始时间，1结束时间

	public static final String VibraState = "vibraState";
	public static final String SoundState = "soundState";
	public static final String TimeState = "timeState";
	public static final String StartTime = "startTime";
	public static final String EndTime = "endTime";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_setting);
		setNorrariaTitle("通知设置");
	}

	private class ListTimeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row position is the hour itself, so rows run 0 to 23 and row 7 shows "7:00"; the
			// click handler stores the position directly as the hour.
			return 24;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View view = mInflater.inflate(R.layout.item_spinner_list, null);
			TextView text = (TextView) view.findViewById(R.id.item_spinner_text);
			text.setText(position + ":00");
			return view;
		}
	}

	@Override
	public void initData() {
		vibraState = ValueStorage.getBoolean(VibraState, true);
		soundState = ValueStorage.getBoolean(SoundState, true);
		timeState = ValueStorage.getBoolean(TimeState, false);

		startTime = ValueStorage.getInt(StartTime, startTime);
		endTime = ValueStorage.getInt(EndTime, endTime);
		// Because each setter also writes its value, the first run stores the defaults.
		setSoundState();
		setVibraState();
		setTimeState();
		setStartTime();
		setEndTime();
	}

	private void setSoundState() {
		if (soundState) {
			image4SoundState.setImageResource(R.drawable.state_checked);
		} else {
			image4SoundState.setImageResource(R.drawable.state_check_not);
		}

		ValueStorage.put(SoundState, soundState);
	}

	private void setVibraState() {
		if (vibraState) {
			image4VibraState.setImageResource(R.drawable.state_checked);
		} else {
			image4VibraState.setImageResource(R.drawable.state_check_not);
		}

		ValueStorage.put(VibraState, vibraState);
	}

	private void setTimeState() {
		if (timeState) {
			image4TimeState.setImageResource(R.drawable.notification_open);
		} else {
			image4TimeState.setImageResource(R.drawable.notification_close);
		}

		ValueStorage.put(TimeState, timeState);
	}

	private void setStartTime() {
		// There is no zero padding, so hour 9 shows as "9:00".
		text4TimeStart.setText(startTime + ":00");
		ValueStorage.put(StartTime, startTime);
	}

	private void setEndTime() {
		text4TimeEnd.setText(endTime + ":00");
		ValueStorage.put(EndTime, endTime);
	}

	@Override
	public void initView() {
		image4VibraState = (ImageView) findViewById(R.id.notification_vibration_state);
		image4SoundState = (ImageView) findViewById(R.id.notification_sound_state);
		image4TimeState = (ImageView) findViewById(R.id.notification_time_state);

		text4TimeStart = (TextView) findViewById(R.id.notification_time_start);
		text4TimeEnd = (TextView) findViewById(R.id.notification_time_end);

		image4VibraState.setOnClickListener(this);
		image4SoundState.setOnClickListener(this);
		image4TimeState.setOnClickListener(this);
		text4TimeStart.setOnClickListener(this);
		text4TimeEnd.setOnClickListener(this);

		mInflater = getLayoutInflater();
		timesView = findViewById(R.id.times_view);
		// The overlay is clickable so that tapping outside the list closes the picker.
		timesView.setOnClickListener(this);

		// The popup content is inflated once here and reused every time the popup is shown.
		popView = mInflater.inflate(R.layout.pop_times, null);
		list4Times = (ListView) popView.findViewById(R.id.pop_listview_times);
		list4Times.setAdapter(new ListTimeAdapter());
		list4Times.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both branches store the hour, hide the overlay and dismiss the popup; only the
				// target field differs.
				if (selectTimeState == 0) {
					startTime = position;
					setStartTime();
					timesView.setVisibility(View.GONE);
					popWin.dismiss();
				} else {
					endTime = position;
					setEndTime();
					timesView.setVisibility(View.GONE);
					popWin.dismiss();
				}
			}
		});
	}

	private void showPop(View target) {
		// Created lazily on first use. Its width is 128dp, and its height is the screen height
		// minus stateHeight minus 300dp, using screenHeight and stateHeight from the base class.
		if (popWin == null) {
			popWin = new PopupWindow(popView,
					DisplayUtil.dip2px(this, 128), screenHeight-stateHeight-DisplayUtil.dip2px(this, 300));
			popWin.setOutsideTouchable(true);
		}
		
		// Anchored directly below the tapped time field with no horizontal offset.
		popWin.showAsDropDown(target, DisplayUtil.dip2px(this, 0), 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int id = v.getId();
		switch (id) {
		case R.id.notification_vibration_state:

			// Each toggle flips the flag, logs an analytics event for the new state, then updates
			// and persists it through its setter.
			vibraState = vibraState ? false : true;
			if(vibraState){
				TCAgent.onEvent(this, "通知设置操作行为", "震动开启");
			}else{
				TCAgent.onEvent(this, "通知设置操作行为", "震动关闭");
			}
			setVibraState();
			break;
		case R.id.notification_sound_state:
			soundState = soundState ? false : true;
			if(soundState){
				TCAgent.onEvent(this, "通知设置操作行为", "声音开启");
			}else{
				TCAgent.onEvent(this, "通知设置操作行为", "声音关闭");
			}
			setSoundState();
			break;
		case R.id.notification_time_state:
			timeState = timeState ? false : true;
			if(timeState){
				TCAgent.onEvent(this, "通知设置操作行为", "防打扰时间开启");
			}else{
				TCAgent.onEvent(this, "通知设置操作行为", "防打扰时间关闭");
			}
			setTimeState();
			break;
		case R.id.notification_time_start:
			// With quiet hours off, the picker stays closed and a toast asks the user to enable
			// them first.
			if (timeState) {
				TCAgent.onEvent(this, "通知设置操作行为", "设置开始时间");
				selectTimeState = 0;
				timesView.setVisibility(View.VISIBLE);
				showPop(text4TimeStart);
			} else {
				ToastUtil.showToast(this, "请先开启防打扰");
			}
			break;
		case R.id.notification_time_end:
			if (timeState) {
				TCAgent.onEvent(this, "通知设置操作行为", "设置结束时间");
				selectTimeState = 1;
				timesView.setVisibility(View.VISIBLE);
				showPop(text4TimeEnd);
			} else {
				ToastUtil.showToast(this, "请先开启防打扰");
			}
			break;
		case R.id.times_view:
			timesView.setVisibility(View.GONE);
			popWin.dismiss();
			break;
		default:
			break;
		}
	}
}

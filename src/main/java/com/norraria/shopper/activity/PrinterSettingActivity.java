/*
 * Lets the user switch on Bluetooth, scan for printers and connect one, all through the shared
 * MainActivity.pl object. onCreate starts a handler poll and a first scan. The poll queues itself
 * again and updates the views from pl's open flag and state code. scanBt runs pl.scan on a worker
 * thread and binds the list to pl's device list without waiting, and states 7 and 8 bind it again.
 */
package com.norraria.shopper.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.util.ToastUtil;
import com.norraria.shopper.NorrariaActivity;
import com.norraria.shopper.R;
import com.norraria.shopper.adapter.ListAdapter4Bt;
import com.norraria.shopper.util.ValueStorage;
import com.zkc.helper.printer.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists Bluetooth devices found by MainActivity.pl and connects to the tapped one. It polls pl's
 * state, and on state 3 it stores the tapped device's address and finishes with RESULT_OK.
 */
public class PrinterSettingActivity extends NorrariaActivity implements UIRequestDataCallBack {
	private ListView mListView;
	private Button bt_scan;
	private LinearLayout layoutscan;
	private View btNotOpenView, btOpenView;
	private TextView btTip;
	Context _context;
	public final static String DeviceAddress="DeviceAddress";
	
	/**
	 * Public and static, but reset to a new list in initData and replaced by pl's list in scanBt.
	 * Item clicks index into whatever list it holds at click time.
	 */
	public static List<Device> deviceList = new ArrayList<Device>();
	public Handler mhandler;
	private final int btViewUpdateId = 6;
	/**
	 * Used as the poll delay in milliseconds, so the handler runs about every 30 ms.
	 */
	private int scanTime = 30;
	// Polls the printer state and refreshes the Bluetooth views
	private Handler btHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case btViewUpdateId:
				if (MainActivity.pl != null) {
					// The next poll is queued before any check, so polling goes on until pl is
					// null or the screen is destroyed. The closed-adapter branch breaks before the
					// state checks but keeps polling.
					btHandler.sendEmptyMessageDelayed(btViewUpdateId, scanTime);
					if (!MainActivity.pl.IsOpen()) {
						btNotOpenView.setVisibility(View.VISIBLE);
						btOpenView.setVisibility(View.GONE);
						break;
					} else {
						btNotOpenView.setVisibility(View.GONE);
						btOpenView.setVisibility(View.VISIBLE);
					}
				} else {
					return;
				}

				if (MainActivity.pl.getState() == 3) {
					MainActivity.checkState = true;
					// deviceAddress is set only in connectBt, so the stored address is kept unless a
					// device was tapped on this screen.
					if (deviceAddress != null) {
						ValueStorage.put(DeviceAddress, deviceAddress);
					}
					setResult(Activity.RESULT_OK);
					finish();
					
				} else if (MainActivity.pl.getState() == 2) {
					layoutscan.setVisibility(View.VISIBLE);
					
				} else if (MainActivity.pl.getState() == 8) {
					layoutscan.setVisibility(View.GONE);
					InitListView();
					
				} else if (MainActivity.pl.getState() == 7) {
					layoutscan.setVisibility(View.VISIBLE);
					InitListView();
					
				} else if (MainActivity.pl.getState() == 5) {
					ToastUtil.showToast(getApplicationContext(), "连接失败");
					layoutscan.setVisibility(View.GONE);
					
				} else {
					layoutscan.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Written on connectBt's worker thread and read by the handler's state-3 branch.
	 */
	private String deviceAddress = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer_setting);
		setNorrariaTitle("配置打印机");
		
		// Starts the poll loop. scanBt then needs MainActivity.pl to be non-null and btTip and
		// mListView to be bound, since it uses them without checks.
		btHandler.sendEmptyMessage(btViewUpdateId);
		scanBt();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing queued messages ends the poll that keeps scheduling itself, which would
		// otherwise go on touching this screen's views after it is destroyed.
		btHandler.removeMessages(btViewUpdateId);
	}

	@Override
	public void initData() {
		// permitAll turns off StrictMode detection on the calling thread, so disk or network
		// access made there is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		_context = this;
		layoutscan = (LinearLayout) findViewById(R.id.layoutscan);
		layoutscan.setVisibility(View.GONE);
		deviceList = new ArrayList<Device>();
		bt_scan = (Button) findViewById(R.id.scan_bt);
		bt_scan.setOnClickListener(this);

	}

	@Override
	public void initView() {
		mListView = (ListView) findViewById(R.id.printer_list);
		btNotOpenView = findViewById(R.id.bt_not_open_view);
		btOpenView = findViewById(R.id.bt_open_view);
		findViewById(R.id.open_bt).setOnClickListener(this);
		btTip = (TextView) findViewById(R.id.bt_tip);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.open_bt:
			// Opening is only tried when pl exists and is closed. Taps while it is open do
			// nothing, and the poll switches the views once IsOpen turns true.
			if (MainActivity.pl != null && !MainActivity.pl.IsOpen()) {
				MainActivity.pl.open(_context);
			}
			break;
		
		case R.id.scan_bt:
			scanBt();
			break;
		}
	}

	private void scanBt() {
		// Clearing first empties the list the adapter shows before it is swapped for pl's list.
		if (deviceList != null) {
			deviceList.clear();
		}
		btTip.setText("正在扫描");
		// The scan runs on its own thread so the UI thread is not blocked. The device list is read
		// right away, before the scan finishes, and is bound again later when the poll sees state
		// 7 or 8.
		new Thread() {
			public void run() {
				MainActivity.pl.scan();
			}
		}.start();
		deviceList = MainActivity.pl.getDeviceList();
		InitListView();
	}

	
	private void InitListView() {

		// A new adapter is built on each call, and the click listener reads deviceList when
		// tapped, not when bound.
		final ListAdapter4Bt listAdapter = new ListAdapter4Bt(this,deviceList);
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {	
				connectBt(deviceList.get(position));
			}
		});
	}

	public void connectBt(final Device device) {
		// Taps are ignored while pl's state is 2, the same state in which the poll shows the
		// progress layout.
		if (MainActivity.pl.getState() != 2) {
			new Thread() {
				public void run() {
					String address = device.deviceAddress;
					deviceAddress = address;
					MainActivity.pl.connect(address);
				}
			}.start();
			btTip.setText("正在连接");
			layoutscan.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpFailed(int requestId, Object object) {

	}

}

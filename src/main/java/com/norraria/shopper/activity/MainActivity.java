/*
 * Hosts the bottom tab bar that swaps order, history and "more" fragments in one container, and
 * owns a printer connection shared through static fields. onCreate builds two Handlers and passes
 * both to PrinterClassFactory.create: mhandler gets printer state and read messages, and handler
 * gets discovered devices, which it merges into PrinterSettingActivity.deviceList. initData relies
 * on mGridView being found in initView. It sizes the grid to the tab count and routes clicks to
 * setSelectTab4Main, which shows the chosen tab's fragment, hides the previous one and records it
 * in mTab4Main. The printer connection is disconnected in onDestroy.
 */
package com.norraria.shopper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.norraria.library.util.ActivityUtil;
import com.norraria.shopper.FragmentUtil;
import com.norraria.shopper.NorrariaActivity;
import com.norraria.shopper.NorrariaFragment;
import com.norraria.shopper.NorrariaTab;
import com.norraria.shopper.R;
import com.norraria.shopper.adapter.GridAdapter4MainTab;
import com.norraria.shopper.fragment.main.ConfirmOrderFragment;
import com.norraria.shopper.fragment.main.HistoryOrderFragment;
import com.norraria.shopper.fragment.main.MoreFragment;
import com.norraria.shopper.fragment.main.NewOrderFragment;
import com.norraria.shopper.util.AppUpdateUtil;
import com.norraria.shopper.util.PrinterUtil;
import com.tendcloud.tenddata.TCAgent;
import com.zkc.helper.printer.Device;
import com.zkc.helper.printer.PrintService;
import com.zkc.helper.printer.PrinterClass;
import com.zkc.helper.printer.PrinterClassFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 主框架Activity
 */
public class MainActivity extends NorrariaActivity {

	private GridView mGridView;
	private ArrayList<NorrariaTab> mTab4Mains;
	private NewOrderFragment mIndexFragment;
	private MoreFragment mUserFragment;
	/**
	 * 选中的标签
	 */
	NorrariaTab mTab4Main;

	private GridAdapter4MainTab mGridAdapter4MainTab;
	// Debugging
	protected static final String TAG = "MainActivity";

	// Message types handled by the printer Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	/**
	 * Static so other screens can reach the connection; each onCreate replaces it with a new
	 * instance bound to this activity's handlers.
	 */
	public static PrinterClass pl = null;
	public static boolean checkState = true;
	Handler mhandler = null;

	Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 允许网络访问
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// permitAll turns off every thread-policy check, so network work on the main thread is not
		// rejected with NetworkOnMainThreadException.
		StrictMode.setThreadPolicy(policy);

		setContentView(R.layout.activity_main);

		// Runs on the main thread and receives the printer's connection-state and incoming-data
		// messages.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					switch (msg.arg1) {
					// On state 6 two bytes are written to the printer before the success toast;
					// state 4 only shows the "lost" toast; other arg1 values do nothing.
					case 6:
						pl.write(new byte[] { 0x1b, 0x2b });

						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.str_succonnect), Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.str_lose),
								Toast.LENGTH_SHORT).show();
						break;

					}
					// Returning here keeps super.handleMessage from running a second time at the
					// bottom of the method.
					super.handleMessage(msg);
					return;

				case MESSAGE_WRITE:

					break;
				// 接收打印机返回的数据
				case MESSAGE_READ:
					byte[] readBuf = (byte[]) msg.obj;
					Log.i(TAG, "readBuf:" + readBuf[0]);
					// Only 0x13 sets the static PrintService.isFUll flag and only 0x11 clears it;
					// any other first byte leaves it unchanged.
					if (readBuf[0] == 0x13) {
						PrintService.isFUll = true;
					} else if (readBuf[0] == 0x11) {
						PrintService.isFUll = false;
					}

					break;

				}
				super.handleMessage(msg);
			}
		};

		// Receives device-discovery results; only what == 1 carries a Device in msg.obj.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					break;
				case 1:
					Device d = (Device) msg.obj;
					if (d != null) {
						// The shared list is created lazily, so the first discovered device also
						// allocates it.
						if (PrinterSettingActivity.deviceList == null) {
							PrinterSettingActivity.deviceList = new ArrayList<Device>();
						}
						// Deduplicates by address: a device reported twice by discovery is added
						// once.
						if (!checkData(PrinterSettingActivity.deviceList, d)) {
							PrinterSettingActivity.deviceList.add(d);
						}

					}
					break;
				}
			}
		};
		pl = PrinterClassFactory.create(0, MainActivity.this, mhandler,
				handler);
	}

	/**
	 * 检查重复元素
	 * 
	 * @param deviceList
	 * @param d
	 * @return
	 */
	private boolean checkData(List<Device> deviceList, Device d) {
		// Linear scan comparing deviceAddress with equals; true means an entry with that address
		// already exists.
		for (Device sub : deviceList) {
			if (sub.deviceAddress.equals(d.deviceAddress)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String data = intent.getStringExtra("push");
			// An intent carrying extra "push" equal to "push" selects tab 0, which refreshes it if
			// it is already selected.
			if (data != null && data.equals("push")) {
				setSelectTab4Main(0);

				TCAgent.onEvent(this, "点开推送消息");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The printer is disconnected before the superclass tears the activity down.
		pl.disconnect();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Back();
	}

	/**
	 * 返回键处理
	 */
	public void Back() {
		ActivityUtil.doubleClickExit(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultlCode, Intent data) {
		super.onActivityResult(requestCode, resultlCode, data);
		// A successful result from any request except the printer request refreshes the fragment
		// of the current tab.
		if (resultlCode == RESULT_OK && requestCode != PrinterUtil.RequectPrinter) {
			mTab4Main.getFragment().refreshData();
		}
	}

	@Override
	public void initData() {
		mTab4Mains = NorrariaTab.initTabs4Main();
		// One column per tab keeps every tab in a single row.
		mGridView.setNumColumns(mTab4Mains.size());
		mIndexFragment = new NewOrderFragment();
		// The first tab's fragment is added eagerly and stored on the tab; other tabs get theirs
		// on first selection.
		FragmentUtil.addFragment(this, R.id.activity_main_container,
				mIndexFragment);
		mTab4Main = mTab4Mains.get(0);
		mTab4Main.setFragment(mIndexFragment);
		mGridAdapter4MainTab = new GridAdapter4MainTab(getApplicationContext(),
				mTab4Mains);
		mGridView.setAdapter(mGridAdapter4MainTab);
		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						setSelectTab4Main(position);
						postTab(position);
					}

				});

		AppUpdateUtil mAppUpdateUtil = AppUpdateUtil.getInstance(this);
		// needToast is cleared before the update check is started.
		mAppUpdateUtil.needToast = false;
		mAppUpdateUtil.checkNewAppVersion();
	}

	/**
	 * post底部Tab点击
	 * 
	 * @param position
	 */
	private void postTab(int position) {
		// Positions 0 to 3 log their tab label; any other position logs nothing.
		switch (position) {
		case 0:
			TCAgent.onEvent(this, "主框架tab点击", "新订单");
			break;
		case 1:
			TCAgent.onEvent(this, "主框架tab点击", "已确认订单");
			break;
		case 2:
			TCAgent.onEvent(this, "主框架tab点击", "历史订单");
			break;
		case 3:
			TCAgent.onEvent(this, "主框架tab点击", "更多");
			break;
		}
	}

	@Override
	public void initView() {
		mGridView = (GridView) findViewById(R.id.gridview_tab4main);
	}

	/**
	 * 设置选中底部Tab
	 * 
	 * @param position
	 */
	public void setSelectTab4Main(int position) {
		NorrariaTab tab4Main = mTab4Mains.get(position);
		NorrariaFragment fragment;
		// Tapping the current tab again only refreshes its fragment and leaves selection
		// untouched.
		if (tab4Main.isSelected()) { // 如果已经选中，则刷新页面
			tab4Main.getFragment().refreshData();
		} else {
			tab4Main.setSelected(true);
			fragment = tab4Main.getFragment();
			// A tab's fragment is created and added to the container once, then kept on the tab
			// and reused on later selections.
			if (fragment == null) {
				switch (position) {
				case 0:
					fragment = new NewOrderFragment();
					break;
				case 1:
					fragment = new ConfirmOrderFragment();
					break;
				case 2:
					fragment = new HistoryOrderFragment();
					break;
				case 3: {
					mUserFragment = new MoreFragment();
					fragment = mUserFragment;

					break;
				}
				}
				tab4Main.setFragment(fragment);
				FragmentUtil.addFragment(this, R.id.activity_main_container,
						fragment);
			} else {
				fragment.refreshData();
			}
			// The new fragment is shown before the previous one is hidden.
			FragmentUtil.showFragment(this, fragment);

			// hide之前的tab
			if (mTab4Main != null) {
				// The previous tab is hidden only if it is still selected.
				if (mTab4Main.isSelected()) {
					mTab4Main.setSelected(false);
					fragment = mTab4Main.getFragment();
					if (fragment != null)
						FragmentUtil.hideFragment(this, fragment);
				}
			}
			mTab4Main = tab4Main;
			// The adapter redraw makes the grid reflect the new selection.
			mGridAdapter4MainTab.notifyDataSetChanged();
		}

	}
}

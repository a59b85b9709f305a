/*
 * Robolectric tests of the Bluetooth receipt printer: the settings screen that turns Bluetooth on,
 * lists bonded devices and connects one, and the print buttons on the order tabs and the order
 * detail screen. Each test first empties PrinterClass.received, saves a login and opens
 * MainActivity, and every print goes through the static MainActivity.pl. The helpers drive the
 * main looper in two ways. until advances its clock, for screens that poll on a delay, while
 * waitFor only runs what is already due. row waits for the shown order list to load. Tests that
 * expect output call connect first, so the buffer then holds only the receipt bytes.
 */
package com.norraria.shopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.shopper.activity.MainActivity;
import com.norraria.shopper.activity.OrderDetailActivity;
import com.norraria.shopper.activity.PrinterSettingActivity;
import com.zkc.helper.printer.PrinterClass;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

public class PrinterTest extends ServerTest {

	/**
	 * Given to the first bonded device that bluetooth() creates, so connect() and the
	 * stored-address check both refer to that device.
	 */
	private static final String ADDRESS = "00:11:22:33:44:55";
	private MainActivity main;

	@Before
	public void openMain() {
		// The buffer is static and outlives a test, so it is emptied here; the size checks then
		// count only this test's output.
		PrinterClass.received.reset();
		saveLogin();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Sets the default adapter's enabled flag and replaces its bonded devices with one per name.
	 * The first device gets ADDRESS and each later one a distinct address built from its index.
	 * The shadow is returned so a test can change the bonded set afterwards.
	 */
	private static ShadowBluetoothAdapter bluetooth(boolean on, String... names) {
		ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
		adapter.setEnabled(on);
		// A set keeps no order, which is why the scan test compares the listed names as a set.
		HashSet<BluetoothDevice> devices = new HashSet<BluetoothDevice>();
		for (int i = 0; i < names.length; i++) {
			BluetoothDevice device = ShadowBluetoothDevice.newInstance(i == 0 ? ADDRESS : "00:11:22:33:44:6" + i);
			shadowOf(device).setName(names[i]);
			devices.add(device);
		}
		adapter.setBondedDevices(devices);
		return adapter;
	}

	/** Runs the main looper with its clock, as the settings screen polls the printer every 30 ms. */
	private static void until(Callable<Boolean> condition) throws Exception {
		// Each round moves the looper clock on by 50 ms so delayed posts run, then sleeps 20 ms of
		// real time so background threads can progress. After 200 rounds it fails with "timed
		// out".
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static String received() {
		// Decoded as GBK so the receipt text can be matched against Chinese strings.
		return new String(PrinterClass.received.toByteArray(), Charset.forName("GBK"));
	}

	/**
	 * Depth-first search for the first view with this id that is actually shown. Several tabs can
	 * hold views with the same id, and only the visible one counts. Returns null when none
	 * matches.
	 */
	private static View shown(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shown(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Clicks the tab grid at index tab, passing the index as both position and id with no view.
	 */
	private void openTab(int tab) {
		((GridView) main.findViewById(R.id.gridview_tab4main)).performItemClick(null, tab, tab);
	}

	/** The row at position of the shown order list, once loaded. */
	private View row(int position) throws Exception {
		// A one-slot array lets the lambda hand the list it found back out.
		final ListView[] list = new ListView[1];
		waitFor(() -> {
			View pull = shown(main.getWindow().getDecorView(), R.id.fragment_pull_listview);
			list[0] = pull == null ? null : ((PullToRefreshListView) pull).getRefreshableView();
			// The count here is that of the wrapping adapter around the rows, so more than two
			// entries are needed before the list counts as loaded.
			return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 2;
		});
		// The position is taken in the wrapped adapter, so header views are not counted. A null
		// convertView makes a fresh row whose buttons act on that order.
		return ((HeaderViewListAdapter) list[0].getAdapter()).getWrappedAdapter().getView(position, null, list[0]);
	}

	/**
	 * Bonds the device at ADDRESS, connects the shared printer and runs queued main-looper work.
	 * It then empties the buffer so that bytes sent while connecting are not taken for receipt
	 * output.
	 */
	private void connect() throws Exception {
		bluetooth(true, "XP-58");
		MainActivity.pl.connect(ADDRESS);
		shadowOf(Looper.getMainLooper()).idle();
		PrinterClass.received.reset();
	}

	private PrinterSettingActivity settings() {
		return Robolectric.buildActivity(PrinterSettingActivity.class).setup().get();
	}

	@Test
	public void settingsTurnBluetoothOnAndScanListsBondedPrinters() throws Exception {
		bluetooth(false, "XP-58", "GP-5890");
		final PrinterSettingActivity activity = settings();
		until(() -> activity.findViewById(R.id.bt_not_open_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.bt_open_view).getVisibility());
		activity.findViewById(R.id.open_bt).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		until(() -> activity.findViewById(R.id.bt_open_view).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.scan_bt).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.printer_list);
		until(() -> list.getAdapter().getCount() == 2);
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_bt_name)).getText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("XP-58", "GP-5890")), names);
	}

	@Test
	public void tappingPrinterConnectsStoresAddressAndReturnsOk() throws Exception {
		bluetooth(true, "XP-58");
		ActivityController<PrinterSettingActivity> controller = Robolectric.buildActivity(PrinterSettingActivity.class).setup();
		final PrinterSettingActivity activity = controller.get();
		final ListView list = (ListView) activity.findViewById(R.id.printer_list);
		until(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// The screen must both finish and show the success toast, so the connection callback has
		// run before the result code and stored address are read.
		until(() -> activity.isFinishing() && "连接成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		SharedPreferences values = main.getSharedPreferences("norraria_values", Context.MODE_PRIVATE);
		assertEquals(ADDRESS, values.getString(PrinterSettingActivity.DeviceAddress, null));
		// State 3 is what the printer reports after this connect. It is asserted again after the
		// screen is reopened.
		assertEquals(3, MainActivity.pl.getState());
		// once closed, the screen stops polling and stores nothing more
		controller.destroy();
		// The address is removed before the clock advances 100 ms. If polling still ran, the
		// address would be written back and the null check would fail.
		values.edit().remove(PrinterSettingActivity.DeviceAddress).commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNull(values.getString(PrinterSettingActivity.DeviceAddress, null));
		// opened again while connected: lists the printer, keeps the connection and returns at once
		final PrinterSettingActivity again = settings();
		final ListView relisted = (ListView) again.findViewById(R.id.printer_list);
		waitFor(() -> relisted.getAdapter().getCount() == 1);
		assertTrue(again.isFinishing());
		assertEquals(3, MainActivity.pl.getState());
	}

	@Test
	public void failedConnectionToastsAndStaysOpen() throws Exception {
		ShadowBluetoothAdapter adapter = bluetooth(true, "XP-58");
		final PrinterSettingActivity activity = settings();
		final ListView list = (ListView) activity.findViewById(R.id.printer_list);
		until(() -> list.getAdapter().getCount() == 1);
		// The bonded set is emptied after the list has loaded, so the tap targets a device that is
		// no longer bonded and the connection fails.
		adapter.setBondedDevices(new HashSet<BluetoothDevice>());
		list.performItemClick(null, 0, 0);
		until(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// reported once, then the printer is idle
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(0, MainActivity.pl.getState());
	}

	/**
	 * Consumes the next activity started from from, so repeated calls each check a new start.
	 */
	private void assertOpensSettings(Activity from) {
		assertEquals(PrinterSettingActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void printingWithoutPrinterOpensSettingsAndPrintsNothing() throws Exception {
		// No printer is connected, so every print path below must open the settings screen
		// instead.
		row(0).findViewById(R.id.new_order_confirm_print).performClick();
		assertOpensSettings(main);
		openTab(1);
		View confirmed = row(0);
		confirmed.findViewById(R.id.confirm_order_print).performClick();
		assertOpensSettings(main);
		confirmed.findViewById(R.id.item_order_view).performClick();
		// The detail intent is discarded so that the next assertOpensSettings(main) does not see
		// it. The detail screen is built on its own below.
		shadowOf(main).getNextStartedActivity();
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
		detail.findViewById(R.id.order_detail_print).performClick();
		assertOpensSettings(detail);
		openTab(2);
		row(0).findViewById(R.id.item_order_view).performClick();
		assertOpensSettings(main);
		// None of the four paths sent a byte.
		assertEquals(0, PrinterClass.received.size());
	}

	@Test
	public void printingOneOrderSendsReceiptAsGbkText() throws Exception {
		connect();
		openTab(1);
		row(1).findViewById(R.id.confirm_order_print).performClick();
		byte[] bytes = PrinterClass.received.toByteArray();
		// The first 12 bytes are the command prefix sent ahead of the text, compared as a decimal
		// list.
		assertEquals("[27, 77, 0, 27, 69, 1, 27, 97, 1, 29, 33, 17]", Arrays.toString(Arrays.copyOf(bytes, 12)));
		String text = received();
		// Item and total lines are matched with their spacing, so the column padding of the
		// receipt is checked too.
		for (String s : new String[] { "**美味速递**", "张记小厨", "2025-06-02 12:30", "下单时间2025-06-02 18:10:00",
				"麻婆豆腐        1   18.0  18.0 ", "共计                     18.0", "运费                      5.0",
				"折扣信息                  0.0", "折后合计23.0", "地址：北京市东城区东直门南大街11号中汇广场B座801",
				"电话：15833334444", "收货人：张先生", "支付方式：微信支付", "备注：请送到前台" }) {
			assertTrue(s, text.contains(s));
		}
	}

	@Test
	public void printOnConfirmedTabPrintsEachSelectedOrder() throws Exception {
		connect();
		openTab(1);
		// Only waits for the list to load, so that print-all is tapped with nothing selected.
		row(0);
		main.findViewById(R.id.fragment_order_print_all).performClick();
		assertEquals("请先选择再打印", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PrinterClass.received.size());
		row(0).findViewById(R.id.item_order_select).performClick();
		row(2).findViewById(R.id.item_order_select).performClick();
		main.findViewById(R.id.fragment_order_print_all).performClick();
		String text = received();
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
		// number of headers. Two receipts give three pieces.
		assertEquals(2, text.split("美味速递", -1).length - 1);
		// Rows 0 and 2 were selected, so only their customers appear and the customer of row 1
		// must not.
		assertTrue(text.contains("收货人：赵女士") && text.contains("收货人：李女士") && !text.contains("收货人：张先生"));
	}

	@Test
	public void tappingHistoryRowPrintsIt() throws Exception {
		connect();
		openTab(2);
		row(2).findViewById(R.id.item_order_view).performClick();
		assertTrue(received().contains("收货人：张先生"));
	}
}

/*
 * Tests the order screens of MainActivity and OrderDetailActivity against the test server, whose
 * orders depend on the store id and are checked by id. Helpers find the visible list in a tab
 * container, count or scroll its rows, and join texts or visibility letters into one string so a
 * single assertEquals covers many views. They also simulate pull-to-refresh by setting
 * PullToRefreshBase's private mode and calling its listener through reflection. Every request is
 * asynchronous, so tests wait on row counts, toasts, finishing activities or the server's command
 * log instead of asserting right after a click. The fields controller, main and started hold the
 * activity under test and the last started intent, which the helpers share.
 */
package com.norraria.shopper;

import static com.norraria.shopper.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.shopper.activity.MainActivity;
import com.norraria.shopper.activity.OrderDetailActivity;
import com.norraria.shopper.constant.HttpStringConstant;
import com.norraria.shopper.factory.UserFactory;
import com.zkc.helper.printer.PrinterClass;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends ServerTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * The intent that opened the last detail screen, kept so a result can be delivered back to
	 * main for it.
	 */
	private Intent started;

	/**
	 * Saves a login and sets its store id, which decides the orders the server returns. It then
	 * builds MainActivity and waits for the first load of the new-orders list.
	 */
	private MainActivity open(String storeId) throws Exception {
		saveLogin();
		UserFactory.currentUser.setStoreId(storeId);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// rows gives -1 until an adapter is set, so > 0 waits for a loaded, non-empty first page.
		waitFor(() -> rows(new_container) > 0);
		return main;
	}

	private void tab(int grid, int position) {
		GridView view = (GridView) main.findViewById(grid);
		view.performItemClick(view.getChildAt(position), position, position);
		shadowOf(main.getMainLooper()).idle();
	}

	/** The list shown in the container (history holds one list per sub-tab). */
	private PullToRefreshListView list(int container) {
		ViewGroup group = (ViewGroup) main.findViewById(container);
		// The loop has no end condition; it returns at the first visible child, which the caller
		// expects to exist.
		for (int i = 0; ; i++) {
			if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (PullToRefreshListView) group.getChildAt(i).findViewById(fragment_pull_listview);
			}
		}
	}

	private int rows(int container) {
		ListView lv = list(container).getRefreshableView();
		// -1 means no adapter yet. Otherwise the count comes from the wrapped adapter, because the
		// HeaderViewListAdapter count also includes header and footer rows.
		return lv.getAdapter() == null ? -1 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Scrolls to the row and returns its view. */
	private View row(int container, int position) {
		ListView lv = list(container).getRefreshableView();
		// setSelection takes a position that includes headers, so the header count is added.
		lv.setSelection(position + lv.getHeaderViewsCount());
		shadowOf(main.getMainLooper()).idle();
		// getChildAt indexes only the visible children. With one header, row 5 is selected at
		// position 6, and if the first visible position is 6 the row is child 0.
		return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** A row view bound by the adapter, without running the looper. */
	private View bound(int container, int position) {
		ListView lv = list(container).getRefreshableView();
		// Binds a fresh view straight from the wrapped adapter, with no recycling and no looper
		// run. This lets two rows be clicked before either reply is processed.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(position, null, lv);
	}

	/** The texts of the views, joined with "|". */
	private static String texts(View root, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// The separator is added only when the builder is already non-empty, so an empty first
			// text drops a separator: texts "" and "a" give "a".
			s.append(s.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
		}
		return s.toString();
	}

	/** One letter per view: V visible, I invisible, G gone. */
	private static String shown(View root, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// VISIBLE, INVISIBLE and GONE are 0, 4 and 8, so dividing by 4 gives 0, 1 or 2 as the
			// index into VIG.
			s.append("VIG".charAt(root.findViewById(id).getVisibility() / 4));
		}
		return s.toString();
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private int listCalls() {
		// Counts order list requests in the server's command log; tests compare counts before and
		// after an action to see whether it reloaded.
		return (int) server.commands.stream().filter("merchant.orderList"::equals).count();
	}

	/** Ends a drag as the view does: current mode, refreshing state, then the fragment's listener. */
	@SuppressWarnings("unchecked")
	private void pull(int container, Mode mode) throws Exception {
		// The mode decides whether the listener loads the next page or reloads from the start.
		// setRefreshing(false) puts the view into its refreshing state without scrolling before
		// the listener is called.
		PullToRefreshListView view = list(container);
		// Both fields are private in PullToRefreshBase, so reflection is the only way in from
		// here.
		Field current = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		current.setAccessible(true);
		listener.setAccessible(true);
		current.set(view, mode);
		view.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(view)).onRefresh(view);
	}

	private String toastAfter(int container, int position, int button) throws Exception {
		// Reset so that a toast from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		row(container, position).findViewById(button).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the row, opens the detail it asks for and waits for the server's copy of the order. */
	private OrderDetailActivity detail(int container, int position) throws Exception {
		row(container, position).findViewById(item_order_view).performClick();
		started = shadowOf(main).getNextStartedActivity();
		OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, started).setup().get();
		// Pay time stays empty until the server's order detail arrives, so its text serves as the
		// wait condition.
		waitFor(() -> texts(root(activity), order_detail_paytime).length() > 0);
		return activity;
	}

	private static void act(OrderDetailActivity detail, int button) throws Exception {
		detail.findViewById(button).performClick();
		// Every detail action is expected to finish the screen with RESULT_OK, and the tests later
		// deliver that result to main.
		waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	@Test
	public void mainTabsShowOneScreenReloadAndExitOnSecondBack() throws Exception {
		open("1");
		ViewGroup grid = (ViewGroup) main.findViewById(gridview_tab4main);
		StringBuilder titles = new StringBuilder();
		// Collects the four tab titles, each followed by a space.
		for (int i = 0; i < 4; i++) {
			titles.append(texts(grid.getChildAt(i), item_tab4main_title)).append(' ');
		}
		assertEquals("新订单 已确认订单 历史订单 更多 ", titles.toString());
		tab(gridview_tab4main, 1);
		TextView confirmTitle = (TextView) grid.getChildAt(1).findViewById(item_tab4main_title);
		// The selected tab's title turns to the orange rgb(0xFF, 0x79, 0).
		assertEquals(Color.rgb(0xFF, 0x79, 0), confirmTitle.getCurrentTextColor());
		// hide and show act on each fragment's whole view
		View newView = (View) main.findViewById(new_container).getParent().getParent();
		View confirmView = (View) main.findViewById(confirm_container).getParent().getParent();
		assertEquals(View.GONE, newView.getVisibility());
		assertEquals(View.VISIBLE, confirmView.getVisibility());
		assertEquals("已确认订单", texts(confirmView, textview_activity_title));
		waitFor(() -> rows(confirm_container) == 5);

		// Tapping the tab that is already selected sends exactly one more list request, so
		// reselecting reloads.
		int calls = listCalls();
		tab(gridview_tab4main, 1);
		waitFor(() -> listCalls() == calls + 1);

		// A new intent with the push extra switches back to new orders and reloads them, the
		// second extra request.
		controller.newIntent(new Intent(main, MainActivity.class).putExtra("push", "push"));
		shadowOf(main.getMainLooper()).idle();
		assertEquals(View.VISIBLE, newView.getVisibility());
		assertEquals(View.GONE, confirmView.getVisibility());
		waitFor(() -> listCalls() == calls + 2);
		tab(gridview_tab4main, 2);
		tab(gridview_tab4main, 3);
		// The More tab has no back view anywhere in the hierarchy.
		assertNull(main.findViewById(activity_back));

		// The first back only shows a toast; the second finishes the activity.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void newOrdersShowFieldsPageUpToLastAndReloadOnPullDown() throws Exception {
		open("1");
		// The first page holds 10 rows. Store 1 has 12 new orders, so the next pull from the end
		// adds 2.
		assertEquals(10, rows(new_container));
		assertEquals("57.0|北京市朝阳区建国路88号SOHO现代城A座1203|王先生|13911112222|支付宝支付|少放辣，谢谢",
				texts(row(new_container, 0), item_order_money, item_order_address, item_order_person_name,
						item_order_phone_num, item_order_pay_method, item_order_extroinfo));
		ViewGroup products = (ViewGroup) row(new_container, 0).findViewById(item_order_products);
		// Each product line reads name*quantity, one child view per product.
		assertEquals("宫保鸡丁*1|酸辣汤*2", texts(products.getChildAt(0), item_text) + "|" + texts(products.getChildAt(1), item_text));
		// The empty text stays blank while the list has rows.
		assertEquals("", texts(main.findViewById(new_container), list_empty));

		pull(new_container, Mode.PULL_FROM_END);
		waitFor(() -> rows(new_container) == 12);
		int calls = listCalls();
		// With all 12 shown, pulling from the end sends no request. The toast appears after one
		// millisecond of looper time, and the spinner has already stopped.
		pull(new_container, Mode.PULL_FROM_END);
		shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals("已经是最后一条数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(calls, listCalls());
		assertFalse(list(new_container).isRefreshing());

		// pulling down starts the pages over
		pull(new_container, Mode.PULL_FROM_START);
		waitFor(() -> rows(new_container) == 10);
		pull(new_container, Mode.PULL_FROM_END);
		waitFor(() -> rows(new_container) == 12);

		// a failed reload stops the spinner and says why
		HttpStringConstant.apiUrl = server.apiUrl().replace("api", "none");
		pull(new_container, Mode.PULL_FROM_START);
		waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(list(new_container).isRefreshing());
	}

	@Test
	public void newOrderConfirmRefuseRemoveRowAndServerRefusalKeepsIt() throws Exception {
		// Two main screens for the same store: other keeps its first list with order 112 on top,
		// for the refusal at the end.
		MainActivity other = open("1");
		open("1");
		// Row 0 is order 112 and row 1 is order 111, so confirming and then refusing row 0 each
		// remove the top row.
		assertEquals("已确认该订单", toastAfter(new_container, 0, new_order_confirm));
		assertEquals("processing_receive", server.orderStatus(112));
		assertEquals(9, rows(new_container));
		assertEquals("已拒绝该订单", toastAfter(new_container, 0, new_order_refuse));
		assertEquals("canceled", server.orderStatus(111));
		assertEquals(8, rows(new_container));
		// two rows answered before either reply: each reply removes its own row
		ShadowToast.reset();
		// Starting from 8 rows, ending at 6 shows each reply removed the row it belonged to, not
		// whichever row sat at position 0 when the reply came.
		bound(new_container, 0).findViewById(new_order_confirm).performClick();
		bound(new_container, 1).findViewById(new_order_refuse).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(6, rows(new_container));

		// other still shows order 112. Refusing it is turned down because it was already
		// confirmed, its status stays processing_receive, and all 10 rows remain.
		main = other;
		assertEquals("订单状态已改变", toastAfter(new_container, 0, new_order_refuse));
		assertEquals("processing_receive", server.orderStatus(112));
		assertEquals(10, rows(new_container));
	}

	@Test
	public void newOrdersOfAnotherStoreShowEmptyTextOnceAllAreRefused() throws Exception {
		// Store 2 has a single new order.
		open("2");
		assertEquals(1, rows(new_container));
		assertEquals("已拒绝该订单", toastAfter(new_container, 0, new_order_refuse));
		// After the refusal removed the only row, a reload from the start brings back no orders,
		// and the empty text appears.
		pull(new_container, Mode.PULL_FROM_START);
		waitFor(() -> !texts(main.findViewById(new_container), list_empty).isEmpty());
		assertEquals(0, rows(new_container));
		assertEquals("暂无新订单", texts(main.findViewById(new_container), list_empty));
	}

	/** The check marks of the confirmed rows, 1 for checked. */
	private String checks() {
		// One digit per confirmed row, reading each row after scrolling it into view.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows(confirm_container); i++) {
			ImageView icon = (ImageView) row(confirm_container, i).findViewById(item_order_select);
			s.append(shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.state_checked ? 1 : 0);
		}
		return s.toString();
	}

	@Test
	public void confirmedOrdersSelectAndAnswerRefunds() throws Exception {
		open("1");
		tab(gridview_tab4main, 1);
		waitFor(() -> rows(confirm_container) == 5);
		// Tapping the check of row 1 toggles only that row.
		row(confirm_container, 1).findViewById(item_order_select).performClick();
		assertEquals("01000", checks());
		TextView all = (TextView) main.findViewById(fragment_order_select_all);
		// Select-all switches its own label between the two texts and sets every row the same way.
		all.performClick();
		assertEquals("全不选", all.getText().toString());
		assertEquals("11111", checks());
		all.performClick();
		assertEquals("全选", all.getText().toString());
		assertEquals("00000", checks());
		// A third tap leaves all five rows selected before the refunds are answered.
		all.performClick();

		int[] buttons = {confirm_order_print, confirm_order_refund_agree, confirm_order_refund_refuse};
		// Row 0, a plain confirmed order, shows only print. Row 3, awaiting a refund answer, hides
		// print and shows agree and refuse.
		assertEquals("VII", shown(row(confirm_container, 0), buttons));
		assertEquals("GVV", shown(row(confirm_container, 3), buttons));
		// both answered before either reply: each reply removes its own row
		ShadowToast.reset();
		// Row 3 is order 117 and row 4 is order 116; 5 rows minus the two answered leave 3.
		bound(confirm_container, 3).findViewById(confirm_order_refund_agree).performClick();
		bound(confirm_container, 4).findViewById(confirm_order_refund_refuse).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast("已同意退款") && ShadowToast.showedToast("已拒绝付款"));
		assertEquals("refund", server.orderStatus(117));
		assertEquals("refund_failure", server.orderStatus(116));
		assertEquals(3, rows(confirm_container));
		// the answered orders left the selection too
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
		MainActivity.pl.connect("00:11:22:33:44:55");
		shadowOf(main.getMainLooper()).idle();
		// Reset so that only the bytes from print-all are counted.
		PrinterClass.received.reset();
		main.findViewById(fragment_order_print_all).performClick();
		// The output is decoded as GBK, and each receipt carries the marker text once. Splitting
		// with limit -1 gives one piece more than the receipts, so the result is 3: the rows left
		// after the refunds, all still selected.
		assertEquals(3, new String(PrinterClass.received.toByteArray(), "GBK").split("美味速递", -1).length - 1);
	}

	@Test
	public void historySubTabsShowOneListEach() throws Exception {
		open("1");
		tab(gridview_tab4main, 2);
		ViewGroup types = (ViewGroup) main.findViewById(gridview_tab4history);
		String[] titles = {"已完成订单", "拒绝退款订单", "已退款订单"};
		String[] first = {"33.0元", "95.0元", "45.0元"};
		int[] counts = {3, 2, 2};
		// history_container gains one list per sub-tab opened, and only the current one is
		// visible.
		ViewGroup lists = (ViewGroup) main.findViewById(history_container);
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], texts(types.getChildAt(i), item_order_type_name));
			tab(gridview_tab4history, i);
			int count = counts[i];
			waitFor(() -> rows(history_container) == count);
			assertEquals(first[i], texts(row(history_container, 0), item_order_money));
			// After i + 1 sub-tabs, the container holds i + 1 lists, and only the one at index i
			// is visible.
			assertEquals(i + 1, lists.getChildCount());
			for (int j = 0; j <= i; j++) {
				assertEquals(i == j ? View.VISIBLE : View.GONE, lists.getChildAt(j).getVisibility());
			}
		}
	}

	@Test
	public void newOrderDetailConfirmsOrRefusesAndMainReloads() throws Exception {
		open("1");
		OrderDetailActivity detail = detail(new_container, 0);
		assertEquals("新订单(未确认)|2506030112|57.0", texts(root(detail), order_detail_state, order_detail_orderno,
				activity_order_detail_money));
		assertEquals(2, ((ViewGroup) detail.findViewById(activity_order_detail_products)).getChildCount());
		// A new order shows the button bar with confirm, confirm-and-print and refuse, and hides
		// print and the refund reason.
		assertEquals("VVVVGG", shown(root(detail), order_detail_buttons, order_detail_confirm, order_detail_confirm_print,
				order_detail_refuse, order_detail_print, order_detail_refund_reason_view));
		act(detail, order_detail_confirm);
		assertEquals("processing_receive", server.orderStatus(112));

		int calls = listCalls();
		// Delivering RESULT_OK for the detail's intent makes main reload: one more list request,
		// 10 rows again, and a different order on top now that 112 is confirmed.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
		waitFor(() -> listCalls() == calls + 1 && rows(new_container) == 10
				&& "赵女士".equals(texts(row(new_container, 0), item_order_person_name)));

		// The new top row is order 111, which the refusal cancels.
		act(detail(new_container, 0), order_detail_refuse);
		assertEquals("canceled", server.orderStatus(111));
	}

	@Test
	public void confirmedOrderDetailShowsStateAndAnswersRefunds() throws Exception {
		open("1");
		tab(gridview_tab4main, 1);
		waitFor(() -> rows(confirm_container) == 5);
		OrderDetailActivity detail = detail(confirm_container, 0);
		assertEquals("2025-06-02 18:22:30", texts(root(detail), order_detail_confirm_time));
		int[] views = {order_detail_confirm_time_view, order_detail_refund_time_view, order_detail_print,
				order_detail_confirm, order_detail_agree_refund, order_detail_refuse_refund};
		// A plain confirmed order shows its confirm time and print, and hides the refund time and
		// every action.
		assertEquals("VGVGGG", shown(root(detail), views));

		detail = detail(confirm_container, 3);
		assertEquals("等待时间太长，不想要了|2025-06-02 13:40:00", texts(root(detail), order_detail_refund_reason,
				order_detail_refund_time));
		// An order awaiting a refund answer shows the refund time and both answers, and hides the
		// confirm time, print and confirm.
		assertEquals("GVGGVV", shown(root(detail), views));
		act(detail, order_detail_agree_refund);
		assertEquals("refund", server.orderStatus(117));
		act(detail(confirm_container, 4), order_detail_refuse_refund);
		assertEquals("refund_failure", server.orderStatus(116));
	}
}

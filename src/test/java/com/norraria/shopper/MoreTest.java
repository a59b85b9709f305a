/*
 * Exercises the More tab of the main screen and the screens it opens: the shop name and version
 * text, the activity each row launches, logout and the phone prefill after it, the notification
 * switches, the quiet-window hour picker and the feedback title. Settings are checked twice, on
 * screen through the drawable or text shown and in ValueStorage, so each assertion pins the stored
 * value as well as the view. Popups are found through the shadow application's latest popup
 * window, and each drawable through the resource it was created from.
 */
package com.norraria.shopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norraria.shopper.activity.FeedBackActivity;
import com.norraria.shopper.activity.LoginActivity;
import com.norraria.shopper.activity.MainActivity;
import com.norraria.shopper.activity.NotificationSettingActivity;
import com.norraria.shopper.activity.PrinterSettingActivity;
import com.norraria.shopper.activity.ShopQrActivity;
import com.norraria.shopper.activity.SplashActivity;
import com.norraria.shopper.db.UserDBAction;
import com.norraria.shopper.factory.UserFactory;
import com.norraria.shopper.util.ValueStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends ServerTest {

	/**
	 * Saves a login before building MainActivity, then taps the fourth tab (position 3). It idles
	 * the main looper so work queued by the tab switch has run before any view is looked up.
	 */
	private MainActivity openMoreTab() {
		saveLogin();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView tabs = (GridView) main.findViewById(R.id.gridview_tab4main);
		tabs.performItemClick(tabs.getChildAt(3), 3, 3);
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Each call consumes one started intent from the shadow, so successive rows are checked in the
	 * order they were clicked.
	 */
	private String opened(MainActivity main, int row) {
		main.findViewById(row).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void moreTabShowsShopAndVersionAndOpensItsScreens() throws Exception {
		MainActivity main = openMoreTab();
		assertEquals("张记小厨", text(main, R.id.shop_name));
		// The expected text is built from the installed package's versionName, so the assertion
		// holds for whatever version the build carries.
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		assertEquals("当前版本(" + version + ")", text(main, R.id.setting_version));
		assertEquals(NotificationSettingActivity.class.getName(), opened(main, R.id.more_notification));
		assertEquals(PrinterSettingActivity.class.getName(), opened(main, R.id.more_printer));
		assertEquals(FeedBackActivity.class.getName(), opened(main, R.id.more_suggest));
		assertEquals(ShopQrActivity.class.getName(), opened(main, R.id.more_shop_qr));
		main.findViewById(R.id.more_contact_us).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// The contact row starts a call intent with a tel: URI instead of opening a screen of the
		// app.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void logoutKeepsMerchantButNotCurrentAndNextStartPrefillsPhone() {
		MainActivity main = openMoreTab();
		// PostToken is set to true first so the logout can be seen to reset it.
		ValueStorage.put(UserFactory.PostToken, true);
		main.findViewById(R.id.more_logout).performClick();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Read with a default of true, so only a stored false passes.
		assertFalse(ValueStorage.getBoolean(UserFactory.PostToken, true));
		assertFalse(UserFactory.hasLogin());
		UserDBAction db = UserDBAction.getUserDBAction(main);
		// The current user is cleared, but the saved account row stays and still holds the phone
		// number the next start uses.
		assertNull(db.getCurrentUser());
		assertEquals("13800138000", db.getAllUserInfos().get(0).getPhoneNum());

		// The Application's onCreate is run again before the splash is built, as on a fresh start.
		RuntimeEnvironment.getApplication().onCreate();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Built from the splash's own intent, so the login screen starts exactly as the splash
		// launched it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("13800138000", ((EditText) login.findViewById(R.id.login_phone_num)).getText().toString());
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, so tests can compare
	 * which icon is showing.
	 */
	private static int shown(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private NotificationSettingActivity openSettings() {
		return Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
	}

	@Test
	public void notificationDefaultsAreStoredAndSwitchesFlip() {
		NotificationSettingActivity activity = openSettings();
		// A fresh screen shows vibration and sound on, the quiet window off, and the hours 23:00
		// to 9:00.
		assertEquals(R.drawable.state_checked, shown(activity, R.id.notification_vibration_state));
		assertEquals(R.drawable.state_checked, shown(activity, R.id.notification_sound_state));
		assertEquals(R.drawable.notification_close, shown(activity, R.id.notification_time_state));
		assertEquals("23:00", text(activity, R.id.notification_time_start));
		assertEquals("9:00", text(activity, R.id.notification_time_end));
		// Opening the screen has already stored these defaults; each read passes the opposite
		// default, so only a written value can satisfy it.
		assertTrue(ValueStorage.getBoolean(NotificationSettingActivity.VibraState, false));
		assertTrue(ValueStorage.getBoolean(NotificationSettingActivity.SoundState, false));
		assertFalse(ValueStorage.getBoolean(NotificationSettingActivity.TimeState, true));
		assertEquals(23, ValueStorage.getInt(NotificationSettingActivity.StartTime, 0));
		assertEquals(9, ValueStorage.getInt(NotificationSettingActivity.EndTime, 0));

		// With the quiet window off, tapping either hour only toasts, which gives two toasts and
		// no popup at all.
		activity.findViewById(R.id.notification_time_start).performClick();
		activity.findViewById(R.id.notification_time_end).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请先开启防打扰", ShadowToast.getTextOfLatestToast());
		assertNull(latestPopup());

		// One tap each flips all three switches, and every new state is both drawn and stored.
		activity.findViewById(R.id.notification_vibration_state).performClick();
		activity.findViewById(R.id.notification_sound_state).performClick();
		activity.findViewById(R.id.notification_time_state).performClick();
		assertEquals(R.drawable.state_check_not, shown(activity, R.id.notification_vibration_state));
		assertEquals(R.drawable.state_check_not, shown(activity, R.id.notification_sound_state));
		assertEquals(R.drawable.notification_open, shown(activity, R.id.notification_time_state));
		assertFalse(ValueStorage.getBoolean(NotificationSettingActivity.VibraState, true));
		assertFalse(ValueStorage.getBoolean(NotificationSettingActivity.SoundState, true));
		assertTrue(ValueStorage.getBoolean(NotificationSettingActivity.TimeState, false));
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Taps one of the two hour views, checks that the popup list and the shade behind it appear,
	 * picks the row at index hour, and checks that both close again. It returns the popup so the
	 * caller can inspect its list.
	 */
	private PopupWindow pickHour(NotificationSettingActivity activity, int time, int hour) {
		activity.findViewById(time).performClick();
		PopupWindow pop = latestPopup();
		assertTrue(pop.isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.times_view).getVisibility());
		ListView hours = (ListView) pop.getContentView().findViewById(R.id.pop_listview_times);
		hours.performItemClick(null, hour, 0);
		assertFalse(pop.isShowing());
		assertEquals(View.GONE, activity.findViewById(R.id.times_view).getVisibility());
		return pop;
	}

	@Test
	public void quietWindowHoursAreChosenFromListAndShownOnReopen() {
		NotificationSettingActivity activity = openSettings();
		// The quiet window is switched on first, since the hour views only toast while it is off.
		// Sound is turned off so that the reopen at the end shows unrelated switches persist.
		activity.findViewById(R.id.notification_time_state).performClick();
		activity.findViewById(R.id.notification_sound_state).performClick();
		ListView hours = (ListView) pickHour(activity, R.id.notification_time_start, 6)
				.getContentView().findViewById(R.id.pop_listview_times);
		// The list has 24 rows, one per hour, labelled from 0:00 to 23:00 with no leading zero.
		assertEquals(24, hours.getAdapter().getCount());
		assertEquals("0:00", ((TextView) hours.getAdapter().getView(0, null, hours)).getText().toString());
		assertEquals("23:00", ((TextView) hours.getAdapter().getView(23, null, hours)).getText().toString());
		assertEquals("6:00", text(activity, R.id.notification_time_start));
		pickHour(activity, R.id.notification_time_end, 0);
		assertEquals("0:00", text(activity, R.id.notification_time_end));
		// Hours are stored as plain ints. The -1 default proves they were written, and the end
		// value 0 shows midnight is kept as 0.
		assertEquals(6, ValueStorage.getInt(NotificationSettingActivity.StartTime, -1));
		assertEquals(0, ValueStorage.getInt(NotificationSettingActivity.EndTime, -1));

		// tapping the shade closes the list without a choice
		activity.findViewById(R.id.notification_time_start).performClick();
		// Clicking the shade closes the popup, and the start hour stays at its earlier 6:00.
		activity.findViewById(R.id.times_view).performClick();
		assertFalse(latestPopup().isShowing());
		assertEquals("6:00", text(activity, R.id.notification_time_start));

		// A second activity reads everything back from storage, so it must show the switches and
		// hours the first one left.
		NotificationSettingActivity again = openSettings();
		assertEquals(R.drawable.notification_open, shown(again, R.id.notification_time_state));
		assertEquals(R.drawable.state_check_not, shown(again, R.id.notification_sound_state));
		assertEquals(R.drawable.state_checked, shown(again, R.id.notification_vibration_state));
		assertEquals("6:00", text(again, R.id.notification_time_start));
		assertEquals("0:00", text(again, R.id.notification_time_end));
	}

	@Test
	public void feedbackOpensWithItsTitle() {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertEquals("意见反馈", text(activity, R.id.textview_activity_title));
	}
}

/*
 * Tests of push messages: registering the push token with the server, and the notification built
 * from a pushed message. Sound, vibration and a quiet window come from settings stored through
 * ValueStorage. push() broadcasts the message with the push library's action, runs the main looper
 * and expects exactly one posted notification. Tests change a setting, push again and inspect the
 * new notification.
 */
package com.norraria.shopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.norraria.shopper.activity.MainActivity;
import com.norraria.shopper.activity.NotificationSettingActivity;
import com.norraria.shopper.factory.UserFactory;
import com.norraria.shopper.receiver.MyPushMessageReceiver;
import com.norraria.shopper.util.ValueStorage;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PushTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Broadcasts a pushed message as the push service does and returns the notification it posts. */
	private Notification push(String text) {
		// setPackage limits delivery to this app's own receivers.
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra("message", text));
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// This stays at one even after several pushes in one test, so each message replaces the
		// previous notification instead of adding another.
		assertEquals(1, all.size());
		return all.get(0);
	}

	@Test
	public void postTokenWithoutTokenBindsAndSendsReceiversToken() throws Exception {
		// With no saved login, posting leaves MyPushMessageReceiver.token null. After saveLogin
		// the token reaches the server for user 1 and the PostToken flag is set.
		UserFactory.postToken();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(MyPushMessageReceiver.token);
		saveLogin();
		UserFactory.postToken();
		waitFor(() -> server.token(1) != null && ValueStorage.getBoolean(UserFactory.PostToken, false));
		assertEquals(MyPushMessageReceiver.token, server.token(1));
	}

	@Test
	public void messageNotifiesItsTextAndTapOpensNewOrderTab() throws Exception {
		saveLogin();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		GridView tabs = (GridView) main.get().findViewById(R.id.gridview_tab4main);
		// Switching to tab 2 first lets the tap on the notification prove that it selects tab 0.
		tabs.performItemClick(null, 2, 2);
		Notification n = push("您有一个新订单");
		assertEquals("您有一个新订单", n.extras.getString(Notification.EXTRA_TEXT));
		TextView text = (TextView) n.contentView.apply(app, null).findViewById(R.id.notification_text);
		assertEquals("您有一个新订单", text.getText().toString());
		n.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		// Hands the opened intent to the running MainActivity instead of building a new one.
		main.newIntent(opened);
		assertTrue(((NorrariaTab) tabs.getAdapter().getItem(0)).isSelected());
		assertFalse(((NorrariaTab) tabs.getAdapter().getItem(2)).isSelected());
	}

	@Test
	public void soundAndVibrationFollowTheirSettings() {
		Notification n = push("新订单");
		// The sound is the package's raw resource gf, and the next line checks that a resource
		// exists under that name.
		assertEquals("android.resource://com.norraria.shopper/raw/gf", n.sound.toString());
		assertEquals(R.raw.gf, app.getResources().getIdentifier("gf", "raw", app.getPackageName()));
		assertNotNull(n.vibrate);
		ValueStorage.put(NotificationSettingActivity.SoundState, false);
		n = push("新订单");
		assertNull(n.sound);
		assertNotNull(n.vibrate);
		ValueStorage.put(NotificationSettingActivity.SoundState, true);
		ValueStorage.put(NotificationSettingActivity.VibraState, false);
		n = push("新订单");
		assertNotNull(n.sound);
		assertNull(n.vibrate);
	}

	private boolean ringsWithQuietWindow(int start, int end) {
		ValueStorage.put(NotificationSettingActivity.StartTime, start);
		ValueStorage.put(NotificationSettingActivity.EndTime, end);
		Notification n = push("新订单");
		// The quiet window must silence sound and vibration together or neither of them.
		assertEquals(n.sound == null, n.vibrate == null);
		return n.sound != null;
	}

	@Test
	public void quietWindowSilencesTheCurrentHourAlsoAcrossMidnight() {
		// The window is built around the current hour so the test holds at any time of day.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		ValueStorage.put(NotificationSettingActivity.TimeState, true);
		// The window runs from this hour to the next, with % 24 wrapping at 23 to an end of 0.
		assertFalse(ringsWithQuietWindow(hour, (hour + 1) % 24));
		// wraps past midnight: start after end, and the current hour inside
		assertFalse(hour < 22 ? ringsWithQuietWindow(23, hour + 1) : ringsWithQuietWindow(hour, 1));
		// The window starts an hour later, so the current hour is outside it and the phone rings.
		// At hour 23 it runs from 0 to 1.
		assertTrue(ringsWithQuietWindow((hour + 1) % 24, (hour + 2) % 24));
	}
}

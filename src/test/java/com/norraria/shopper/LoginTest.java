/*
 * Checks the login path through the real activities under Robolectric against the test server. It
 * covers which screen the splash opens with and without a saved user, what a successful or
 * rejected login leaves behind, that bad input sends no request, and that an unreachable server
 * reaches onHttpFailed.
 */
package com.norraria.shopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.shopper.activity.LoginActivity;
import com.norraria.shopper.activity.MainActivity;
import com.norraria.shopper.activity.SplashActivity;
import com.norraria.shopper.db.UserDBAction;
import com.norraria.shopper.entity.UserInfo;
import com.norraria.shopper.factory.OrderFactory;
import com.norraria.shopper.factory.UserFactory;
import com.norraria.shopper.util.ValueStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

	/**
	 * Builds the activity through its full lifecycle and expects it to finish straight away. It
	 * returns the intent that the activity launched.
	 */
	private Intent startedBy(Class<? extends Activity> launcher) {
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherOpensLoginWithoutSavedUserAndMainWithOne() {
		assertEquals(LoginActivity.class.getName(), startedBy(SplashActivity.class).getComponent().getClassName());
		// After a login is saved, currentUser is set and the Application's onCreate is run again
		// before the splash is rebuilt; this second splash is expected to open MainActivity.
		saveLogin();
		UserFactory.currentUser = new UserInfo();
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(MainActivity.class.getName(), startedBy(SplashActivity.class).getComponent().getClassName());
	}

	/**
	 * Fills both fields and clicks login without waiting; callers wait on whatever result they
	 * need.
	 */
	private LoginActivity typeAndLogin(String phone, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_phone_num)).setText(phone);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login).performClick();
		return activity;
	}

	@Test
	public void loginSavesMerchantPostsTokenAndOpensMain() throws Exception {
		final LoginActivity activity = typeAndLogin("13800138000", "123456");
		// The wait needs three asynchronous effects together: the activity finishing, the server
		// holding a token for user 1, and PostToken stored as true.
		waitFor(() -> activity.isFinishing() && server.token(1) != null && ValueStorage.getBoolean(UserFactory.PostToken, false));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, UserDBAction.getUserDBAction(activity).getCurrentUser().getId());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndEnablesButton() throws Exception {
		final LoginActivity activity = typeAndLogin("13800138000", "654321");
		final Button login = (Button) activity.findViewById(R.id.login);
		// Checked straight after the click: the button is disabled while the request is pending,
		// and the next line waits for the failure to enable it again.
		assertFalse(login.isEnabled());
		waitFor(login::isEnabled);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(UserFactory.hasLogin());
	}

	@Test
	public void badPhoneAndEmptyPasswordSendNothing() {
		// Five digits fail the phone check before any request is made.
		typeAndLogin("12345", "123456");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		typeAndLogin("13800138000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// The server's command log is still empty, so both checks rejected the input without
		// contacting the server.
		assertTrue(server.commands.isEmpty());
	}

	@Test
	public void unreachableServerReachesOnHttpFailed() throws Exception {
		// With the server stopped, the request cannot connect, so only onHttpFailed can fill the
		// array.
		server.stop();
		// A one-element array lets the anonymous callback store a value that the lambda below can
		// read.
		final Object[] failed = new Object[1];
		new OrderFactory(new UIRequestDataCallBack() {
			public void onDBSuccess(int requestId, Object object) {
			}

			public void onHttpSuccess(int requestId, Object object) {
			}

			public void onHttpFailed(int requestId, Object object) {
				failed[0] = object;
			}
		}).getOrderDetail("1", 101);
		// Passes once any failure object arrives; its content is not checked.
		waitFor(() -> failed[0] != null);
	}
}

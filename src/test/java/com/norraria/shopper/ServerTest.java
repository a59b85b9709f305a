/*
 * Base class for the Robolectric tests. Before each test it starts a MerchantServer from the JSON
 * file and points HttpStringConstant.apiUrl at it. It also clears the static current user and push
 * token, which would otherwise carry over between tests. After each test it stops the server and
 * clears the UserDBAction singleton. Subclasses share saveLogin, which writes a user to the
 * database and makes it current, and waitFor, which runs the main looper while polling a
 * condition.
 */
package com.norraria.shopper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norraria.server.MerchantServer;
import com.norraria.shopper.constant.HttpStringConstant;
import com.norraria.shopper.db.UserDBAction;
import com.norraria.shopper.entity.UserInfo;
import com.norraria.shopper.factory.UserFactory;
import com.norraria.shopper.receiver.MyPushMessageReceiver;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the merchant server stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected MerchantServer server;

	@Before
	public void startServer() throws Exception {
		server = MerchantServer.start(0, new File("stubs/server/merchant.json"));
		// The API URL is read from the started server, so requests go to this test's instance.
		HttpStringConstant.apiUrl = server.apiUrl();
		// These statics survive from one test to the next, so each test starts logged out and with
		// no push token.
		UserFactory.currentUser = new UserInfo();
		MyPushMessageReceiver.token = null;
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// the DB singleton would keep this test's context for the next one
		Field dba = UserDBAction.class.getDeclaredField("dba");
		dba.setAccessible(true);
		// The private static field is nulled by reflection so the next getUserDBAction call builds
		// a fresh instance on the current application.
		dba.set(null, null);
	}

	/** Saves the stand-in's merchant as the current user, as a login does. */
	protected void saveLogin() {
		UserInfo user = new UserInfo();
		user.setId(1);
		user.setStoreId("1");
		user.setUserName("张记小厨");
		user.setPhoneNum("13800138000");
		user.setCurrentUser(1);
		// Id 1 and store id "1" are the ones the server data is looked up by, such as
		// server.token(1).
		UserDBAction.getUserDBAction(RuntimeEnvironment.getApplication()).insertUserInfo(user);
		UserFactory.currentUser = user;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			// idle() runs only what is already due and does not move the clock, so delayed posts
			// never run here. The 50 ms real sleeps give the server and background threads time to
			// answer.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}

/*
 * Drives the user and file request factories against the inherited test server and checks the
 * answers their callbacks hand back. The screen callback records the last result and whether it
 * failed. answer waits until a result arrives, prefixes a failure, and clears the result so the
 * next request can be awaited. Requests therefore run strictly one at a time, each followed by
 * answer before the next is sent.
 */
package com.norraria.shopper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.util.MD5Util;
import com.norraria.shopper.factory.FileFactory;
import com.norraria.shopper.factory.UserFactory;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

public class AccountTest extends ServerTest {

	private Object result;
	private boolean failed;
	private final UIRequestDataCallBack screen = new UIRequestDataCallBack() {
		public void onDBSuccess(int requestId, Object object) {
		}

		public void onHttpSuccess(int requestId, Object object) {
			failed = false;
			// A null success object becomes an empty string, because answer waits for a non-null
			// result and would otherwise never return.
			result = object == null ? "" : object;
		}

		public void onHttpFailed(int requestId, Object object) {
			failed = true;
			result = object;
		}
	};

	/** Waits for the screen's answer: the object handed on success, "失败：" and the message on failure. */
	private Object answer() throws Exception {
		waitFor(() -> result != null);
		Object answer = failed ? "失败：" + result : result;
		// Clearing re-arms the wait; without it the next call would return this same result at
		// once, before the next reply arrived.
		result = null;
		return answer;
	}

	@Test
	public void codeSetsForgottenPasswordAndAccountRequestsReachServer() throws Exception {
		UserFactory users = new UserFactory(screen);
		String phone = "13800138000", password = MD5Util.MD5String("654321");
		users.getPhoneSigNum(UserFactory.ForgetGetPhoneSig, phone);
		assertEquals("获取验证码成功，请注意查收", answer());
		// Appending 0 makes the code one digit longer than the one the server issued, so it cannot
		// match.
		users.forgetPassword(phone, password, server.code(phone) + "0");
		assertEquals("失败：验证码错误", answer());
		users.forgetPassword(phone, password, server.code(phone));
		assertEquals("设置新密码成功", answer());
		users.login(phone, password);
		assertEquals("登录成功", answer());
		users.changePassword(1, MD5Util.MD5String("123456"), MD5Util.MD5String("111111"));
		assertEquals("失败：原密码错误", answer());
		users.changePhoto(1, "photo.jpg");
		// The answer is only awaited here so the next request is not sent until this one has
		// finished.
		answer();
		users.getUserDetailInfo(1);
		answer();
		// The image URL is expected to be the server URL with its api segment replaced by
		// files/photo.jpg.
		assertEquals(server.apiUrl().replace("api", "files/photo.jpg"), UserFactory.currentUser.getImageUrl());
		users.logout(1);
		assertEquals("信息异常", answer());
	}

	@Test
	public void uploadedImageIsServedAtTheRelativePath() throws Exception {
		new FileFactory(screen).uploadImage(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), "photo.jpg");
		// The success answer is a relative path, which replaces api in the server URL to form the
		// download address.
		String path = (String) answer();
		try (InputStream in = new URL(server.apiUrl().replace("api", path)).openStream()) {
			Bitmap served = BitmapFactory.decodeStream(in);
			// Decoding the served bytes back to 30 by 20 shows the upload kept the image's
			// dimensions.
			assertEquals(30, served.getWidth());
			assertEquals(20, served.getHeight());
		}
	}
}

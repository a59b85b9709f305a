/*
 * Tests of the app version check and the APK download. MainActivity asks the server for the
 * version when it starts, and the More tab's version item asks again. A newer version from
 * server.version brings a dialog, which is forced when type is 1. Tapping update starts
 * DownLoadFileService, which shows a progress notification with id 6 and then starts the
 * installer. Tests set server.version before startMain, because the answer is read when the
 * activity starts.
 */
package com.norraria.shopper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.norraria.shopper.activity.MainActivity;
import com.norraria.shopper.service.DownLoadFileService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity startMain() {
		saveLogin();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void checkFromMoreTab(MainActivity activity) {
		((GridView) activity.findViewById(R.id.gridview_tab4main)).performItemClick(null, 3, 3);
		idle();
		activity.findViewById(R.id.more_appversion).performClick();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog dialog() throws Exception {
		// The dialog appears only after the server answers, so the test waits for it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void sameVersionIsQuietAtStartAndToastsFromMoreTab() throws Exception {
		MainActivity activity = startMain();
		// Waiting for the start-up check to reach the server means the toast count below covers
		// that check as well.
		waitFor(() -> server.commands.contains("contacts.getAppVersion"));
		checkFromMoreTab(activity);
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The start-up check with the same version toasted nothing, so the More tab's toast is the
		// only one.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionShowsOptionalOrForcedDialog() throws Exception {
		server.version.put("version", "1.1");
		startMain();
		AlertDialog optional = dialog();
		assertEquals("新版本:1.1", shadowOf(optional).getTitle());
		assertEquals("发现新版本.\n修复已知问题\n优化订单列表", shadowOf(optional).getMessage());
		assertTrue(shadowOf(optional).isCancelable());
		assertEquals("取消", optional.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(optional.isShowing());

		// Reset so dialog() waits for the second activity's dialog instead of returning the first
		// one.
		ShadowAlertDialog.reset();
		server.version.put("type", 1);
		startMain();
		AlertDialog forced = dialog();
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals("更新", forced.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// The forced dialog cannot be cancelled and hides its negative button.
		assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void failedCheckToastsOnlyFromMoreTab() throws Exception {
		// The server is stopped before MainActivity starts, so both the order list and the version
		// check fail.
		server.stop();
		checkFromMoreTab(startMain());
		// besides the order list's failure, only the More tab's check toasts
		waitFor(() -> ShadowToast.showedToast("获取更新失败") && ShadowToast.showedToast("网络连接失败，请检查网络"));
		// Exactly two toasts, so the start-up check failed without toasting.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	/** Taps 更新 on the optional dialog and returns the service intent it started. */
	private Intent tapUpdate() throws Exception {
		MainActivity activity = startMain();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Robolectric records the service start without running it, so tests build the service
		// from this intent themselves.
		return shadowOf(activity).getNextStartedService();
	}

	@Test
	public void updateDownloadsApkWithProgressNotificationAndAsksToInstall() throws Exception {
		server.version.put("version", "1.1");
		Intent service = tapUpdate();
		assertEquals(DownLoadFileService.class.getName(), service.getComponent().getClassName());
		// The APK URL is the server URL with /api replaced by the file path.
		assertEquals(server.apiUrl().replace("/api", "/files/shopper.apk"), service.getStringExtra(DownLoadFileService.ApkUrl));

		// The install intent checked below must point at this same file.
		File apk = new File(Environment.getExternalStorageDirectory(), "lelaishopper/apks/shopper.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[8000]); // a stale file is replaced, not taken as complete
		// Starts the service with flags 0 and start id 1.
		ServiceController<DownLoadFileService> controller = Robolectric.buildService(DownLoadFileService.class, service).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's content view is inflated with apply so its texts can be read at the
		// start, when progress is 0%.
		RemoteViews content = shadowOf(nm).getNotification(6).contentView;
		assertEquals(R.layout.view_app_update, content.getLayoutId());
		View view = content.apply(app, null);
		assertEquals("正在下载", ((TextView) view.findViewById(R.id.app_update_text)).getText().toString());
		assertEquals("0%", ((TextView) view.findViewById(R.id.app_update_progress)).getText().toString());

		// peek leaves the intent in place, so the next line can take it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The file now matches the server's APK, so the 8000 zero bytes were overwritten.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/shopper.apk").toPath()), Files.readAllBytes(apk.toPath()));
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		// Once done, the service stops itself and removes notification 6.
		assertNull(shadowOf(nm).getNotification(6));
	}

	@Test
	public void noNetworkToastsAndFailedDownloadShowsFailure() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the service only toasts.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent service = new Intent(app, DownLoadFileService.class).putExtra(DownLoadFileService.ApkUrl, server.apiUrl().replace("/api", "/files/shopper.apk"));
		Robolectric.buildService(DownLoadFileService.class, service).create().startCommand(0, 1);
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());

		// The server is stopped and the network restored, and the connectivity broadcast makes the
		// service try again. That download fails, notification 6 shows the failure ticker and no
		// installer starts.
		server.stop();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(6) != null && "下载失败".equals(shadowOf(nm).getNotification(6).tickerText));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}

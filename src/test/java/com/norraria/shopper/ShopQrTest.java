/*
 * Tests of the shop QR screen: loading store details and two images from the server, the more
 * menu, saving the QR image to the album, printing it, and sharing through several platforms. The
 * setup resets the store id, the recorded share platform, the printer buffer and a fresh
 * unconnected printer in MainActivity.pl. Helpers wait for both images, open the menu and tap an
 * item, and read the printed bytes back into the QR text with ZXing. Share tests wait for a single
 * completion notification and clear it before the next share.
 */
package com.norraria.shopper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norraria.library.file.DHFileUtil;
import com.norraria.library.util.MD5Util;
import com.norraria.shopper.activity.MainActivity;
import com.norraria.shopper.activity.PrinterSettingActivity;
import com.norraria.shopper.activity.ShopQrActivity;
import com.norraria.shopper.factory.UserFactory;
import com.zkc.helper.printer.PrinterClass;
import com.zkc.helper.printer.PrinterClassFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopQrTest extends ServerTest {

	private static final String ADDRESS = "北京市朝阳区建国路93号万达广场B1层";

	@Before
	public void freshStandIns() {
		UserFactory.currentUser.setStoreId("1");
		Platform.sharedTo = null;
		PrinterClass.received.reset();
		// Replaces the shared printer with a new one on a main-looper handler, so no connection
		// from an earlier test remains.
		MainActivity.pl = PrinterClassFactory.create(0, null, new Handler(Looper.getMainLooper()), null);
	}

	private String url(String path) {
		// Swaps "api" in the server URL for a path. For example, a URL ending in /api becomes one
		// ending in /shop/1.
		return server.apiUrl().replace("api", path);
	}

	private String shareText() {
		// The expected share text: the store address, a newline, the link label and the store URL.
		return ADDRESS + "\n链接：" + url("shop/1");
	}

	private static ShopQrActivity loaded(ShopQrActivity activity) throws Exception {
		ImageView icon = activity.findViewById(R.id.shop_qr_icon), qr = activity.findViewById(R.id.shop_qrcode);
		// Both images must be drawn, which needs the store answer and both downloads to have
		// arrived.
		waitFor(() -> icon.getDrawable() != null && qr.getDrawable() != null);
		return activity;
	}

	private static ShopQrActivity start() {
		return Robolectric.buildActivity(ShopQrActivity.class).setup().get();
	}

	/**
	 * Taps the more button, then the item, whether or not the panel actually opened.
	 */
	private static void menu(Activity activity, int item) {
		activity.findViewById(R.id.shop_qr_more).performClick();
		activity.findViewById(item).performClick();
	}

	private static Dialog shareSheet(Activity activity) {
		menu(activity, R.id.shop_qr_more_share);
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the share_completed notification, then clears it. */
	private static void shareCompleted() throws Exception {
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		waitFor(() -> {
			List<Notification> all = shadowOf(nm).getAllNotifications();
			return all.size() == 1 && "分享成功".equals(all.get(0).tickerText.toString());
		});
		// Clearing lets the next share's wait see exactly one notification again.
		nm.cancelAll();
	}

	private static void connectPrinter() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The device is bonded before connecting, because the connection targets a bonded device
		// with this address.
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
		MainActivity.pl.connect("00:11:22:33:44:55");
	}

	/** Reads the centred raster image (GS v 0) the printer got, ended by a page feed, as a QR code. */
	private static String printedQr() throws Exception {
		byte[] b = PrinterClass.received.toByteArray();
		// Fixed header: the centring command, then the raster command with its mode byte 0.
		assertArrayEquals(new byte[] { 0x1b, 0x61, 0x01, 0x1d, 0x76, 0x30, 0 }, Arrays.copyOf(b, 7));
		// Width in bytes and height in dots are little-endian pairs at 7-8 and 9-10, and the dot
		// width is eight times the byte width. b[7]=8 and b[8]=0 give bw 8 and w 64.
		int bw = b[7] & 0xff | (b[8] & 0xff) << 8, h = b[9] & 0xff | (b[10] & 0xff) << 8, w = bw * 8;
		// An 11-byte header, bw*h image bytes and one trailing byte. bw 8 and h 64 give 524.
		assertEquals(11 + bw * h + 1, b.length);
		assertEquals(0x0c, b[b.length - 1]);
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			// Pixel i sits at row i/w and column i%w, in byte 11 + row*bw + column/8. Bits run
			// high bit first, so shifting left by column%8 brings the pixel's bit to 0x80, and i%8
			// equals column%8 because w is a multiple of 8. With w 64, i=70 is byte 19 shifted by
			// 6. A set bit is black.
			pixels[i] = (b[11 + i / w * bw + i % w / 8] << (i % 8) & 0x80) != 0 ? 0xff000000 : 0xffffffff;
		}
		// a clean printed image: read as a pure barcode, as the finder search misreads a few codes
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	/** Width and height of the image's bitmap. */
	private static String size(ShopQrActivity activity, int image) {
		// Assumes the image view holds a BitmapDrawable; any other drawable throws
		// ClassCastException here.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(image)).getDrawable()).getBitmap();
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsStoreAndOpensMenuOnlyOnceItArrived() throws Exception {
		ShopQrActivity activity;
		synchronized (server) { // holds the store answer back
			activity = start();
			activity.findViewById(R.id.shop_qr_more).performClick();
		}
		// The tap came before the store answer, so the screen asks the user to wait and leaves the
		// panel closed.
		assertEquals("请等待获取店铺信息", ShadowToast.getTextOfLatestToast());
		View more = activity.findViewById(R.id.shop_qr_more_view);
		assertFalse(more.isShown());
		loaded(activity);
		assertEquals("张记小厨(建国路店)", ((TextView) activity.findViewById(R.id.shop_qr_shop_name)).getText().toString());
		assertEquals(ADDRESS, ((TextView) activity.findViewById(R.id.shop_qr_shop_address)).getText().toString());
		// The icon bitmap is 64x64 and the QR bitmap 63x63.
		assertEquals("64x64 63x63", size(activity, R.id.shop_qr_icon) + " " + size(activity, R.id.shop_qrcode));
		View button = activity.findViewById(R.id.shop_qr_more);
		Rect onScreen = new Rect();
		// The whole more button lies on screen and is not clipped.
		assertTrue(button.getGlobalVisibleRect(onScreen) && onScreen.height() == button.getHeight());
		menu(activity, R.id.shop_qr_more_button_view);
		assertTrue(more.isShown());
		activity.findViewById(R.id.shop_qr_more_cancel).performClick();
		assertFalse(more.isShown());
		// Tapping the open panel itself also closes it.
		menu(activity, R.id.shop_qr_more_view);
		assertFalse(more.isShown());
	}

	@Test
	public void serverErrorAndUnreadableStoreToastAndClose() throws Exception {
		// No store with this id exists on the server, so the error text is toasted and the screen
		// closes.
		UserFactory.currentUser.setStoreId("99");
		ShopQrActivity unknown = start();
		waitFor(unknown::isFinishing);
		assertEquals("店铺不存在", ShadowToast.getTextOfLatestToast());
		UserFactory.currentUser.setStoreId("3"); // its record has no address
		ShopQrActivity unreadable = start();
		waitFor(unreadable::isFinishing);
		assertEquals("解析出错", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveCopiesCachedQrToAlbumAndAsksForScanElseAsksToWait() throws Exception {
		ShopQrActivity activity = loaded(start());
		menu(activity, R.id.shop_qr_more_save);
		// The album copy is named by the MD5 of the QR image URL, in a folder under DCIM.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"norraria/" + MD5Util.MD5String(url("files/qr.png")) + ".png");
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/qr.png").toPath()), Files.readAllBytes(saved.toPath()));
		assertEquals("已保存二维码到" + saved.getPath(), ShadowToast.getTextOfLatestToast());
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// A media scanner broadcast for the saved file's URI follows the save.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(0).getAction());
		assertEquals(Uri.fromFile(saved), sent.get(0).getData());
		// without the cached image
		assertTrue(new File(DHFileUtil.getUrlFilePath(activity, url("files/qr.png"))).delete());
		menu(activity, R.id.shop_qr_more_save);
		assertEquals("请等待下载二维码", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void printSendsQrCodeOfStoreUrlToConnectedPrinter() throws Exception {
		connectPrinter();
		ShopQrActivity activity = loaded(start());
		menu(activity, R.id.shop_qr_more_print);
		assertEquals(url("shop/1"), printedQr());
		// A connected printer needs no settings screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void printWithoutPrinterOpensSettingsAndPrintsOnItsResult() throws Exception {
		ShopQrActivity activity = loaded(start());
		menu(activity, R.id.shop_qr_more_print);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrinterSettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(0, PrinterClass.received.size());
		connectPrinter();
		// Delivering RESULT_OK for the settings intent makes the screen print now that the printer
		// is connected.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
		assertEquals(url("shop/1"), printedQr());
	}

	@Test
	public void wechatAndMomentsShareStraightThroughPlatform() throws Exception {
		ShopQrActivity activity = loaded(start());
		int[] items = { R.id.ll_weixin_share, R.id.ll_circle_of_friends_share };
		String[] platforms = { Wechat.NAME, WechatMoments.NAME };
		for (int i = 0; i < 2; i++) {
			Dialog sheet = shareSheet(activity);
			sheet.findViewById(items[i]).performClick();
			// Choosing a platform closes the share sheet.
			assertFalse(sheet.isShowing());
			assertEquals(platforms[i], Platform.sharedTo);
			assertEquals("张记小厨(建国路店)", Platform.shared.get("title"));
			assertEquals(shareText(), Platform.shared.getText());
			assertEquals(url("shop/1"), Platform.shared.get("url"));
			// The shared image is the locally cached file of the shop image URL.
			assertEquals(DHFileUtil.getUrlFilePath(activity, url("files/shop.png")), Platform.shared.get("imagePath"));
			shareCompleted();
		}
	}

	@Test
	public void weiboAndQzoneShareSilentlyQqEditsFirstCancelCloses() throws Exception {
		ShopQrActivity activity = loaded(start());
		int[] items = { R.id.ll_sina_blog_share, R.id.ll_qq_qzone_share };
		String[] platforms = { SinaWeibo.NAME, QZone.NAME };
		for (int i = 0; i < 2; i++) {
			shareSheet(activity).findViewById(items[i]).performClick();
			assertEquals(platforms[i], Platform.sharedTo);
			// These platforms get a fixed title rather than the store name.
			assertEquals("店铺分享", Platform.shared.get("title"));
			assertEquals(shareText(), Platform.shared.getText());
			shareCompleted();
		}
		// Neither platform showed an edit dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Platform.sharedTo = null;
		shareSheet(activity).findViewById(R.id.ll_QQ_share).performClick();
		// QQ does not share on the tap. It first opens a dialog prefilled with the share text, and
		// the edited text is what gets shared after the positive button.
		assertNull(Platform.sharedTo);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) shadowOf(edit).getView();
		assertEquals(shareText(), text.getText().toString());
		text.setText("欢迎光临");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the share posted by the button click.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(QQ.NAME, Platform.sharedTo);
		assertEquals("欢迎光临", Platform.shared.getText());
		shareCompleted();
		Platform.sharedTo = null;
		Dialog sheet = shareSheet(activity);
		sheet.findViewById(R.id.tv_share_pop_cancel).performClick();
		assertFalse(sheet.isShowing());
		// Cancel closes the sheet and shares nothing.
		assertNull(Platform.sharedTo);
	}
}

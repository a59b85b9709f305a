/*
 * Shows a bottom share sheet and sends a title, text, link and image to WeChat friends, WeChat
 * Moments, Sina Weibo, QQ or QZone through ShareSDK. The content-taking constructor stores the
 * fields and resolves a local image file up front. onCreate initialises ShareSDK and wires the
 * buttons. onClick records an analytics event, then either builds ShareParams for the two WeChat
 * targets or hands off to OnekeyShare for the others. ShareSDK result callbacks are posted through
 * UIHandler back to handleMessage, which shows a short notification via showNotification; that
 * method schedules the notification's own removal with a second, delayed message.
 */
package com.norraria.shopper.dialog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norraria.library.bitmap.BitmapDecodeUtil;
import com.norraria.library.file.DHFileUtil;
import com.norraria.shopper.R;
import com.norraria.shopper.constant.AppConstant;
import com.norraria.shopper.share.OnekeyShare;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ShareMenuDialog extends FullScreenDialog implements View.OnClickListener,PlatformActionListener, Handler.Callback{
    /**
     * Message what codes for handleMessage: a share result carrying a CALLBACK_* value in arg1, or
     * a delayed removal of the notification.
     */
    private static final int MSG_ACTION_CCALLBACK = 1;
    private static final int MSG_CANCEL_NOTIFY = 2;
    
    // 操作分享的回调值
	 private static final int CALLBACK_DONE = 10;//分享完成
	 private static final int CALLBACK_ERROR = 11;//分享错误
	 private static final int CALLBACK_CANCEL = 12;//取消

	private Context mContext;//上下文

	private LinearLayout llWeiXin, llCircleOfFriends, llSinaBlog, llQQ, llQZone, llShare;
	private TextView tvCancel;

	/**
	 * 是否属于分享app显示
	 */
	private boolean flag =false;
	
	/**
	 * Chooses which of the two event categories onClick reports to TCAgent; it does not change
	 * what is shared.
	 */
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	// 分享标题
	private String shareTitle;
	
	// 分享内容
	private String shareInfo;
	
	// 分享url
	private String shareUrl;

	// 图片路径
	private String shareImage = null; 
	
	// 图片url
	private String shareImageUrl = null; 

	/**
	 * Leaves title, text, url and image unset and skips setShareImage.
	 */
	public ShareMenuDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		this.mContext = context;
	}

	public ShareMenuDialog(Context context, String title, String info, String url, String imageUrl){
		super(context, R.style.ActionSheetDialogStyle);
		this.mContext = context;
		this.shareTitle = title;
		this.shareInfo = info;
		this.shareUrl = url;
		this.shareImageUrl = imageUrl;
		
		// Runs at construction, before the dialog is shown, so the image file is ready when a
		// button is pressed.
		setShareImage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		//初始化ShareSDK
		ShareSDK.initSDK(mContext);
		//设置连接网络超时时间，单位毫秒
		 ShareSDK.setConnTimeout(5000);
		 //设置读取网络数据响应超时时间，单位毫秒
		 ShareSDK.setReadTimeout(10000);
		
		// Order matters: initDialogView must fill the view fields before initDialogListener
		// dereferences them.
		initDialogView();
		initDialogListener();
	}

	public void initDialogView() {
		llWeiXin = (LinearLayout) findViewById(R.id.ll_weixin_share);
		llCircleOfFriends = (LinearLayout) findViewById(R.id.ll_circle_of_friends_share);
		llSinaBlog = (LinearLayout) findViewById(R.id.ll_sina_blog_share);
		llQQ = (LinearLayout) findViewById(R.id.ll_QQ_share);
		llQZone = (LinearLayout) findViewById(R.id.ll_qq_qzone_share);
		tvCancel = (TextView) findViewById(R.id.tv_share_pop_cancel);
	}

	public void initDialogListener() {
		llWeiXin.setOnClickListener(this);
		llCircleOfFriends.setOnClickListener(this);
		llSinaBlog.setOnClickListener(this);
		llQQ.setOnClickListener(this);
		llQZone.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every button dismisses the sheet: the two WeChat cases and cancel do so directly, the
		// others inside showOnekeyshare.
		switch (v.getId()) {
		case R.id.ll_weixin_share:
			dismiss();
			if(isFlag()){
				TCAgent.onEvent(mContext, "分享APP", "微信");
			}else{
				TCAgent.onEvent(mContext, "分享店铺", "微信");
			}
			// WeChat is shared directly, as a web page whose text has the link appended. Results
			// come back to this dialog's PlatformActionListener methods, and a 2000 ms sharing
			// notification is shown right after the request.
			Platform.ShareParams wechat = new Platform.ShareParams();
			wechat.setTitle(shareTitle);
			wechat.setText(shareInfo+"\n"+"链接："+shareUrl);
			wechat.setUrl(shareUrl+"");
			wechat.setImagePath(shareImage);
			wechat.setShareType(Platform.SHARE_WEBPAGE);
			//使用回调自己提供的界面
			Platform P = ShareSDK.getPlatform(mContext,Wechat.NAME);
			P.setPlatformActionListener(this);
			P.share(wechat);
			showNotification(2000, mContext.getString(R.string.sharing));
			break;
		case R.id.ll_circle_of_friends_share:
			dismiss();
			if(isFlag()){
				TCAgent.onEvent(mContext, "分享APP", "朋友圈");
			}else{
				TCAgent.onEvent(mContext, "分享店铺", "朋友圈");
			}
			Platform.ShareParams wechatMoments = new Platform.ShareParams();
			wechatMoments.setTitle(shareTitle);
			wechatMoments.setText(shareInfo+"\n"+"链接："+shareUrl);
			wechatMoments.setUrl(shareUrl+"");
			wechatMoments.setImagePath(shareImage);
			wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
			 Platform     Wx = ShareSDK.getPlatform(mContext,WechatMoments.NAME);
			 Wx.setPlatformActionListener(this);
			 Wx.share(wechatMoments);
			showNotification(2000, mContext.getString(R.string.sharing));
			break;
		case R.id.ll_sina_blog_share:
			if(isFlag()){
				TCAgent.onEvent(mContext, "分享APP", "新浪微博");
			}else{
				TCAgent.onEvent(mContext, "分享店铺", "新浪微博");
			}
			// The boolean is handed to OnekeyShare.setSilent: true for Sina Weibo and QZone, false
			// for QQ.
			showOnekeyshare(SinaWeibo.NAME, true);
			break;
		case R.id.ll_QQ_share:
			if(isFlag()){
				TCAgent.onEvent(mContext, "分享APP", "QQ");
			}else{
				TCAgent.onEvent(mContext, "分享店铺", "QQ");
			}
			showOnekeyshare(QQ.NAME, false);
			break;
		case R.id.ll_qq_qzone_share:
			if(isFlag()){
				TCAgent.onEvent(mContext, "分享APP", "QQ空间");
			}else{
				TCAgent.onEvent(mContext, "分享店铺", "QQ空间");
			}
			showOnekeyshare(QZone.NAME, true);
			break;
		case R.id.tv_share_pop_cancel:
			this.dismiss();
			break;

		default:
			break;
		}
	}
	// 使用一键分享
	public void showOnekeyshare(String platform, boolean silent) {
		dismiss();
		// Unlike the WeChat path, the title comes from the norraria_share string resource rather
		// than shareTitle. No listener from this dialog is registered, so handleMessage receives
		// no results for these platforms.
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,mContext.getString(R.string.app_name));
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(mContext.getString(R.string.norraria_share));
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(shareUrl+"");
		//设置dialog模式
		oks.setDialogMode();
		// text是分享文本，所有平台都需要这个字段
		Log.e("分享的链接~~",shareInfo+"\n"+"链接："+shareUrl);
		oks.setText(shareInfo+"\n"+"链接："+shareUrl);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(shareImage);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(shareUrl+"");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(mContext.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(shareUrl+"");
		// 是否直接分享
		oks.setSilent(silent);
		// 指定分享平台，和slient一起使用可以直接分享到指定的平台
		if (platform != null) {
			oks.setPlatform(platform);
	 	}
		oks.show(mContext);
		
	}
	 // 执行图文分享的回调
	 @Override
	 public void onCancel(Platform platform, int action) {
	  // 执行完成后把结果返回UIHandler,当前方法由子线程执行
	  Message msg = new Message();
	  // handleMessage reads only arg1, so cancel, completion and error messages differ only by
	  // their CALLBACK_* value.
	  msg.what = MSG_ACTION_CCALLBACK;
	  msg.arg1 = CALLBACK_CANCEL;  // 执行取消
	  msg.arg2 = action;
	  msg.obj = platform;
	  UIHandler.sendMessage(msg, this);
	 }

	 @Override
	 public void onComplete(Platform platform, int action,
	   HashMap<String, Object> res) {
	  // 执行完成后把结果返回UIHandler,当前方法由子线程执行
	  Message msg = new Message();
	  msg.what = MSG_ACTION_CCALLBACK;
	  msg.arg1 = CALLBACK_DONE;  // 执行完成
	  msg.arg2 = action;
	  msg.obj = platform;
	  UIHandler.sendMessage(msg, this);
	 }

	 @Override
	 public void onError(Platform platform, int action, Throwable t) {
	  t.printStackTrace();

	  // 执行完成后把结果返回UIHandler,当前方法由子线程执行
	  Message msg = new Message();
	  msg.what = MSG_ACTION_CCALLBACK;
	  msg.arg1 = CALLBACK_ERROR;  // 执行出错
	  msg.arg2 = action;
	  // Unlike the other two callbacks, obj is the Throwable, because handleMessage chooses the
	  // error text from its simple class name.
	  msg.obj = t;
	  UIHandler.sendMessage(msg, this);
	 }

	 @Override
	 public boolean handleMessage(Message msg) {
	  switch(msg.what) {
	  case MSG_ACTION_CCALLBACK:
	   {
	    switch(msg.arg1) {
	    case CALLBACK_DONE: // 执行分享完成
	     {
	     showNotification(2000, mContext.getString(R.string.share_completed));
	     }
	     break;
	    case CALLBACK_ERROR: // 执行分享出错
	     {
	     // Example: a WechatClientNotExistException gives the wechat_client_inavailable text; any
	     // class name not listed falls through to share_failed.
	     String expName = msg.obj.getClass().getSimpleName();
	     if ("WechatClientNotExistException".equals(expName)
	       || "WechatTimelineNotSupportedException".equals(expName)
	       || "WechatFavoriteNotSupportedException".equals(expName)) {
	      showNotification(2000,  mContext.getString(R.string.wechat_client_inavailable));
	     } else if ("QQClientNotExistException".equals(expName)) {
	      showNotification(2000, mContext.getString(R.string.qq_client_inavailable));
	     } else {
	      showNotification(2000, mContext.getString(R.string.share_failed));
	     }
	     }
	     break;
	    case CALLBACK_CANCEL: // 执行分享被取消
	     {
	     showNotification(2000, mContext.getString(R.string.share_canceled));
	     }
	     break;
	    }
	   }
	   break;
	  case MSG_CANCEL_NOTIFY:
	   {
	    // Removes the notification posted by showNotification once its delay has passed; arg1
	    // holds that fixed id.
	    NotificationManager nm = (NotificationManager) msg.obj;
	    if (nm != null) {
	     nm.cancel(msg.arg1);
	    }
	   }
	   break;
	  }

	  return false;
	 }

	 // 打开分享过程提示
	 private void showNotification(long cancelTime, String text) {
	  // Any exception while building or posting is printed and swallowed, so a notification
	  // problem does not stop the share flow.
	  try {
	   Context app = mContext.getApplicationContext();
	   NotificationManager nm = (NotificationManager) app
	     .getSystemService(Context.NOTIFICATION_SERVICE);
	   // One fixed id (Integer.MAX_VALUE / 13 + 1 = 165191050) is shared by every notification
	   // from this dialog, so cancelling it first makes a new message replace the previous one
	   // instead of stacking.
	   final int id = Integer.MAX_VALUE / 13 + 1;
	   nm.cancel(id);

	   long when = System.currentTimeMillis();
	   Notification notification = new Notification(R.drawable.ic_launcher, text, when);
	   PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
	   notification.setLatestEventInfo(app, mContext.getString(R.string.share), text, pi);
	   // FLAG_AUTO_CANCEL also clears it when tapped, alongside the timed removal below.
	   notification.flags = Notification.FLAG_AUTO_CANCEL;
	   nm.notify(id, notification);

	   // With cancelTime 2000, as every caller here passes, MSG_CANCEL_NOTIFY arrives about two
	   // seconds later; a non-positive value schedules no removal.
	   if (cancelTime > 0) {
	    Message msg = new Message();
	    msg.what = MSG_CANCEL_NOTIFY;
	    msg.obj = nm;
	    msg.arg1 = id;
	    UIHandler.sendMessageDelayed(msg, cancelTime, this);
	   }
	  } catch(Exception e) {
	   e.printStackTrace();
	  }
	 }
	 
	// 分享图片无法解码时，改用内置图片
	private void setShareImage(){
		// The path from getUrlFilePath is tried first. If that file does not decode to a Bitmap,
		// the bundled share_image resource is copied to share.png under the app directory and that
		// path is used instead.
		shareImage = DHFileUtil.getUrlFilePath(mContext, shareImageUrl);
		Bitmap shareBmp;
		try {
			// If decoding or copying throws IOException, it is only printed, and shareImage keeps
			// whatever path it held at the moment of failure.
			shareBmp = BitmapDecodeUtil.decodeBitmap(shareImage);
			if(shareBmp == null){
				InputStream fis = mContext.getResources().openRawResource(R.drawable.share_image);
				shareImage = DHFileUtil.getAppDir(AppConstant.AppDir) + "/share.png";
				DHFileUtil.copyFile(fis,shareImage);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

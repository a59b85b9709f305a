/*
 * Shows the current user's store (icon, QR image, name and address) and offers a menu to share,
 * print or save the QR code. initData asks StoreFactory for the store by the current user's store
 * id. The reply arrives through onHttpSuccess, which fills the views, or onHttpFailed, which
 * closes the screen. storeInfo stays null until that reply, and the share, print and save actions
 * all read it. Any activity result with RESULT_OK prints the stored QR code.
 */
package com.norraria.shopper.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.library.bitmap.BitmapUtil;
import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.file.DHFileUtil;
import com.norraria.library.util.MD5Util;
import com.norraria.library.util.StringUtil;
import com.norraria.library.util.ToastUtil;
import com.norraria.shopper.NorrariaActivity;
import com.norraria.shopper.R;
import com.norraria.shopper.dialog.ShareMenuDialog;
import com.norraria.shopper.entity.StoreInfo;
import com.norraria.shopper.factory.StoreFactory;
import com.norraria.shopper.factory.UserFactory;
import com.norraria.shopper.util.IntentUtil;
import com.norraria.shopper.util.PrinterUtil;

import java.io.FileInputStream;

public class ShopQrActivity extends NorrariaActivity implements UIRequestDataCallBack {

	private ImageView image4Icon;
	private ImageView image4QrCode;
	private TextView text4StoreName;
	private TextView text4StoreAddress;
	private View moreView;
	
	StoreFactory storeFactory;
	/**
	 * Null until onHttpSuccess stores the fetched store; the shop_qr_more case refuses to open
	 * moreView while it is still null.
	 */
	StoreInfo storeInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_qr);
		setNorrariaTitle("我的二维码");
	}

	@Override
	public void initData() {
		// StoreFactory answers this activity through the UIRequestDataCallBack methods below, and
		// UserFactory.currentUser must already be set because its store id is read here.
		storeFactory = new StoreFactory(this);
		storeFactory.getStoreInfo(UserFactory.currentUser.getStoreId());
	}

	@Override
	public void initView() {
		image4Icon = (ImageView)findViewById(R.id.shop_qr_icon);
		image4QrCode = (ImageView)findViewById(R.id.shop_qrcode);
		text4StoreName = (TextView)findViewById(R.id.shop_qr_shop_name);
		text4StoreAddress = (TextView)findViewById(R.id.shop_qr_shop_address);
		moreView = findViewById(R.id.shop_qr_more_view);
		// Every menu button and moreView itself route to onClick; a tap on moreView hides the menu
		// like cancel does.
		findViewById(R.id.shop_qr_more).setOnClickListener(this);
		moreView.setOnClickListener(this);
		findViewById(R.id.shop_qr_more_button_view).setOnClickListener(this);
		findViewById(R.id.shop_qr_more_share).setOnClickListener(this);
		findViewById(R.id.shop_qr_more_print).setOnClickListener(this);
		findViewById(R.id.shop_qr_more_save).setOnClickListener(this);
		findViewById(R.id.shop_qr_more_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opening the menu waits for the store info; until it arrives a toast asks the user to
		// wait.
		case R.id.shop_qr_more:
			if(storeInfo == null){
				ToastUtil.showToast(getApplicationContext(), "请等待获取店铺信息");
			}else {
				moreView.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.shop_qr_more_view:
			moreView.setVisibility(View.GONE);
			break;
		case R.id.shop_qr_more_share:
			moreView.setVisibility(View.GONE);
			// The share dialog is built from the store's name, address, QR code text and image
			// URL, all read from storeInfo.
			ShareMenuDialog shareMenuDialog = new ShareMenuDialog(this, storeInfo.getName(), storeInfo.getAddress(), storeInfo.getQrCode(), storeInfo.getImageUrl());
			shareMenuDialog.setFlag(true);
			shareMenuDialog.show();
			break;
		case R.id.shop_qr_more_print:
			moreView.setVisibility(View.GONE);
			String qrCode = storeInfo.getQrCode();
			// An empty QR code string shows an error toast instead of starting a print.
			if(StringUtil.isEmptyString(qrCode)){
				ToastUtil.showToast(getApplicationContext(), "打印信息出错");
			}else{
				//打印二维码
				PrinterUtil.printQrCode(this, qrCode);
			}
			break;
		case R.id.shop_qr_more_save:
			moreView.setVisibility(View.GONE);
			//保存到相册
			String qrImageUrl = storeInfo.getQrCodeImageUrl();
			if(StringUtil.isEmptyString(qrImageUrl)){
				ToastUtil.showToast(getApplicationContext(), "二维码不存在");
			}else{
				// An empty path means no local file is known for the QR image URL yet, so the
				// toast asks the user to wait for the download.
				String qrImagePath = DHFileUtil.getUrlFilePath(getApplicationContext(), qrImageUrl);
				if(StringUtil.isEmptyString(qrImagePath)){
					ToastUtil.showToast(getApplicationContext(), "请等待下载二维码");
				}else{
					// The file is named by the MD5 of the URL plus the extension of its last path
					// segment, if any, e.g. ".../qr.png?v=2" becomes "<md5>.png". Saving the same
					// URL again always targets the same file name.
					String qrImageName = Uri.parse(qrImageUrl).getLastPathSegment();
					String newPath = DHFileUtil.getMyDCIMPath("norraria")+"/"+MD5Util.MD5String(qrImageUrl)+(qrImageName.contains(".")?qrImageName.substring(qrImageName.lastIndexOf(".")):"");
					//复制
					try {
						// Copies the local file into the DCIM folder; on success the new path is
						// handed to IntentUtil.scanPhotos and shown in the toast, and both a false
						// result and any exception show the same save-error toast.
						boolean isOk = DHFileUtil.copyFile(new FileInputStream(qrImagePath), newPath);
						if(isOk){
							IntentUtil.scanPhotos(newPath, getApplicationContext());
							ToastUtil.showToast(getApplicationContext(), "已保存二维码到"+newPath);
						}else{
							ToastUtil.showToast(getApplicationContext(), "保存出错");
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(getApplicationContext(), "保存出错");
					}
				
					
				}
			}
			break;
		case R.id.shop_qr_more_cancel:
			moreView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDBSuccess(int id, Object object) {
		
	}

	@Override
	public void onHttpSuccess(int id, Object object) {
		// A null result shows an error and closes the screen; otherwise the store is cached and
		// BitmapUtil loads both images from their URLs.
		if(object == null){
			ToastUtil.showToast(getApplicationContext(), "获取信息出错了");
			finish();
		}else{
			storeInfo = (StoreInfo)object;
			BitmapUtil.setImageBitmap(image4Icon, storeInfo.getImageUrl());
			BitmapUtil.setImageBitmap(image4QrCode, storeInfo.getQrCodeImageUrl());
			text4StoreName.setText(storeInfo.getName());
			text4StoreAddress.setText(storeInfo.getAddress());
		}
	}

	@Override
	public void onHttpFailed(int id, Object object) {
		// Both failure branches close the activity, and a non-null object's text is shown as the
		// message.
		if(object == null){
			ToastUtil.showToast(getApplicationContext(), "获取信息出错了");
			finish();
		}else{
			ToastUtil.showToast(getApplicationContext(), object.toString());
			finish();
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any request that returns RESULT_OK prints the stored QR
		// code.
		if (resultCode == Activity.RESULT_OK) {
			 PrinterUtil.printQrCode(this, storeInfo.getQrCode());
			
		}
	}
}

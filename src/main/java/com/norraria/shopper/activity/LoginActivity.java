/*
 * Runs the login screen: initView finds and sizes the fields, images and buttons, initData
 * prefills the phone number from the first stored user, and a click on the login button validates
 * the input, hashes the password with MD5 and hands both to UserFactory.login. The outcome arrives
 * through onHttpSuccess or onHttpFailed: success opens MainActivity and closes this screen,
 * failure re-enables the login button. The three decoded bitmaps are kept in fields so onDestroy
 * can recycle them.
 */
package com.norraria.shopper.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.library.util.MD5Util;
import com.norraria.library.util.StringUtil;
import com.norraria.library.util.ToastUtil;
import com.norraria.shopper.NorrariaActivity;
import com.norraria.shopper.R;
import com.norraria.shopper.constant.HttpRequestIdConstant;
import com.norraria.shopper.db.UserDBAction;
import com.norraria.shopper.entity.UserInfo;
import com.norraria.shopper.factory.UserFactory;
import com.norraria.shopper.util.LayoutParamsUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends NorrariaActivity implements
		UIRequestDataCallBack {

	public static final int RequestForget = 102;
	private ImageView imageView4Bg;
	private ImageView imageView4Phone;
	private ImageView imageView4Title;
	private EditText editText4Phone;
	private EditText editText4Password;
	private Button button4Login;
	private Button button4Forget;
	private String password;
	private String phoneNum;
	private String md5Password;
	private Bitmap bitmap4Bg;
	private Bitmap bitmap4Title;
	private Bitmap bitmap4Phone;
	/**
	 * Created in initData from this activity; login() calls it, so initData must run before the
	 * first click.
	 */
	private UserFactory userFactory;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login:
				login();
				break;
			case R.id.activity_login_forget:
				toForget();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory of the three bitmaps; recycleBitmap skips null ones, so this also
		// works if initView never ran.
		recycleBitmap(bitmap4Bg);
		recycleBitmap(bitmap4Title);
		recycleBitmap(bitmap4Phone);
	}

	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	private Bitmap decodeBitmap(int resourceId) {
		return BitmapFactory.decodeResource(getResources(), resourceId);
	}

	@Override
	public void initData() {
		// editText4Phone is used below, so initView must already have run, or this throws
		// NullPointerException.
		userFactory = new UserFactory(this);
		ArrayList<UserInfo> userInfos = UserDBAction.getUserDBAction(
				getApplicationContext()).getAllUserInfos();
		if (userInfos != null && userInfos.size() > 0) {
			// Index 0 is whichever user the database returns first; with no stored users the field
			// stays empty.
			editText4Phone.setText(userInfos.get(0).getPhoneNum());
		}
	}

	@Override
	public void initView() {
		initEditText();
		initImage();
		initButton();
	}

	private void initEditText() {
		editText4Phone = (EditText) findViewById(R.id.login_phone_num);
		editText4Password = (EditText) findViewById(R.id.login_password);
		LayoutParamsUtil.setRelativeLayoutParams(editText4Phone, 486, 78, 117,
				400);
		LayoutParamsUtil.setRelativeLayoutParams(editText4Password, 486, 78,
				117, 500);
	}

	private void initButton() {
		button4Login = (Button) findViewById(R.id.login);
		button4Forget = (Button) findViewById(R.id.activity_login_forget);
		button4Login.setOnClickListener(mOnClickListener);
		button4Forget.setOnClickListener(mOnClickListener);
		LayoutParamsUtil.setRelativeLayoutParams(button4Login, 486, 78, 117,
				720);
	}

	private void initImage() {
		imageView4Bg = (ImageView) findViewById(R.id.login_image);
		bitmap4Bg = decodeBitmap(R.drawable.splash_image);
		imageView4Bg.setImageBitmap(bitmap4Bg);

		imageView4Title = (ImageView) findViewById(R.id.login_title);
		bitmap4Title = decodeBitmap(R.drawable.login_title);
		imageView4Title.setImageBitmap(bitmap4Title);
		LayoutParamsUtil.setRelativeLayoutParams(imageView4Title, 500, 68, 110,
				240);

		imageView4Phone = (ImageView) findViewById(R.id.login_phone);
		bitmap4Phone = decodeBitmap(R.drawable.login_phone);
		imageView4Phone.setImageBitmap(bitmap4Phone);
		LayoutParamsUtil.setRelativeLayoutParams(imageView4Phone, 296, 48, 212,
				960);
	}

	private void login() {
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = isPhone(phoneNum);
		if (!isPhone) {
			ToastUtil.showToast(getApplicationContext(), "请输入正确的手机号码");
		} else {
			password = editText4Password.getText().toString();
			if (StringUtil.isEmptyString(password)) {
				ToastUtil.showToast(getApplicationContext(), "请输入密码");
			} else {
				hideSoftInput();
				// Only the MD5 hash goes to the login call, though the plain text also stays in
				// the password field.
				md5Password = MD5Util.MD5String(password);
				userFactory.login(phoneNum, md5Password);
				// Disabled so repeated taps do not send a second login; only onHttpFailed
				// re-enables it, since success closes the activity.
				button4Login.setEnabled(false);
			}
		}
	}

	/**
	 * matches() needs the whole string to be seven or more digits 0-9 and nothing else: "1234567"
	 * passes, "123456" fails with six digits, and "138-0000" fails on the dash; an empty field
	 * fails too, so the first toast shows.
	 */
	public static boolean isPhone(String phoneNum) {
		Pattern p = Pattern.compile("\\d{7}\\d*$");
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}

	/**
	 * 忘记密码
	 */
	private void toForget() {
		ToastUtil.showToast(this, "请使用网页版找回密码");
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * finish掉自己并设置resultState
	 * 
	 * @param resultState
	 */
	private void setResultState(int resultState) {
		// MainActivity is started before finish so the user lands there; setResult only reaches a
		// caller that started this screen for a result.
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		setResult(resultState);
		finish();
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		switch (requestId) {
		case HttpRequestIdConstant.RequestLogin:
			// The response object is shown as the toast text, so it must be non-null.
			ToastUtil.showToast(getApplicationContext(), object.toString());
			setResultState(Activity.RESULT_OK);
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestId, Object object) {
		switch (requestId) {
		case HttpRequestIdConstant.RequestLogin:
			// Re-enables the button disabled in login() so the user can retry.
			button4Login.setEnabled(true);
			ToastUtil.showToast(getApplicationContext(), object.toString());
			break;
		default:
			break;
		}
	}
}

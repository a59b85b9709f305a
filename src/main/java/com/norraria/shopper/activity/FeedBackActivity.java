/*
 * Shows the feedback screen: it loads its layout and sets the title, while the data-setup,
 * view-setup and request callbacks are all empty, so nothing is loaded or sent.
 */
package com.norraria.shopper.activity;

import android.os.Bundle;

import com.norraria.library.factory.UIRequestDataCallBack;
import com.norraria.shopper.NorrariaActivity;
import com.norraria.shopper.R;

public class FeedBackActivity extends NorrariaActivity implements
		UIRequestDataCallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setNorrariaTitle("意见反馈");
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {

	}

	@Override
	public void onHttpFailed(int requestId, Object object) {

	}

}

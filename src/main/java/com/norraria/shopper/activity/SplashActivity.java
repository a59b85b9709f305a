/*
 * setContentView triggers initData, which picks the next screen from UserFactory.hasLogin. It then
 * finishes this screen so that back does not return to it. No view setup is needed, so initView is
 * empty.
 */
package com.norraria.shopper.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraria.shopper.NorrariaActivity;
import com.norraria.shopper.R;
import com.norraria.shopper.factory.UserFactory;

/**
 * The launcher: opens the main screen for a restored merchant, else the login screen.
 */
public class SplashActivity extends NorrariaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		startActivity(new Intent(this, UserFactory.hasLogin() ? MainActivity.class : LoginActivity.class));
		finish();
	}
}

package com.selnorio.dev.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnorio.dev.R;
import com.selnorio.dev.ui.user.LoginActivity;

/**
 * 启动页：显示启动画面后进入登录页
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}

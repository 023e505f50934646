package com.obvetor.kindergarten.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvetor.kindergarten.module.user.LoginActivity;

/**
 * 启动页：应用的入口。直接打开登录页并关闭自己；是否沿用已保存的登录由 LoginActivity 判断。
 * GoPushReceiver also starts it (SINGLE_TOP|NEW_TASK, no extras) when the app has no task.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}

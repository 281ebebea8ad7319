/*
 * Splash screen. It starts push messaging, restores the saved cookie into AppConstants and records
 * the app version for the updater. After one second it opens WelcomeActivity, passing along any
 * msg extra, and closes itself with a fade.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.request.AppUpdater;
import com.draravex.o2o.util.PackageUtils;
import com.draravex.o2o.util.PrefUtils;

public class LaunchActivity extends InstrumentedActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		JPushInterface.init(getApplicationContext());
		AppConstants.cookie = (String)PrefUtils.get(this, "cookie", "");
		
		final String msg = getIntent().getStringExtra("msg");
		
		try {
			AppUpdater.appVersion = PackageUtils.getAppVersion(this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		// The Handler is bound to the main looper, so run executes on the UI thread one second
		// later, even if the screen has already been left.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(LaunchActivity.this, WelcomeActivity.class);
				if(!TextUtils.isEmpty(msg)){
					intent.putExtra("msg", msg);
				}
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.alpha_0_to_1, R.anim.alpha_1_to_0);
			}
		}, 1000);
		
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

}

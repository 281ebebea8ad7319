/*
 * Shows an about screen with a title and the installed app's version name, and a back button that
 * closes it. initViews must run before showTitle and setBackListener, because both use the view
 * fields it fills.
 */
package com.draravex.o2o.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draravex.o2o.R;

public class AboutUsActivity extends PostBaseActivity {
	
	private TextView titleView;
	private TextView versionView;
	private ImageButton backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about_us);
		
		initViews();
		showTitle();
		setBackListener();
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		versionView = (TextView) findViewById(R.id.tv_version_num);
		backButton = (ImageButton) findViewById(R.id.bt_back);
	}
	
	
	/**
	 * 显示标题和版本号
	 */
	private void showTitle() {
		titleView.setText(R.string.about_us);
		showVersion();
	}
	
	
	/**
	 * 设置返回监听事件
	 */
	private void setBackListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * 显示版本号
	 */
	private void showVersion() {
		PackageManager manager = getPackageManager();
		try {
			// Flags 0 asks for no extra package details; only versionName is read. If the lookup
			// fails, the version text is left as the layout set it.
			PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
			// 版本号
			versionView.setText(packageInfo.versionName);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Lets the user pick the member side ("c") or the merchant side ("b") and opens MainActivity for
 * that side. On create it starts a request for the mall login and share URLs and stores them in
 * preferences for later screens. If a login type is already stored and switching is not flagged,
 * it opens the main screen at once. A tap on either image stores the type, sets the global member
 * flag, and opens the main screen.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.api.ApiTask;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.model.MallLoginUrl;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.PrefUtils;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 登陆界面，选择C端还是B端
 */
public class ChooseCorBActivity extends PostBaseActivity {

	ImageView chooseCImage;
	ImageView chooseBImage;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_c_or_b);
		ViewUtils.inject(this);
		
		// When "switch_account" is true, auto-login below is skipped and the chooser stays on
		// screen. openMain resets it to false.
		Boolean isSwitch = (Boolean) PrefUtils.get(this, "switch_account", Boolean.valueOf(false));

		String type = (String) PrefUtils.get(this, "login_type", "");
		initViews();
		
		// 加载商城登录地址和分享地址
		String mallUrlApi = AppConstants.serverUrl+"app/data/common/getMallLoginUrl";
		// The request runs without a progress dialog. Its result only writes the three preference
		// keys, so a null result or a parse failure leaves any earlier stored URLs in place.
		ApiTask task = new ApiTask(this, mallUrlApi, new Callback<Result>() {
			
			@Override
			public void onResult(Result t) {
				if (t != null) {
					try {
						MallLoginUrl mallUrl = JSON.parseObject(t.getData(), MallLoginUrl.class);
						// Keys and values are paired by index, so the two arrays must keep the
						// same order.
						String[] keys = new String[]{"MerchantLoginUrl","MemberLoginUrl", "PostShareUrl"};
						String[] values = new String[]{mallUrl.getMerchantLoginUrl(), mallUrl.getMemberLoginUrl(), mallUrl.getPostShareUrl()};
						PrefUtils.putAll(ChooseCorBActivity.this, keys, values);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		task.setNoProgress(true);
		task.execute(new HashMap[0]);
		
		//自动登录
		if (!isSwitch && !TextUtils.isEmpty(type)) {
			// Any stored type other than "c" opens the merchant side. Unlike a tap, this path
			// leaves AppConstants.memberFlag unchanged.
			if (type.equals("c")) {
				openMain("c");
			}else {
				openMain("b");
			}
		}
	
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		chooseCImage = (ImageView) findViewById(R.id.iv_choose_c);
		chooseBImage = (ImageView) findViewById(R.id.iv_choose_b);
	}
	
	
	/**
	 * 选择C端或B端
	 * @param view
	 */
	@OnClick({
		R.id.iv_choose_c,
		R.id.iv_choose_b,
	})
	public void onClick(View view){
		
		switch (view.getId()) {
		case R.id.iv_choose_c:
			PrefUtils.put(this, "login_type", "c");
			AppConstants.memberFlag = "Y";
			openMain("c");
			break;
		case R.id.iv_choose_b:
			PrefUtils.put(this, "login_type", "b");
			AppConstants.memberFlag = "N";
			openMain("b");
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * 处理参数，选择判断下一个界面
	 * @param userType
	 */
	private void openMain(String userType) {
		// Reuses the intent this screen was started with, retargeted to MainActivity, so every
		// extra it carried is passed on too.
		Intent intent = getIntent();
		intent.setClass(this, MainActivity.class);
		if (userType != null) {
			intent.putExtra("userType", userType);
		}
		
		String msg = getIntent().getStringExtra("msg");
		if (!TextUtils.isEmpty(msg)) {
			intent.putExtra("msg", msg);
		}
		
		// Clearing the flag here means the next launch of this screen logs in automatically again.
		PrefUtils.put(this, "switch_account", Boolean.valueOf(false));
		startActivity(intent);
		finish();
	}
	
}

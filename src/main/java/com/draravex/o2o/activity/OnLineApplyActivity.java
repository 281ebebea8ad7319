/*
 * Handles online registration for an activity post: it loads the form fields, shows the price, and
 * on charged activities tracks payment before allowing signup. After the form loads, a Handler
 * chain runs: MSG_REQUEST_PAY fetches a pay key and URL, and MSG_PAY_READY checks paid status.
 * That check sets paidStatus and the pay button's look. The pay button opens a web payment with
 * request code 12, and a result code of 1 marks the activity as paid. The apply button checks
 * balance or payment, joins the answers into regValue and submits it.
 */
package com.draravex.o2o.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.adapter.ApplyOnlineAdapter;
import com.draravex.o2o.api.ActivityPayApi;
import com.draravex.o2o.api.ActivityRequester;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.TrialRequester;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.model.ApplyInfoActivity;
import com.draravex.o2o.model.PayActivity;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.widget.ApplyDialog;
import com.draravex.o2o.widget.CircleLoader;
import com.draravex.o2o.widget.InnerListView;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

public class OnLineApplyActivity extends PostBaseActivity {
	@ViewInject(R.id.tv_title)
	public TextView titleView;
	@ViewInject(R.id.btn_pay)
	Button payButton;
	@ViewInject(R.id.bt_back)
	private ImageButton backButton;

	@ViewInject(R.id.lv_context)
	private InnerListView detailList;
	private ApplyOnlineAdapter detailAdapter;
	@ViewInject(R.id.tv_act_price)
	private TextView priceView;
	@ViewInject(R.id.tv_act_total)
	private TextView totalView;

	/**
	 * From the "postId" extra, with -1 when the extra is absent.
	 */
	private long postId;
	private long regId;
	/**
	 * 1 means paid. It is set by the server status check, by the web payment result, or just
	 * before a full-form submit.
	 */
	private int paidStatus;
	@ViewInject(R.id.circle_loader)
	private CircleLoader loader;

	/**
	 * The amount formatted with two decimals, e.g. 12.5 becomes "12.50". It is displayed and also
	 * sent to both pay APIs.
	 */
	private String amountText;

	String regValue = "";
	protected long actId;
	/**
	 * The integer part of the amount, e.g. 12.5 gives 12. It is compared with the user's balance
	 * and sent with the signup.
	 */
	int payAmount;
	protected String payKey;
	protected String payUrl;

	/**
	 * Requests a validation key for actId and amountText. On success it stores the key and URL,
	 * then posts MSG_PAY_READY so that the status check starts from the handler.
	 */
	private void requestPayInfo() {
		ActivityPayApi.generateValidateKey(this, actId + "", amountText,
				new Callback<Result>() {

					@Override
					public void onResult(Result result) {
						if (result != null
								&& result.getResult().equals(
										"success")) {
							PayActivity pay = JSON.parseObject(
									result.getData(), PayActivity.class);
							payKey = pay.getKey();
							payUrl = pay.getPayUrl();
							handler.sendEmptyMessage(MSG_PAY_READY);
						}
					}
				});
	}
	/**
	 * Sends the stored key. The result data is parsed as an int: 1 greys out and disables the pay
	 * button, and any other value keeps it clickable.
	 */
	protected void checkPayStatus() {
		ActivityPayApi.payByActivity(this, actId + "", amountText, payKey,
				new Callback<Result>() {

			@Override
			public void onResult(Result result) {
				if (result != null
						&& result.getResult().equals(
								"success")) {
					paidStatus = Integer.parseInt(result.getData());
					if(paidStatus==1){
							payButton.setText(R.string.charges_paid);
							payButton.setBackgroundColor(Color.GRAY);
							payButton.setClickable(false);
					}else{
							payButton.setText(R.string.not_paid);
							payButton.setBackgroundResource(R.drawable.shape_btn_send_report_bg);
							payButton.setClickable(true);
					}
					handler.sendEmptyMessage(MSG_STATUS_CHECKED);
				}
			}
		});
	}
	

	protected static final int MSG_REQUEST_PAY = 0;
	protected static final int MSG_PAY_READY = 1;
	protected static final int MSG_STATUS_CHECKED = 2;

	/**
	 * Created with the no-argument constructor during activity construction, so messages are
	 * handled on the thread that created the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_REQUEST_PAY:
				// If actId is 0 or the amount is empty, no pay info is fetched, and payKey and
				// payUrl stay unset.
				if (actId != 0 && !TextUtils.isEmpty(amountText)) {
					requestPayInfo();
				}
				break;
			case MSG_PAY_READY:
				// The status check needs both a key and a URL from requestPayInfo.
				if (!TextUtils.isEmpty(payKey)
						&& !TextUtils.isEmpty(payUrl)) {
					checkPayStatus();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_on_line_apply);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		titleView.setText(name);
		postId = intent.getLongExtra("postId", -1);
		loadApplyInfo(postId);
	}

	/**
	 * Confirming submits the current regValue, which may be partial or empty; cancelling just
	 * closes the dialog.
	 */
	void showConfirmDialog() {
		final ApplyDialog centerDialogApply = new ApplyDialog(this);
		centerDialogApply.getWindow();
		centerDialogApply.show();
		centerDialogApply.setApplyDialogListener(new ApplyDialog.ApplyDialogListener() {

			@Override
			public void onCancel() {
				centerDialogApply.cancel();
			}

			@Override
			public void onConfirm() {
				submitApply(postId, regId, regValue);
			}
		});
	}

	private void loadApplyInfo(long postId) {
		// The adapter starts with no items, so the list has an adapter before the form arrives.
		detailAdapter = new ApplyOnlineAdapter(null, this);
		detailList.setAdapter(detailAdapter);
		ActivityRequester.registerActivity(this, postId + "",
				new Callback<Result>() {

					@Override
					public void onResult(Result result) {
						if (result != null) {
							ApplyInfoActivity applyInfo = FastJsonUtils
									.parseObject(result.getData(),
											ApplyInfoActivity.class);
							if (applyInfo != null) {
								detailAdapter.setItems(applyInfo.getDetails());
								bindApplyInfo(applyInfo);
								// Sent after bindApplyInfo, so that actId and amountText are set
								// when MSG_REQUEST_PAY checks them.
								handler.sendEmptyMessage(MSG_REQUEST_PAY);
								detailAdapter.notifyDataSetChanged();
							}
						}
					}
				});

	}

	private void bindApplyInfo(ApplyInfoActivity applyInfo) {
		if (applyInfo != null) {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			amountText = decimalFormat.format(applyInfo.getAmount());
			actId = applyInfo.getActId();
			priceView.setText(amountText);
			regId = applyInfo.getRegId();
			payAmount = (int) applyInfo.getAmount();
			int isCharge = applyInfo.getIsCharge();
			// A charge flag of 1 reveals the pay section and switches the apply check from balance
			// to payment status.
			if(isCharge==1){ 
				isCharged = true;
			((RelativeLayout)findViewById(R.id.layout_act_pay)).setVisibility(View.VISIBLE);
			}
		}
	}
	private boolean isCharged = false;

	@OnClick({ R.id.bt_back, R.id.btn_pay, R.id.btn_apply })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.btn_apply:
			// Rebuilt from scratch on each tap, so earlier answers do not accumulate.
			regValue = "";
			int yd = UserInfoCache.getInstance().loadUser(this).getYd_left();
			// Non-charged activities need enough balance, e.g. payAmount 12 with a balance of 5
			// shows the hint. An amount of 0 skips the check.
			if (!isCharged && yd < payAmount && payAmount != 0) { // 萌豆不足
				ToastUtils.show2(this, getString(R.string.mengdou_hint));
				return;
			} else if (isCharged && paidStatus != 1) { //并未付款
				ToastUtils.showRes(this, R.string.please_pay);
				return;
			} // 可以报名
			// A form with no fields goes straight to the dialog, whose confirm submits an empty
			// regValue.
			int size = detailAdapter.getCount();
			if (size == 0) {
				showConfirmDialog();
				return;
			}
			int j = 0;
			for (int i = 0; i < detailAdapter.items.size(); i++) {
				ApplyInfoActivity.Details details = detailAdapter.items.get(i);
				String context = detailAdapter.getAnswers().get(i);
				// The first empty answer stops the loop and opens the dialog; confirming it
				// submits only the fields built so far.
				if (TextUtils.isEmpty(context)) {
					showConfirmDialog();
					return;
				}
				if (detailAdapter.getAnswers().get(i)
						.length() == 0) {
					showConfirmDialog();
					return;
				}
				j = i;
				// Example: detail ids 3 and 7 answered "a" and "b" produce "{3:a},{7:b}".
				regValue = regValue
						+ "{"
						+ details.getDetId()
						+ ":"
						+ (detailAdapter.getAnswers().get(i) != null ? detailAdapter
								.getAnswers().get(i) : "") + "}";
				if (i != detailAdapter.items.size() - 1) {
					regValue = regValue + ",";
				}
			}
			// Reached with j at the last index only when every answer was non-empty. paidStatus is
			// set to 1 before that submit.
			if (j == size - 1) {
				paidStatus = 1;
				submitApply(postId, regId, regValue);
			}
			break;
		case R.id.btn_pay:
			Intent payIntent = new Intent(this, PayWebViewActivity.class);
			long userId = UserInfoCache.getInstance().loadUser(this)
					.getUserid();
			// The amount is parsed back to a double, so "12.50" appears in the URL as 12.5.
			String finalPayUrl = payUrl + "user_id/" + userId + "/apply_id/"
					+ actId + "/amount/" + Double.parseDouble(amountText)
					+ "/random_key/" + payKey;
			payIntent.putExtra("payUrl", finalPayUrl);
			OnLineApplyActivity.this.startActivityForResult(payIntent,
					12);
			break;

		default:
			break;
		}
	}

	private void submitApply(long postId, long regId, String regValue) {
		// Sends "0", paidStatus, regId, the answers and payAmount. On success it returns RESULT_OK
		// with tag "apply" to the caller and closes.
		TrialRequester.addActivitySignup(OnLineApplyActivity.this, "0", paidStatus + "", regId + "",
				regValue, payAmount+"", new Callback<Result>() {
					@Override
					public void onResult(Result result) {
						if (result.getResult().equals(
								"success")) {
							ToastUtils.showRes(OnLineApplyActivity.this,
									R.string.have_to_sign_up);
							Intent intent = new Intent();
							intent.putExtra("tag", "apply");
							setResult(RESULT_OK, intent);
							finish();
						} else {
							ToastUtils.showRes(OnLineApplyActivity.this,
									R.string.registration_failed);
						}

					}
				});
	}
	
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     if(requestCode == 12)
     {
     	// Only result code 1 from the pay web view counts as paid; it applies the same disabled
     	// look as a paid status check.
     	if(resultCode ==1)
     	{
     		// 设置为已付款
     		paidStatus = 1;
      		payButton.setText(R.string.charges_paid);
      		payButton.setBackgroundColor(Color.GRAY);
      		payButton.setClickable(false);
     	}     	
     }
    	super.onActivityResult(requestCode, resultCode, data);
     }
}

/*
 * Shows a trial activity's details and question list, lets the user pay its fee through a web
 * page, and submits an application with the user's answers. onCreate passes the post id to
 * loadTrialDetail. That callback fills the adapter and fee fields, then posts MSG_LOAD_DETAIL,
 * which fetches a pay key and URL; that callback posts MSG_FETCH_PAY_URL, which asks for the paid
 * status and restyles the pay button. Each request starts only after the previous callback has
 * stored the data it needs. Fields such as actId, amountText, payKey, payUrl, paidFlag, isActPay
 * and isIntegralPay are shared between these callbacks and the click handler, and the pay screen
 * reports back through request code 12.
 */
package com.draravex.o2o.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.o2o.R;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.adapter.ApplyTryAdapter;
import com.draravex.o2o.api.ActivityPayApi;
import com.draravex.o2o.api.ActivityRequester;
import com.draravex.o2o.api.Callback;
import com.draravex.o2o.api.TrialRequester;
import com.draravex.o2o.model.ApplyTryInfoActivity;
import com.draravex.o2o.model.PayActivity;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.widget.ApplyDialog;
import com.draravex.o2o.widget.CircleLoader;
import com.draravex.o2o.widget.InnerListView;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

/**
 * Description：在线试用详情
 */
public class OnLineTrialActivity extends PostBaseActivity {

    @ViewInject(R.id.tv_title)
    public TextView titleView;
    @ViewInject(R.id.bt_back)
    private ImageButton backButton;
    @ViewInject(R.id.lv_context)
    private InnerListView detailList;

    /**
     * Holds the question items and the answers typed against them; it is recreated with no items
     * on each detail load.
     */
    private ApplyTryAdapter detailAdapter;

    @ViewInject(R.id.tv_act_price)
    private TextView priceView;

    @ViewInject(R.id.tv_act_total)
    private TextView totalView;

    @ViewInject(R.id.tv_act_level)
    private TextView levelView;

    protected long actId; //活动ID 支付ID
    private long tralId;//试用活动ID 申请Id
    private long postId;
    protected Integer trailNumber;//所需试用人数
    /**
     * Whole-number part of the fee (12.99 gives 12); it is checked against the user's yd_left
     * balance before applying and sent as the score for integral pay.
     */
    protected int payAmount;//充值金额

    @ViewInject(R.id.circle_loader)
    private CircleLoader loader;

    private ProgressDialog progressDialog;

    @ViewInject(R.id.btn_pay)
    private Button payButton;

    /**
     * Fee formatted to two decimals; it stays null until bindTrialInfo runs.
     */
    private String amountText;
    /**
     * Codes for the load, pay key and pay status steps, which are chained through the handler.
     */
    protected static final int MSG_LOAD_DETAIL = 0;
    protected static final int MSG_FETCH_PAY_URL = 1;
    protected static final int MSG_CHECK_PAY = 2;

    private int payType;
    /**
     * 1 means paid; set from the server status, from the pay page's result code, or forced to 1
     * just before submitting.
     */
    private int paidFlag; //活动费用支付标识
    /**
     * Both are filled by fetchPayUrl, and while either is empty the paid-status check is skipped.
     */
    private String payKey = "";
    private String payUrl = "";
    /**
     * Comma-joined answers built on each apply click; the incomplete dialog's confirm submits
     * whatever it holds.
     */
    String regDetails = "";

    /**
     * Created with no Looper argument, so it uses the looper of the thread building the activity
     * and handles the steps there in order.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DETAIL:
                    // A pay key is requested only once the detail has supplied an activity id and
                    // a formatted amount.
                    if (actId != 0) {
                        if (!TextUtils.isEmpty(amountText)) {
                            fetchPayUrl();
                        }
                    }
                    break;
                case MSG_FETCH_PAY_URL:
                    if (TextUtils.isEmpty(payKey) || TextUtils.isEmpty(payUrl)) {
                        return;
                    }
                    refreshPayStatus();
                    break;
                // Sent after each paid-status refresh; nothing is done with it.
                case MSG_CHECK_PAY:
                    break;
                default:
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_line_trial);
        // Must follow setContentView so the annotated view fields can be found in the inflated
        // layout.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        titleView.setText(name);
        // Defaults to -1 when the extra is missing, and that value is still sent in the request.
        postId = intent.getLongExtra("postId", -1);
        loadTrialDetail(postId);
    }

    protected void refreshPayStatus() {
        // Sends the activity id, amount and pay key; on success the response data is the paid
        // flag.
        ActivityPayApi.payByActivity(OnLineTrialActivity.this, actId + "", amountText, payKey,
                new Callback<Result>() {
                    public void onResult(Result s) {
                        if (s != null) {
                            if (s.getResult().equals("success")) {
                                // The data must be an integer string, otherwise Integer.parseInt
                                // throws NumberFormatException.
                                paidFlag = Integer.parseInt(s.getData());
                                // Paid turns the button grey and unclickable; any other value
                                // keeps it styled and clickable for paying.
                                if (paidFlag == 1) {
                                    payButton.setText(R.string.charges_paid);
                                    payButton.setBackgroundColor(Color.GRAY);
                                    payButton.setClickable(false);
                                } else {
                                    payButton.setText(R.string.not_paid);
                                    payButton.setBackgroundResource(R.drawable.shape_btn_send_report_bg);
                                    payButton.setClickable(true);
                                }
                                handler.sendEmptyMessage(MSG_CHECK_PAY);
                            }
                        }
                    }
                });
    }

    private void fetchPayUrl() {
        ActivityPayApi.generateValidateKey(OnLineTrialActivity.this, actId + "", amountText, new Callback<Result>() {
            @Override
            public void onResult(Result s) {
                if (s != null) {
                    if (s.getResult().equals("success")) {
                        // The success data is JSON for PayActivity, which supplies the key and the
                        // base pay URL.
                        PayActivity pay = JSON.parseObject(s.getData(), PayActivity.class);
                        payKey = pay.getKey();
                        payUrl = pay.getPayUrl();
                        handler.sendEmptyMessage(MSG_FETCH_PAY_URL);
                    }
                }
            }
        });
    }

    private void loadTrialDetail(long postId) {
        // Starting with no items keeps the list empty until the request returns.
        detailAdapter = new ApplyTryAdapter(null, OnLineTrialActivity.this);
        detailList.setAdapter(detailAdapter);
        ActivityRequester.startTrialActivity(OnLineTrialActivity.this, postId + "", new Callback<Result>() {
            @Override
            public void onResult(Result s) {
                if (s != null) {
                    // Unparseable data yields null here and the response is ignored.
                    ApplyTryInfoActivity trialInfo = FastJsonUtils.parseObject(s.getData(), ApplyTryInfoActivity.class);
                    if (trialInfo != null) {
                        detailAdapter.setItems(trialInfo.getDetails());
                        bindTrialInfo(trialInfo);
                        // Sent after bindTrialInfo so actId and amountText are already set when
                        // the handler reads them.
                        handler.sendEmptyMessage(MSG_LOAD_DETAIL);
                        detailAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void bindTrialInfo(ApplyTryInfoActivity info) {
        if (info != null) {
            // For example 12.5 becomes "12.50" and 0 becomes "0.00".
            DecimalFormat f = new DecimalFormat("0.00");
            amountText = f.format(info.getPayAmount());
            priceView.setText(amountText + "");
            // The total shows the truncated fee, so 12.5 shows as 12.
            totalView.setText((int) info.getPayAmount() + "");
            actId = info.getActId();
            tralId = info.getTralId();
            trailNumber = info.getTrailNumber();
            payAmount =(int) info.getPayAmount();
            //是否收费
            int isCharge = info.getIsPay();
            // isPay 1 marks a charged activity; payType 0 selects integral pay, and any other
            // value selects real payment.
            if (isCharge == 1) {// 收费
                payType = info.getPayType();
                if (payType == 0) {
                    //艺豆支付
                    isIntegralPay = true;
                    RelativeLayout payYd = (RelativeLayout) findViewById(R.id.layout_act_integral);
                    payYd.setVisibility(View.VISIBLE);

                } else {
                    isActPay = true;
                    RelativeLayout actPay = (RelativeLayout) findViewById(R.id.layout_act_pay);
                    actPay.setVisibility(View.VISIBLE);
                }
            }
            // The member level row is shown only when the detail carries a level.
            Integer memberLevel = info.getMemberLevel();
            if (memberLevel != null) {
                RelativeLayout level = (RelativeLayout) findViewById(R.id.layout_act_level);
                level.setVisibility(View.VISIBLE);
                levelView.setText(memberLevel + "");
            } else {
                RelativeLayout level = (RelativeLayout) findViewById(R.id.layout_act_level);
                level.setVisibility(View.GONE);
            }
            detailAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Bound to the three buttons by the xUtils injection in onCreate.
     */
    @OnClick({R.id.bt_back,R.id.btn_pay, R.id.btn_apply})
    public void OnClick(final View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;

            case R.id.btn_pay:
                Intent payIntent = new Intent(OnLineTrialActivity.this, PayWebViewActivity.class);
                long userId = UserInfoCache.getInstance().loadUser(OnLineTrialActivity.this).getUserid();
                // With payUrl "P", user 7, actId 3, amount "12.50" and key "k", this gives
                // "Puser_id/7/apply_id/3/amount/12.50/random_key/k".
                final String finalPayUrl = payUrl + "user_id/" + userId + "/apply_id/" + actId + "/amount/" + amountText + "/random_key/" + payKey;
                LogUtils.e("付费：" + finalPayUrl);
                payIntent.putExtra("payUrl", finalPayUrl);
                // Request code 12 is the one onActivityResult checks for.
                startActivityForResult(payIntent, 12);
                break;

            case R.id.btn_apply: //申请
                regDetails = "";

                int yd=UserInfoCache.getInstance().loadUser(this).getYd_left();
                // Unless real payment applies, a nonzero fee above the balance blocks applying;
                // for example, a fee of 20 with a balance of 15 shows the hint.
                if(!isActPay && yd<payAmount && payAmount!=0 ){
                    ToastUtils.showText(this,getString(R.string.mengdou_hint));
                    return;
                }
                // Integral pay collects and submits the answers without checking paidFlag, then
                // returns.
                if (isIntegralPay) {
                        int lastIndex = 0;
                        int size = detailAdapter.getCount();
                        // An empty question list shows the incomplete dialog instead of
                        // submitting.
                        if (size == 0) {
                            showIncompleteDialog();
                            return ;
                        }
                        for (int i = 0; i < detailAdapter.items.size(); i++) {
                            ApplyTryInfoActivity.Details bean = detailAdapter.items.get(i);
                            // Answers are read from a list indexed in step with items.
                            String text = detailAdapter.getAnswers().get(i);
                            if (TextUtils.isEmpty(text)) {
                                showIncompleteDialog();
                                return ;
                            } else {
                                if (detailAdapter.getAnswers().get(i).length() == 0) {
                                    showIncompleteDialog();
                                    return ;
                                }
                            }
                            lastIndex = i;
                            // Each answer is written as "{detId:answer}" and joined by commas, for
                            // example "{5:yes},{6:no}".
                            regDetails +=
                                    ("{" + bean.getDetId() + ":" + (detailAdapter.getAnswers().get(i) != null ? detailAdapter.getAnswers().get(i) : "") + "}");
                            if (i != detailAdapter.items.size() - 1) {
                                regDetails += ",";
                            }
                        }
                        // Submits only when the loop reached the last index counted by the
                        // adapter.
                        if (lastIndex == size - 1) {
                            // Set before submitting so the request sends "1" as the paid flag.
                            paidFlag=1;
                            submitApply(tralId, regDetails);
                        }
                       return;
                }
                // Free activities, and real-payment activities already marked paid, go on;
                // otherwise the user is asked to pay.
                if (!isActPay || (isActPay && paidFlag == 1)) { // 免费活动或者已支付
                    int lastIndex = 0;
                    int size = detailAdapter.getCount();
                    if (size == 0) {
                        showIncompleteDialog();
                        return;
                    }
                    for (int i = 0; i < detailAdapter.items.size(); i++) {
                        ApplyTryInfoActivity.Details bean = detailAdapter.items.get(i);
                        String text = detailAdapter.getAnswers().get(i);
                        if (TextUtils.isEmpty(text)) {
                            showIncompleteDialog();
                            return;
                        } else {
                            if (detailAdapter.getAnswers().get(i).length() == 0) {
                                showIncompleteDialog();
                                return;
                            }
                        }
                        lastIndex = i;
                        regDetails +=
                                ("{" + bean.getDetId() + ":" + (detailAdapter.getAnswers().get(i) != null ? detailAdapter.getAnswers().get(i) : "") + "}");
                        if (i != detailAdapter.items.size() - 1) {
                            regDetails += ",";
                        }
                    }
                    if (lastIndex == size - 1) {
                        paidFlag=1;
                        submitApply(tralId, regDetails);
                    }
                } else {
                    ToastUtils.showRes(this,R.string.please_pay);
                }
                break;
        }
    }

    /**
     * Set in bindTrialInfo for charged activities; both stay false for free ones and decide which
     * apply path runs.
     */
    private boolean isActPay = false;
    private boolean isIntegralPay = false;

    /**
     * Score is the fee for integral pay and 0 otherwise; all request arguments are sent as
     * strings.
     */
    private void submitApply(long tralId, String regValue) {
        int score = 0 ;
        if (isIntegralPay) {// 支付艺豆
            score = payAmount;
        } else {
            score = 0;
        }

        TrialRequester.addTrialReceive(OnLineTrialActivity.this,
                "0", "" + paidFlag, "" + tralId, regValue, "" + score,
                new Callback<Result>() {
                    @Override
                    public void onResult(Result s) {
                        // On success, returns RESULT_OK with tag "applytry" to the caller and
                        // closes this screen.
                        if (s.getResult().equals("success")) {
                            ToastUtils.showRes(OnLineTrialActivity.this,R.string.application_already);
                            Intent intent = new Intent();
                            intent.putExtra("tag", "applytry");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.showRes(OnLineTrialActivity.this,R.string.membership_apply_failed);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PayWebViewActivity sets result code 1 when the page reaches its success URL.
        if (requestCode == 12 && (resultCode == 1)) {
            paidFlag = 1;
            payButton.setText(R.string.charges_paid);
            payButton.setBackgroundColor(Color.GRAY);
            payButton.setClickable(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancel closes the dialog; confirm submits regDetails as built up to the missing answer.
     */
    void showIncompleteDialog() {
        final ApplyDialog centerDialogApply = new ApplyDialog(this);
        centerDialogApply.show();
        centerDialogApply.setApplyDialogListener(new ApplyDialog.ApplyDialogListener() {
            @Override
            public void onCancel() {
                centerDialogApply.cancel();
            }

            @Override
            public void onConfirm() {
                submitApply(tralId, regDetails);
            }
        });
    }

}

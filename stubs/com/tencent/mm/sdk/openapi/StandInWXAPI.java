// Stand-in for WeChat itself behind IWXAPI: a payment stays unpaid (errCode -2) unless a test has called setPaid(true).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class StandInWXAPI implements IWXAPI {

    private static final String EXTRA_ERR_CODE = "wxstandin_resp_errcode";
    private static final String EXTRA_ERR_STR = "wxstandin_resp_errstr";

    private static boolean paid;

    private final Context context;

    StandInWXAPI(Context context) {
        this.context = context;
    }

    /** Billing switch for tests: with true, a complete PayReq is answered as paid (errCode 0). */
    public static void setPaid(boolean paid) {
        StandInWXAPI.paid = paid;
    }

    /** The stand-in plays the WeChat app, so it is always there. */
    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    /** The stand-in checks no app id. */
    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    /**
     * Answers a PayReq as WeChat would, by starting the app's wxapi.WXPayEntryActivity with the
     * answer: -2 (cancelled, nothing paid) unless paid is set; with paid set, 0 for a complete
     * request and -1 for one missing a field.
     */
    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        PayReq pay = (PayReq) req;
        int errCode;
        String errStr = null;
        if (!paid) {
            errCode = -2;
        } else if (TextUtils.isEmpty(pay.appId) || TextUtils.isEmpty(pay.partnerId)
                || TextUtils.isEmpty(pay.prepayId) || TextUtils.isEmpty(pay.nonceStr)
                || TextUtils.isEmpty(pay.timeStamp) || TextUtils.isEmpty(pay.packageValue)
                || TextUtils.isEmpty(pay.sign)) {
            errCode = -1;
            errStr = "invalid pay request";
        } else {
            errCode = 0;
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent()
                .setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"))
                .putExtra(EXTRA_ERR_CODE, errCode)
                .putExtra(EXTRA_ERR_STR, errStr);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Delivers the answer carried by an intent that sendReq started, if it carries one. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        handler.onResp(resp);
        return true;
    }
}

/*
 * Mirrors ApiTask step for step, but posts its body as JSON through HttpUtil.postJson and applies
 * store fields and failure handling to every URL, with no path exceptions. onPreExecute shows the
 * dialog, request posts in the background, and handleResult reports on the main thread. A failure
 * asking the user to log in again is held in deferredResult while a TokenRefresher runs, and
 * onTokenReceived either resends the saved map with the new token or reports that held failure.
 */
package com.draravex.o2o.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.draravex.o2o.R;
import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.ScoreManage;
import com.draravex.o2o.util.HttpUtil;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.widget.ActionCueDialog;
import com.draravex.o2o.widget.LoadingDialog;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class PlainApiTask extends AsyncTask implements DialogInterface.OnCancelListener, TokenRefresher.TokenListener {
    private Activity activity;
    /**
     * First parameter map of the request, kept so onTokenReceived can replace access_token in it
     * and resend; while it is null, handleResult passes a re-login failure straight to the
     * callback.
     */
    private HashMap<String, String> params;
    private String url;
    private Callback<Result> callback;
    /**
     * Shown in onPreExecute and again while a token refresh or resend runs; each later step
     * dismisses it before reporting.
     */
    private LoadingDialog progressDialog;
    /**
     * When true, no loading dialog is shown at any step; set it through setNoProgress before
     * execute, because onPreExecute reads it first.
     */
    private boolean noProgress = false;
    // The expired-token failure whose callback waits for the token refresh.
    private Result deferredResult;

    @Override
    protected Object doInBackground(Object[] objects) {
        // Callers pass one map or a one-element HashMap array; only the first element is used.
        return request(java.util.Arrays.copyOf(objects, objects.length, HashMap[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Result) result);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    private PlainApiTask(){}
    public PlainApiTask(Activity activity, String url, Callback<Result> asyTaskInterface){
        this.activity = activity;
        this.url = url;
        this.callback = asyTaskInterface;
    }

    public PlainApiTask setNoProgress(boolean noProgress) {
        this.noProgress = noProgress;
        return this;
    }

    /**
     * Runs on the background thread and parses the JSON reply. An empty reply gives null, as does
     * one that will not parse, unless it is exactly the fixed timeout text, which becomes a Result
     * with result "fail" and that text as its error.
     */
    protected Result request(HashMap<String, String>... params) {
        Result result = null;
        if (params != null && params.length > 0) {

            // Store fields are added whenever a store cookie is set, whatever the URL; is_custom
            // is "Y" only when the stored login_type is exactly "c", and "N" otherwise, including
            // when it is unset.
            if (!TextUtils.isEmpty(AppConstants.storeCookie)) {
                params[0].put("store_cookie", AppConstants.storeCookie);
                String login_type = (String) PrefUtils.get(activity, "login_type", "");
                String store;
                if (login_type.equals("c")) {
                    store = "Y";
                } else {
                    store = "N";
                }
                params[0].put("is_custom", store);
            }

            // Saved before posting so a later token refresh resends this same map, store fields
            // included.
            this.params = params[0];
            String resultStr = HttpUtil.postJson(url, params[0], null);

            if (!TextUtils.isEmpty(resultStr)) {
                try {
                    result = JSON.parseObject(resultStr, Result.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The timeout text is not JSON, so parsing it fails; turning it into a fail
                    // Result lets handleResult toast it instead of passing null.
                    if (!TextUtils.isEmpty(resultStr) && resultStr.equals("服务器连接超时！")) {
                        result = new Result();
                        result.setError(resultStr);
                        result.setResult("fail");
                    }
                }
            }
        }else{
            if (!TextUtils.isEmpty(AppConstants.storeCookie)) {
                params[0].put("store_cookie", AppConstants.storeCookie);
                String login_type = (String) PrefUtils.get(activity, "login_type", "");
                String store;
                if (login_type.equals("c")) {
                    store = "Y";
                } else {
                    store = "N";
                }
                params[0].put("is_custom", store);
            }


            String resultStr = HttpUtil.postJson(url, null, null);

            if (!TextUtils.isEmpty(resultStr)) {
                try {
                    result = JSON.parseObject(resultStr, Result.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!TextUtils.isEmpty(resultStr) && resultStr.equals("服务器连接超时！")) {
                        result = new Result();
                        result.setError(resultStr);
                        result.setResult("fail");
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        // The offline toast only warns; the request still runs and its outcome comes back through
        // the callback.
        boolean connected = HttpUtil.isNetworkConnected(activity);
        if (!connected) {
            ToastUtils.showRes(activity, R.string.poor_network);
        }
        if (!noProgress) {
            // If the dialog cannot be shown, the error is logged and the request goes on with
            // progressDialog left null.
            try {
                progressDialog = LoadingDialog.show(activity, null, false, false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread after the request: dismisses the dialog, then on success may show a
     * score prompt, and on failure may toast or hand off to a token refresh.
     */
    protected void handleResult(final Result result) {
        super.onPostExecute(result);
        try {
            if (!noProgress && progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            if (result.getResult().equals("success")) {
                ScoreManage scoreManage = result.getScoreManage();
                if (scoreManage != null) {
                    String template = scoreManage.getTemplate();
                    if (!TextUtils.isEmpty(template)) {
                        Integer score = scoreManage.getScore();
                        // A template with the placeholder is shown only for a nonzero score, with
                        // the score put in: "got <youdou>" with score 3 gives "got 3". A template
                        // without it is shown unchanged.
                        if (template.contains("<youdou>") && score != 0) {
                            template = template.replace("<youdou>", "" + score);
                            if (activity != null) {
                                ActionCueDialog.show(activity, template);
                            }
                        } else if (!template.contains("<youdou>")) {
                            if (activity != null) {
                                ActionCueDialog.show(activity, template);
                            }
                        }
                    }
                }

            } else {
                // Every URL gets this failure handling; the store-logout error only shows a toast
                // and still reaches the callback below.
                if (result.getError() != null && result.getError().equals("STORE_LOGIN_OUT")) {
                    ToastUtils.showRes(activity, R.string.login_date);
                } else if (result.getError() != null && result.getError().contains("请重新登录")) {
                    // A request sent with no map cannot be resent, so it falls through and the
                    // caller gets the failure now.
                    if (params != null) {
                        if (!noProgress) {
                            progressDialog = LoadingDialog.show(activity, null, false, false, null);
                        }
                        // Kept so onTokenReceived can still report this failure if the refresh
                        // gives nothing usable.
                        deferredResult = result;
                        TokenRefresher getToken = new TokenRefresher();
                        getToken.setTokenListener(PlainApiTask.this);
                        getToken.refreshToken(UserInfoCache.getInstance().loadUser(activity), activity);
                        // Returning here holds back the callback; onTokenReceived now calls it.
                        return;
                    }
                } else if ("服务器连接超时！".equals(result.getError())) {
                    // The fixed timeout text, whether it came from request or from the server's
                    // error field, is shown to the user as a toast.
                    ToastUtils.showText(activity, result.getError());
                }
            }
        }
        // Reached for success, null results and every failure not handed to the token refresh.
        callback.onResult(result);
    }


    /**
     * Called by TokenRefresher after handleResult started a refresh. With a non-empty token and a
     * saved map holding access_token, it swaps the token in and resends as JSON; otherwise it
     * reports the held failure.
     */
    @Override
    public void onTokenReceived(String token) {
        if (!noProgress && progressDialog != null) {
            progressDialog.dismiss();
        }
        if (params != null) {
            if (!TextUtils.isEmpty(token)) {
                if (params.containsKey("access_token")) {
                    params.remove("access_token");
                    params.put("access_token", token);
                    if (!noProgress) {
                        progressDialog = LoadingDialog.show(activity, null, false, false, null);
                    }
                    // retry the request with the refreshed token
                    new Thread() {
                        // The resend runs on its own thread and posts its outcome through a
                        // Handler on the activity's main looper, so the dialog and callback are
                        // touched only on the main thread.
                        public void run() {
                            String resultStr = HttpUtil.postJson(url, params, null);
                            Result result;
                            try {
                                result = JSON.parseObject(resultStr, Result.class);
                                new Handler(activity.getMainLooper()){}.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!noProgress && progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        // Here only a template with the placeholder and a nonzero
                                        // score is shown, and a failed resend gets no toast and no
                                        // second refresh.
                                        if (result != null && result.getResult().equals("success")) {
                                            ScoreManage scoreManage = result.getScoreManage();
                                            if (scoreManage != null) {
                                                String template = scoreManage.getTemplate();
                                                if (!TextUtils.isEmpty(template)) {
                                                    Integer score = scoreManage.getScore();
                                                    if (template.contains("<youdou>") && score != 0) {
                                                        template = template.replace("<youdou>", "" + score);
                                                        if (activity != null) {
                                                            ActionCueDialog.show(activity, template);
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                        callback.onResult(result);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An exception during the resend, such as a reply that will not
                                // parse, reaches the callback as null.
                                new Handler(activity.getMainLooper()){}.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!noProgress && progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        callback.onResult(null);
                                    }
                                });
                            }

                        }

                    }.start();
                    return;
                }
            }
        }
        // The refresh gave no token, or the request had no access_token to replace: the caller
        // gets the failure that handleResult deferred.
        callback.onResult(deferredResult);
    }
}

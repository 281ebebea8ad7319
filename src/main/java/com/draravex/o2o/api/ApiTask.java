/*
 * Runs one form-encoded POST to a fixed URL off the main thread and passes the parsed Result to a
 * callback on the main thread. onPreExecute warns when offline and shows a loading dialog, request
 * adds store fields and posts in the background, and handleResult dismisses the dialog, shows any
 * score prompt and reports. When the error asks the user to log in again, handleResult holds the
 * failure and starts a TokenRefresher, and onTokenReceived then resends the saved map with the new
 * token or reports the held failure.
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

public class ApiTask extends AsyncTask implements DialogInterface.OnCancelListener, TokenRefresher.TokenListener {
    private Activity activity;
    /**
     * First parameter map of the request, kept so onTokenReceived can replace access_token in it
     * and resend; it stays null when no map is passed, which keeps handleResult from starting a
     * token refresh.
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
     * execute, since onPreExecute reads it first.
     */
    private boolean noProgress = false;
    // The expired-token failure whose callback waits for the token refresh.
    private Result deferredResult;

    @Override
    protected Object doInBackground(Object[] params) {
        // Callers pass one map, new HashMap[]{map} or nothing; only the first element is used.
        return request(java.util.Arrays.copyOf(params, params.length, HashMap[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Result) result);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }


    private ApiTask() {
    }

    public ApiTask(Activity activity, String url, Callback<Result> asyTaskInterface) {
        this.activity = activity;
        this.url = url;
        this.callback = asyTaskInterface;
    }

    /**
     * Runs on the background thread. An empty reply gives null, as does a reply that will not
     * parse, unless it is exactly the fixed timeout text, which becomes a Result with result
     * "fail" and that text as its error.
     */
    protected Result request(HashMap<String, String>... params) {
        Result result = null;
        if (params != null && params.length > 0) {

            // Store fields are added only when a store cookie is set, and not for URLs containing
            // /version or get_dopay_params.
            if (!TextUtils.isEmpty(AppConstants.storeCookie)) {
                if (!url.contains("/version") && !url.contains("get_dopay_params")) {
                    params[0].put("store_cookie", AppConstants.storeCookie);
                    String store;

                    // is_custom is "Y" only when the stored login_type is exactly "c"; an unset
                    // preference defaults to "" and gives "N".
                    String login_type = (String) PrefUtils.get(activity, "login_type", "");
                    if (login_type.equals("c")) {
                        store = "Y";
                    } else {
                        store = "N";
                    }

                    params[0].put("is_custom", store);
                }
            }

            // Saved before posting so a later token refresh resends this same map, store fields
            // included.
            this.params = params[0];
            String resultStr = HttpUtil.postForm(url, params[0], null);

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
        } else {


            String resultStr = HttpUtil.postForm(url, null, null);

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

    public ApiTask setNoProgress(boolean noProgress) {
        this.noProgress = noProgress;
        return this;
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
                        // the score put in: "got <youdou>" with score 5 gives "got 5". A template
                        // without it is shown as is.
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
                // Failures from URLs containing /version or /getMallLoginUrl skip every toast and
                // the token refresh and go straight to the callback.
                if (!url.contains("/version") && !url.contains("/getMallLoginUrl")) {
                    if (result.getError() != null && result.getError().equals("STORE_LOGIN_OUT")) {
                        ToastUtils.showRes(activity, R.string.login_date);
                    } else if (result.getError() != null && result.getError().contains("请重新登录")) {
                        // A request sent with no map cannot be resent, so it falls through and the
                        // caller gets the failure now.
                        if (params != null) {
                            if (!noProgress) {
                                progressDialog = LoadingDialog.show(activity, null, false, false, null);
                            }
                            deferredResult = result;
                            TokenRefresher getToken = new TokenRefresher();
                            getToken.setTokenListener(ApiTask.this);
                            getToken.refreshToken(UserInfoCache.getInstance().loadUser(activity), activity);
                            // Returning here holds back the callback; onTokenReceived is now the
                            // one that calls it.
                            return;
                        }

                    } else if ("服务器连接超时！".equals(result.getError())) {
                        ToastUtils.showText(activity, result.getError());
                    }
                }
            }
        }
        callback.onResult(result);
    }


    /**
     * Called by TokenRefresher after handleResult started a refresh. With a non-empty token and a
     * saved map holding access_token, it swaps the token in and resends; otherwise it reports the
     * held failure.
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
                            String resultStr = HttpUtil.postForm(url, params, null);
                            Result result;
                            try {
                                result = JSON.parseObject(resultStr, Result.class);
                                new Handler(activity.getMainLooper()) {}.post(new Runnable() {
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
                                new Handler(activity.getMainLooper()) {}.post(new Runnable() {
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

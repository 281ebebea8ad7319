/*
 * Runs one form post off the main thread and turns the JSON reply into a Result. onPreExecute may
 * show a loading dialog, doInBackground chooses between a plain post and a post with pictures, and
 * onPostExecute closes the dialog, shows score and error notices, then passes the Result to the
 * callback. The noProgress flag is read in both onPreExecute and onPostExecute, so setNoProgress
 * has to be called before execute.
 */
package com.draravex.o2o.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.draravex.o2o.R;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.ScoreManage;
import com.draravex.o2o.util.HttpUtil;
import com.draravex.o2o.util.ToastUtils;
import com.draravex.o2o.widget.ActionCueDialog;
import com.draravex.o2o.widget.LoadingDialog;
import com.alibaba.fastjson.JSON;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 向服务器提交并获取数据的异步线程
 * 
 */
public class ApiRequestTask extends AsyncTask<NameValuePair, Void, Result> implements
		DialogInterface.OnCancelListener {

	private boolean noProgress = false;
	private Activity activity;
	private Callback<Result> callback;
	private LoadingDialog progressDialog;
	private String url;
	/**
	 * A null or empty list selects the plain post in doInBackground; otherwise its size is sent as
	 * pictureNum.
	 */
	private List<String> picUrls;
	
	private ApiRequestTask() {

	}
	
	public ApiRequestTask(Activity activity, String url, List<String> picUrls, Callback<Result> asyTaskInterface) {
		this.activity = activity;
		this.url = url;
		this.picUrls = picUrls;
		this.callback = asyTaskInterface;
	}

	public ApiRequestTask setNoProgress(boolean noProgress) {
		this.noProgress = noProgress;
		return this;
	}

	protected void onPreExecute() {
		if (!noProgress) {
			try {
				// A failure to show the dialog is only logged, which leaves progressDialog null so
				// the later dismiss is skipped.
				progressDialog = LoadingDialog.show(activity, null, false, false, null);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	protected Result doInBackground(NameValuePair... params) {
		// With no arguments no request is made and the callback later gets null.
		if (params != null && params.length > 0) {
			if (picUrls != null && picUrls.size() > 0) {
				// Example: two arguments and three pictures give an array of three, with p[0] set
				// to pictureNum=3 and the arguments shifted to p[1] and p[2].
				NameValuePair[] p = new NameValuePair[params.length+1];
				p[0] = new BasicNameValuePair("pictureNum", picUrls.size()+"");
				for (int i = 0; i < params.length; i++) {
					p[i+1] = params[i];
				}
				String rst = HttpUtil.postWithPictures(url, picUrls, p);
				if (!TextUtils.isEmpty(rst)) {
					try {
						return JSON.parseObject(rst, Result.class);
					} catch (Exception e) {
						e.printStackTrace();
						//因访问不成功，返回的数据
						if (!TextUtils.isEmpty(rst)) {
							// A reply that is not JSON becomes a failed Result only when it is
							// exactly the timeout text; any other unreadable reply falls through
							// to null.
							if (rst.equals("服务器连接超时！")) {
								Result error_rst = new Result();
								error_rst.setError(rst);
								error_rst.setResult("fail");
								return error_rst;
							}
						}
					}
				}
			} else {
				String rst = HttpUtil.post(url, params);
				if (!TextUtils.isEmpty(rst)) {
					try {
						return JSON.parseObject(rst, Result.class);
					} catch (Exception e) {
						e.printStackTrace();
						//因访问不成功，返回的数据
						if (!TextUtils.isEmpty(rst)) {
							if (rst.equals("服务器连接超时！")) {
								Result error_rst = new Result();
								error_rst.setError(rst);
								error_rst.setResult("fail");
								return error_rst;
							}
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	protected void onPostExecute(Result rst) {
		super.onPostExecute(rst);
		//检查网络
		boolean isconnected = HttpUtil.isNetworkConnected(activity);
		if (!isconnected) {
			ToastUtils.showRes(activity, R.string.poor_network);
		}
		try {
			if (!noProgress && progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (rst != null) {
			if (rst.getResult().equals("success")) {  // 正常的请求结果
				//游豆相关
				ScoreManage scm = rst.getScoreManage();
				if (scm != null) {
					String template = scm.getTemplate();
					if (!TextUtils.isEmpty(template)) {
						Integer score = scm.getScore();
						// For template "got <youdou>" and score 5 the dialog reads "got 5"; a
						// template with the placeholder and score 0 shows nothing, while one
						// without the placeholder is shown as is.
						if (template.contains("<youdou>") && score != 0) {
							template = template.replace("<youdou>", score+"");
							if (activity != null) {
								ActionCueDialog.show(activity, template);
							}
						}else if (!template.contains("<youdou>")) {
							if (activity != null) {
								ActionCueDialog.show(activity, template);
							}
						}
					}
				}
				
			} else {  // 请求结果异常
				//商家登录退出
				if (rst.getError() != null && rst.getError().equals("STORE_LOGIN_OUT")) {
					ToastUtils.showRes(activity, R.string.login_date);
				}
				if ("服务器连接超时！".equals(rst.getError())) {
					ToastUtils.show2(activity, rst.getError());
				}
			}
		}
		// The callback runs for every outcome, null included.
		this.callback.onResult(rst);

	}
}

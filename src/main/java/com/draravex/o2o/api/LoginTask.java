/*
 * Runs a login off the main thread by handing the first parameter map to a LoginRequestHandler,
 * and gives its string reply to the callback on the main thread. A loading dialog covers the
 * request unless setNoProgress(true) was called before execute.
 */
package com.draravex.o2o.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.draravex.o2o.request.LoginRequestHandler;
import com.draravex.o2o.request.RequestHandler;
import com.draravex.o2o.widget.LoadingDialog;

import java.util.HashMap;

public class LoginTask extends AsyncTask<HashMap<String, String>, Void, String> implements
		DialogInterface.OnCancelListener {

	private boolean noProgress = false;
	private Activity activity;
	private Callback<String> callback;
	private LoadingDialog progressDialog;

	public LoginTask(Activity activity, Callback<String> asyTaskInterface) {
		this.activity = activity;
		this.callback = asyTaskInterface;
	}

	public LoginTask setNoProgress(boolean noProgress) {
		this.noProgress = noProgress;
		return this;
	}

	protected void onPreExecute() {
		if (!noProgress) {
			progressDialog = LoadingDialog.show(activity, null, false, false, null);
		}
	}

	@Override
	protected String doInBackground(HashMap<String, String>... params) {
		RequestHandler<String> loginRequest = new LoginRequestHandler();
		// Only params[0] is used, so execute must be given at least one map or this line throws.
		return loginRequest.execute(params[0], null);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	protected void onPostExecute(String rst) {
		super.onPostExecute(rst);
		if (!noProgress && progressDialog != null) {
			progressDialog.dismiss();
		}
		// The callback always runs, after the dialog is closed.
		this.callback.onResult(rst);
	}
}

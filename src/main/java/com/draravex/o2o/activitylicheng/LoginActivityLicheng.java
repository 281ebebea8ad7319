/*
 * Shows a login form only when the stored login state is not "1"; otherwise it opens HomeActivity
 * at once. A tap checks that both fields are filled, then posts the account, password and client
 * credentials as JSON to the authorize path with request code 17. loginHandler receives the reply
 * under that code, stores the expiry and tokens through PrefsUtil with the state "1" and opens
 * HomeActivity, or shows an error toast.
 */
package com.draravex.o2o.activitylicheng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.activity.PostBaseActivity;
import com.draravex.o2o.util.CommonUtil;
import com.draravex.o2o.util.PrefsUtil;
import com.draravex.o2o.util.VolleyRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityLicheng extends PostBaseActivity {

	private Button loginButton;
	private EditText nameInput;
	private EditText passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String states = PrefsUtil.getString(this, "Login", "states");
		if ("1".equals(states)) {
			startActivity(new Intent(this, HomeActivity.class));
			// Finishing removes this screen from the back stack, so Back from HomeActivity does
			// not return to the login form.
			finish();
		} else {
			setContentView(R.layout.activity_login_licheng);

			// Views are looked up only after setContentView; in the logged-in branch no layout is
			// set, so none of the fields exist.
			initViews();
		}
		
	}

	public void initViews() {
		loginButton = (Button)findViewById(R.id.btn_login);
		nameInput = (EditText)findViewById(R.id.edit_name);
		passwordInput = (EditText)findViewById(R.id.edit_pass);
		
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});
	}
	
	public void attemptLogin(){
		if (CommonUtil.isNotEmpty(nameInput.getText().toString())
				&& CommonUtil.isNotEmpty(passwordInput.getText().toString())) {
			JSONObject body = new JSONObject();
			try {
				body.put("client_id", VolleyRequests.clientId);
				body.put("client_secret", VolleyRequests.clientSecret);
				body.put("login_account", nameInput.getText().toString());
				body.put("login_password", passwordInput.getText().toString());
				body.put("extendmsg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The last argument, 17, is the code loginHandler switches on to pick out this reply.
			VolleyRequests.requestJson(Request.Method.POST, ApiPaths.baseUrlOverride + ApiPaths.OAUTH_AUTHORIZE_PATH, body, requestQueue, loginHandler, 17);
		}else{
			CommonUtil.showToast(this, getResources().getString(R.string.error_2));
		}
	}
	
	Handler loginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String response = (String)msg.obj;
			Log.i("TEST", "登陆返回=-=->" + msg.what);
			
			switch (msg.what) {
			case 17:
				try {
					JSONObject reply = new JSONObject(response);
					// optString yields an empty string for a missing key, so a reply without
					// expires_in falls to the error toast.
					String expire = reply.optString("expires_in");
					String token = reply.optString("access_token");
					String refresh = reply.optString("refresh_token");
					
					if(CommonUtil.isNotEmpty(expire)){
						
						Log.i("TEST", "access_token saved");
						PrefsUtil.saveLoginInfo(LoginActivityLicheng.this, expire, token, refresh, "1");
						startActivity(new Intent(LoginActivityLicheng.this, HomeActivity.class));
						
					}else{
						CommonUtil.showToast(LoginActivityLicheng.this, getResources().getString(R.string.error_1));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			}
		};
	};
}

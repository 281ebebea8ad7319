/*
 * Refreshes the login token in the background. It posts the push registration id, the user id and
 * the store id to the token endpoint, copies the returned profile fields into the given UserInfo
 * and the user cache, stores the new token in preferences, and then reports to the registered
 * listener on the main thread. The listener field is read only when the reply arrives, so
 * whichever listener is set at that moment gets the result.
 */
package com.draravex.o2o.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.account.UserInfoCache;
import com.draravex.o2o.model.LoginInfo;
import com.draravex.o2o.model.ScoreManage;
import com.draravex.o2o.model.User;
import com.draravex.o2o.model.UserInfo;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.HttpUtil;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;
import com.draravex.o2o.widget.ActionCueDialog;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

public class TokenRefresher {

	public interface TokenListener {
		public void onTokenReceived(String access_token);
	}

	/**
	 * Only one listener is kept; a later setTokenListener replaces the earlier one.
	 */
	private TokenListener tokenListener;

	public void setTokenListener(TokenListener tokenListener) {
		this.tokenListener = tokenListener;
	}

	/**
	 * Without both arguments, only the listener is told, with null, at once. The request runs on a
	 * new thread, and the listener and dialogs are posted to the main looper of context.
	 */
	public void refreshToken(final UserInfo userInfo, final Context context) {
		if (userInfo != null && context != null) {
			//jpush
			String deviceKey = JPushInterface.getRegistrationID(context);
			Logger.e("deviceKey="+deviceKey);
			// With no push registration id yet, "1" is sent as deviceKey.
			RequestParams q = RequestParams.create().addParam("deviceKey", TextUtils.isEmpty(deviceKey)?"1":deviceKey);
			final HashMap<String, String> map = q.addParam("userId", userInfo.getUserid()+"")
					.addParam("storeId", userInfo.getPshop_id()).getParams();

			new Thread() {
				public void run() {
					try {
						String strResult = HttpUtil.postMap(AppConstants.flavorBaseUrl+"cig-bin/token", map, null);
						// A reply that fails to parse reaches the catch below directly, and one
						// that parses to null reaches it through the throw in the else branch.
						final LoginInfo info = FastJsonUtils.parseObject(strResult, LoginInfo.class);
						if (info != null) {
							//保存用户的信息
							User user = info.getUserVo();
							// Without a user object the profile is left alone. Otherwise ban
							// status, level and both point balances are always overwritten, while
							// name and photo change only when the reply has a non-empty value.
							if (user != null) {
								//是否被禁言
								userInfo.setBan_to_post(String.valueOf(user.getBanToPost()));

								//账户名
								if (!TextUtils.isEmpty(user.getName())) {
									userInfo.setName(user.getName());
								}
								userInfo.setLevel(user.getLevel());

								//用户头像
								if (!TextUtils.isEmpty(user.getPhoto())) {
									userInfo.setPhoto(user.getPhoto());
								}
								//游豆充值剩余
								userInfo.setYd_left(user.getCommunityPointBalance());
								//游豆充值总数
								userInfo.setYd_total(user.getCommunityPoint());

								// Only the six named fields are written to the cache.
								UserInfoCache.getInstance()
										.updateUser(context, userInfo, "ban_to_post", "name", "level", "photo","yd_left","yd_total");
							}

							//保存token
							final String access_token = info.getAccess_token();
							// An empty token leaves the stored one in place, yet the listener
							// below still gets the empty value.
							if (!TextUtils.isEmpty(access_token)) {
								PrefUtils.put(context, "token", access_token);
							}
							// The main-thread post is skipped when there is neither a listener to
							// tell nor a score notice to show.
							if (tokenListener != null || info.getScoreManage() != null) {
								new Handler(context.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										if (tokenListener != null) {
											tokenListener.onTokenReceived(access_token);
										}
										//游豆提示
										ScoreManage scm = info.getScoreManage();
										if (scm != null) {

											String template = scm.getTemplate();
											if (!TextUtils.isEmpty(template)) {
												Integer score = scm.getScore();
												// The placeholder is replaced by the score as in
												// ApiRequestTask; with a placeholder and score 0 no
												// dialog appears.
												if (template.contains("<youdou>") && score != 0) {
													template = template.replace("<youdou>", score+"");
													if (context != null) {
														ActionCueDialog.show(context, template);
													}
												}else if (!template.contains("<youdou>")) {
													if (context != null) {
														ActionCueDialog.show(context, template);
													}
												}
											}
										}
									}
								});
							}
						} else {
							// An empty or unreadable reply (no connection, a timeout) fails the
							// refresh as an exception does.
							throw new IllegalStateException("no token reply");
						}

					} catch (Exception e) {
						// Any failure, including a network error, reaches the listener as null on
						// the main thread.
						e.printStackTrace();
						if (tokenListener != null) {
							new Handler(context.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									tokenListener.onTokenReceived(null);
								}
							});
						}
					}
				}
			}.start();
		} else if (tokenListener != null) {
			tokenListener.onTokenReceived(null);
		}
	}
}

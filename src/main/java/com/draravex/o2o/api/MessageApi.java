/*
 * Fetches the two kinds of messages, system and transaction, from the same getMessage endpoint,
 * told apart by messageType "0" or "1". Each call sends a currentCount and the stored token. It
 * then parses the Result data into a wrapper model and hands the inner list to a ListCallback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.PersonMessage;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.model.SysMessage;
import com.draravex.o2o.model.SysMsgList;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;
import java.util.List;

/**
 * 消息相关api
 */
public class MessageApi {

	/**
	 * 获取系统消息
	 * 
	 * @param activity
	 * @param messageId
	 * @param asyTaskListInterface
	 */
	public static void getSysMessages(Activity activity, int messageId,
			final ListCallback<SysMessage> asyTaskListInterface) {
		// messageType "0" selects system messages, and messageId is sent as the currentCount
		// value.
		HashMap<String, String> params = RequestParams.create()
				.addParam("messageType", "0")
				.addParam("currentCount", messageId + "")
				.addParam("access_token",
						(String) PrefUtils.get(activity, "token", "")).getParams();
		// System messages go through PlainApiTask, while transaction messages below use ApiTask
		// against the same URL.
		PlainApiTask taskPost = new PlainApiTask(activity, AppConstants.BASE_URL
				+ "android/data/post_v2_2/getMessage", new Callback<Result>() {
			@Override
			public void onResult(Result result) {
				List<SysMessage> messages = null;
				try {
					SysMsgList messageList = FastJsonUtils.parseObject(
							result.getData(), SysMsgList.class);
					// A null result, unparsable data or a null wrapper all throw before this
					// assignment completes, which leaves messages null.
					messages = messageList.getMessages();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The list callback fires on every path through onResult, with null standing
					// for any failure.
					asyTaskListInterface.onListResult(messages);
				}
			}
		});
		taskPost.execute(params);
	}

	/*
	 * 交易消息
	 */
	public static void getPersonMessages(Activity activity, int messageId, final ListCallback<PersonMessage.Message> asyTaskListInterface) {
		// messageType "1" selects transaction messages; the other parameters match getSysMessages.
		HashMap<String, String> params = RequestParams.create()
				.addParam("messageType", "1")
				.addParam("currentCount", messageId + "")
				.addParam("access_token",
						(String) PrefUtils.get(activity, "token", "")).getParams();
		ApiTask taskGet = new ApiTask(activity, AppConstants.BASE_URL
				+ "android/data/post_v2_2/getMessage",
				new Callback<Result>() {
					@Override
					public void onResult(Result result) {
						List<PersonMessage.Message> datas = null;
						try {
							PersonMessage messageList = FastJsonUtils
									.parseObject(result.getData(),
											PersonMessage.class);
							datas = messageList.getMessages();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Same null-on-failure behaviour as the system message callback.
							asyTaskListInterface.onListResult(datas);
						}
					}
				});
		taskGet.execute(params);
	}
	
}

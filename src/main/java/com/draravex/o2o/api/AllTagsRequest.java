/*
 * Fetches all tags for the current user and delivers them as a list of BasicTag objects. It posts
 * the stored access token through ApiTask, and its own Callback turns the Result's data into that
 * list before calling the caller's ListCallback.
 */
package com.draravex.o2o.api;

import android.app.Activity;

import com.draravex.o2o.account.AppConstants;
import com.draravex.o2o.model.BasicTag;
import com.draravex.o2o.model.Result;
import com.draravex.o2o.util.FastJsonUtils;
import com.draravex.o2o.util.PrefUtils;
import com.draravex.o2o.util.RequestParams;

import java.util.HashMap;
import java.util.List;

public class AllTagsRequest {


    public static void loadAllTags(Activity activity, final ListCallback<BasicTag> asyTaskListInterface) {
        HashMap<String, String> params = RequestParams.create().addParam("access_token", (String) PrefUtils.get(activity, "token", "")).getParams();
        ApiTask task = new ApiTask(activity, AppConstants.baseUrl + "android/app/system_v2_2/getallTag", new Callback<Result>() {
            @Override
            public void onResult(Result result) {
                List<BasicTag> datas = null;
                // Any exception, including a null Result or data that will not parse, leaves the
                // list null; the finally block calls the caller with the list or null.
                try {
                    datas = FastJsonUtils.parseArray(result.getData(), BasicTag.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    asyTaskListInterface.onListResult(datas);
                }
            }
        });
        task.execute(new HashMap[]{params});
    }
}

/*
 * Implements the raw RequestHandler type, so execute takes untyped maps and passes them unchecked
 * to fetchLoginInfo, which sends the parameters and headers to a fixed URL through
 * HttpUtil.request.
 */
package com.draravex.o2o.request;

import com.draravex.o2o.util.HttpUtil;

import java.util.HashMap;

public class LoginRequestHandler implements RequestHandler {

    @Override
    public Object execute(HashMap params, HashMap httpHeadParams) {
        return fetchLoginInfo(params, httpHeadParams);
    }

    public String fetchLoginInfo(HashMap<String, String> params, HashMap<String, String> httpHeadParams) {
        String url = "http://www.baidu.com";
        String data = HttpUtil.request(url, params, httpHeadParams);
        String retLoginInfo = null;
        if (data != null && data.length() > 0){
        }
        return retLoginInfo;
    }
}

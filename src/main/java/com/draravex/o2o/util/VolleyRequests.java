/*
 * Wraps Volley requests and reports their outcome either to an Android Handler or to stored login
 * preferences. requestJson and requestString queue a request on the given RequestQueue. On success
 * they post a Message whose what is the caller's messageWhat, arg1 is 1 and obj is the response
 * text. On a ServerError that carries a response they post arg1 -1, arg2 the HTTP status and obj
 * the error body. Other failures, such as timeouts or no connection, post nothing, so a handler
 * waiting on messageWhat hears nothing back. refreshAccessToken stores the refreshed tokens itself
 * and notifies no handler. Every method returns as soon as its request is queued.
 */
package com.draravex.o2o.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.draravex.o2o.account.ApiPaths;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

public class VolleyRequests {
    /**
     * Read each time refreshAccessToken builds its body, so a value assigned here applies to the
     * next refresh.
     */
    public static String clientId = "YOUR_CLIENT_ID";
    /**
     * Sent as client_secret next to clientId in the refresh body.
     */
    public static String clientSecret = "YOUR_CLIENT_SECRET";


    /**
     * 用volley发送json数据 传递 json
     */
    public static void requestJson(int method, String url, JSONObject json,
                                   RequestQueue mQueue,
                                   final Handler handler,
                                   final int messageWhat) {
        Log.i("TEST", "成功url-=-=>" + url);
        Log.i("TEST", "成功json-=->" + json);
        // The listeners below run only after Volley completes the request. By default Volley
        // delivers their calls on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("TEST", "成功response-=-=>" + response.toString());
                        String result = response.toString();
                        // obtainMessage binds the message to this handler, so sendToTarget
                        // delivers it on the handler's own thread.
                        Message message = handler.obtainMessage();
                        message.arg1 = 1;//arg1=1成功，-1失败
                        message.what = messageWhat;
                        // The JSON reply travels as its string form, so the handler must parse it
                        // again.
                        message.obj = result;
                        message.sendToTarget();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no reply arrived, so it is checked before its data
                // is read.
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        // Decodes the error body with the charset named in the response headers.
                        // HttpHeaderParser falls back to ISO-8859-1 when none is named.
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        Log.i("TEST", "错误res-=-=->" + res);
                        Message message = handler.obtainMessage();
                        message.arg1 = -1;

                        message.arg2 = response.statusCode;//arg2-HTTP状态码
                        message.what = messageWhat;
                        message.obj = res;
                        message.sendToTarget();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The body is JSON, so it is labelled as Volley labels it (application/json).
                headers.put("Content-Type", getBodyContentType());
                return headers;
            }
        };

        // Nothing is sent until the queue processes the request. This method does not wait for the
        // reply.
        mQueue.add(jsonObjectRequest);
    }

    /**
     * 用Volley 发送字符串数据
     */
    public static void requestString(int method,
                                     String url,
                                     RequestQueue mQueue,
                                     final Handler handler,
                                     final int messageWhat) {
        Log.i("TEST", "成功url-=-=>" + url);
        // Handles success and ServerError as requestJson does, but sends no body and sets no
        // custom headers.
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Calling toString on a String gives back the same text, so the reply is passed on
                // as received.
                String result = response.toString();
                Message message = handler.obtainMessage();
                message.arg1 = 1;
                message.what = messageWhat;
                message.obj = result;
                message.sendToTarget();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        Message message = handler.obtainMessage();
                        message.arg1 = -1;
                        message.arg2 = response.statusCode;
                        message.what = messageWhat;
                        message.obj = res;
                        message.sendToTarget();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
        mQueue.add(request);
    }

    /**
     * Posts the client credentials and the stored refresh token to the OAuth refresh path. The
     * tokens in the response are saved under the Login preferences; no handler is notified.
     */
    public static void refreshAccessToken(RequestQueue mQueue, Context context) {
        // The URL is assembled at each call from two ApiPaths values.
        String url = ApiPaths.baseUrlOverride
                + ApiPaths.OAUTH_REFRESH_TOKEN_PATH;
        Log.i("TEST", "成功url-=-=>" + url);
        JSONObject json = new JSONObject();
        // If a put throws, the exception is printed and the request is still sent with whatever
        // the body holds so far.
        try {
            json.put("client_id", clientId);
            json.put("client_secret", clientSecret);
            // The refresh token is read from the "Login" preferences under the key refresh_token.
            json.put("refresh_token", PrefsUtil.getString(context, "Login", "refresh_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 响应中含有令牌，不记录内容
                        Log.i("TEST", "成功response-=-=>");
                        String result = response.toString();
                        // optString yields "" for any field the reply lacks, and those empty
                        // strings go to saveLoginInfo as they are. The last argument is always
                        // "1".
                        PrefsUtil.saveLoginInfo(context, response.optString("expires_in"), response.optString("access_token"), response.optString("refresh_token"), "1");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // On failure the body is only logged. Nothing here changes the stored tokens, and
                // no caller is told of the failure.
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        Log.i("TEST", "错误res-=-=->" + res);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
        });
        mQueue.add(jsonObjectRequest);

    }
}

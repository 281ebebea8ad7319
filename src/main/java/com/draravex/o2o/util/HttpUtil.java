/*
 * Sends POST requests with form, JSON or multipart bodies over HttpURLConnection and returns the
 * response body as a string. Each public post method first encodes its body into a byte array. It
 * then hands the bytes and a content type to send, which does the network exchange and turns
 * failures into text results. postMap, post with a map, and request only forward to postForm.
 * isNetworkConnected checks the active network and sends nothing.
 */
package com.draravex.o2o.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP 请求工具类。成功返回响应内容，超时返回 "服务器连接超时！"，其他失败返回 ""。
 */
public class HttpUtil {
    /**
     * send returns this when connecting or reading times out, so callers can tell a timeout apart
     * from other failures, which yield "".
     */
    public static final String TIMEOUT_TEXT = "服务器连接超时！";
    /**
     * Both values are in milliseconds: 10 s to connect and 20 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    private HttpUtil() {
    }

    /**
     * 表单 POST（params 可为 null）
     */
    public static String postForm(String url, HashMap<String, String> params, HashMap<String, String> headers) {
        StringBuilder sb = new StringBuilder();
        // A null map sends an empty body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                appendPair(sb, entry.getKey(), entry.getValue());
            }
        }
        return send(url, "application/x-www-form-urlencoded; charset=utf-8", utf8(sb.toString()), headers);
    }

    public static String postMap(String url, HashMap<String, String> params, HashMap<String, String> headers) {
        return postForm(url, params, headers);
    }

    public static String post(String url, HashMap<String, String> params, HashMap<String, String> headers) {
        return postForm(url, params, headers);
    }

    public static String request(String url, HashMap<String, String> params, HashMap<String, String> headers) {
        return postForm(url, params, headers);
    }

    public static String post(String url, NameValuePair... params) {
        StringBuilder sb = new StringBuilder();
        // Pairs are encoded in argument order. With no pairs the body is empty.
        for (NameValuePair pair : params) {
            appendPair(sb, pair.getName(), pair.getValue());
        }
        return send(url, "application/x-www-form-urlencoded; charset=utf-8", utf8(sb.toString()), null);
    }

    /**
     * 以 map 组成的 JSON 对象为请求体
     */
    public static String postJson(String url, HashMap<String, String> params, HashMap<String, String> headers) {
        // A null map is sent as the JSON "{}".
        String json = JSON.toJSONString(params == null ? new HashMap<String, String>() : params);
        return send(url, "application/json; charset=utf-8", utf8(json), headers);
    }

    /**
     * multipart 上传：先写文本参数，再按顺序写图片，文件字段名为 pic0、pic1 ...
     */
    public static String postWithPictures(String url, List<String> filePaths, NameValuePair... params) {
        // The boundary comes from the current time in milliseconds. It marks the start of each
        // part and, as "--boundary--", the end of the body.
        String boundary = "----o2o" + System.currentTimeMillis();
        // The whole body, files included, is buffered in memory so that send can state its exact
        // length.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (NameValuePair pair : params) {
                body.write(utf8("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                        + pair.getName() + "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n"
                        + (pair.getValue() == null ? "" : pair.getValue()) + "\r\n"));
            }
            for (int i = 0; i < filePaths.size(); i++) {
                File file = new File(filePaths.get(i));
                // File parts are named by list position: the second path becomes field pic1, with
                // the file's own name as the filename.
                body.write(utf8("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic" + i
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, body);
                } finally {
                    in.close();
                }
                body.write(utf8("\r\n"));
            }
            body.write(utf8("--" + boundary + "--\r\n"));
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file stops the upload before anything is sent.
            return "";
        }
        return send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), null);
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context counts as not connected.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Caller-supplied headers are applied after Content-Type, so a Content-Type entry in headers
     * replaces it.
     */
    private static String send(String url, String contentType, byte[] body, HashMap<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Fixed-length streaming sends a Content-Length and writes the body without the
            // connection buffering it again.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // For status 400 and above, the error body is read and returned just like a success
            // body, so callers get the server's error text rather than "".
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try {
                copy(in, result);
            } finally {
                in.close();
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return result.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return TIMEOUT_TEXT;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // disconnect runs on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void appendPair(StringBuilder sb, String name, String value) {
        // Pairs are joined with "&", and both name and value are URL-encoded: name "a b" with a
        // null value gives "a+b=".
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this only rethrows the checked exception as
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies until the end of the stream and leaves closing both streams to the caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}

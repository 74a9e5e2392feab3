/*
 * Performs one HTTP POST on an AsyncTask worker thread and reports the outcome only through the
 * callback, never through the task's return value. Parameters are sent as a JSON body or as a
 * form-encoded body, with an extra pair from ParamUtils added first. A 200 reply is read as JSON
 * and handed to the parser. Failures map to NetworkError codes: 0 for request errors, 1 for parse
 * errors, and 2 for a non-200 status or a missing parser.
 */
package com.vivo.unionsdk.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LogUtil2;
import com.vivo.unionsdk.utils.ParamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkTask extends AsyncTask{
    private ResponseCallback callback;
    private String url;
    /**
     * Kept by reference, not copied, so the extra pair added in doInBackground also lands in the
     * caller's map.
     */
    private HashMap params; // 请求参数
    private ResponseParser parser;

    /**
     * Selects a JSON body and Content-Type header over form encoding; the constructor leaves it
     * false.
     */
    private boolean useJson = false;  // 是否用json请求参数

    public NetworkTask(HashMap params, String url, ResponseCallback callback, ResponseParser parser) {
        this.params = params;
        this.url = url;
        this.callback = callback;
        this.parser = parser;
    }

    /**
     * Callbacks run on the worker thread, not the UI thread, because they are invoked here rather
     * than in onPostExecute.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        HttpURLConnection connection = null;
        InputStream is = null;

        try {
            URL _url =new URL(url);
            // 发送之前，设置好url、方法参数。
            connection = (HttpURLConnection) _url.openConnection();
            connection.setRequestMethod("POST");
            // Connect and read timeouts are 5000 ms each; exceeding either throws and ends up as
            // error code 0.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            // 设置是否从httpUrlConnection读入，默认情况下是true
            connection.setDoInput(true);

            if (useJson) {
                // 设置contect-Type
                connection.setRequestProperty("Content-Type","application/json; utf-8");
            }

            if (params != null) {
                // The extra pair is added only when the array has at least two entries and both
                // the key and the value are non-empty.
                String[] blocks = ParamUtils.getBlockParam(params);

                // 形成混淆字段
                if (blocks.length > 1) {
                    String blockKey = blocks[0];
                    String blockValue = blocks[1];

                    if (!TextUtils.isEmpty(blockKey) && !TextUtils.isEmpty(blockValue)) {
                        params.put(blockKey, blockValue);
                    }
                }

                connection.setDoOutput(true);
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                if (useJson) {
                    JSONObject json=new JSONObject(params);
                    out.write(json.toString());
                } else {
                    out.write(encodeParams(params, "utf-8"));
                }
                out.flush();
                out.close();
            }

            int code = connection.getResponseCode();

            // With no parser there is nothing to turn the body into a ParsedResult, so this is
            // reported like a bad status.
            if (code != HttpURLConnection.HTTP_OK || parser == null) {
                if (callback != null) {
                    callback.onFailure(new NetworkError(2));
                }
                return null;
            }

            is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                // Line breaks are rebuilt as CRLF; JSONObject skips this whitespace between
                // tokens.
                buffer.append("\r\n");
            }


            // Exceptions thrown by the parser or by onSuccess itself both land here as code 1.
            try {
                JSONObject json = new JSONObject(buffer.toString());
                ParsedResult parsedResult = parser.parse(json);

                if (callback != null) {
                    callback.onSuccess(parsedResult);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFailure(new NetworkError(1));
                }
                LogUtil2.e("NetworkTask", "parse exception", e);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(new NetworkError(0));
            }
            LogUtil2.e("NetworkTask", "req exception", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil2.e("NetworkTask", "close exception", e);
                    if (callback != null) {
                        // This can follow an earlier onSuccess or onFailure, so the callback may
                        // receive two calls, the second with a null error.
                        callback.onFailure(null);
                    }
                }
            }
            if (connection != null) {
                connection.disconnect();
            }

        }

        return null;
    }

    // 将参数编码为表单格式
    private String encodeParams(Map<String, String> params, String encoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), encoding));
                encodedParams.append('=');
                String value = entry.getValue();
                encodedParams.append(value == null ? "" : URLEncoder.encode(value, encoding));
                // 参数之间用 & 连接
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // Only reached when the named charset is unknown to URLEncoder.
            return null;
        }
    }
}

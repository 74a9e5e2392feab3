/*
 * Builds and sends the SDK's signed server requests. A caller takes a fresh map from
 * getHeaderParams, signs the body plus those headers with Sign, adds the sign as X-App-Sign, then
 * calls sendPost or httpGet, as MelreDorPay and MelreDorVerify do. request does the HTTP work and
 * turns every failure into null, and valueOf makes null values empty both in signing and in
 * sending.
 */
package com.melredor.sdk.utils;

import android.os.Build;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;
import com.melredor.sdk.log.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MLHttpUtils {

	/**
	 * MD5 of the body's and headers' pairs in key order, "k1=v1&k2=v2&...&key=appKey".
	 */
	public static String Sign(Map body, Map headers, String appKey) {
		// TreeMap sorts by key, and Strings compare by char code, so the uppercase "X-App-" header
		// keys come before the lowercase body keys. A key that is in both maps takes the header's
		// value.
		Map sorted = new TreeMap();
		sorted.putAll(body);
		sorted.putAll(headers);
		StringBuilder sb = new StringBuilder();
		for (Object key : sorted.keySet()) {
			// Example: body {b=2, a=1}, headers {C=3} and key K sign "C=3&a=1&b=2&key=K", and a
			// null value signs as empty, as in "C=&".
			sb.append(key).append('=').append(valueOf(sorted.get(key))).append('&');
		}
		sb.append("key=").append(appKey);
		try {
			StringBuilder sign = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				// Lowercase hex with two digits per byte, so the 16-byte digest gives 32
				// characters.
				sign.append(String.format("%02x", b));
			}
			return sign.toString();
		} catch (Exception e) {
			// The checked exceptions become an unchecked one, so callers need no try.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Posts the body as a form, with the headers as request headers. Gives the answer's text, or
	 * null when the request fails or the status isn't 200.
	 */
	public static String sendPost(String url, Map body, Map headers) {
		return request(url, body, headers);
	}

	/**
	 * Like sendPost, for a GET without a body.
	 */
	public static String httpGet(String url, Map headers) {
		return request(url, null, headers);
	}

	/**
	 * The device headers that every request to the SDK's server carries.
	 */
	public static Map getHeaderParams() {
		MLSDK sdk = MLSDK.getInstance();
		Map headers = new HashMap();
		headers.put("X-App-AndroidId", MLSDKTools.getAndroidID(sdk.getContext()));
		headers.put("X-App-MAC", MLSDKTools.getMac());
		headers.put("X-App-DeviceId", sdk.getImei(sdk.getContext()));
		headers.put("X-App-DeviceModel", Build.MODEL);
		headers.put("X-App-PackId", sdk.getCurrChannelBid());
		headers.put("X-App-OS", "Android");
		headers.put("X-App-OSVersion", Build.VERSION.RELEASE);
		headers.put("X-App-NetType", MLSDKTools.GetNetworkType(sdk.getContext()));
		headers.put("X-App-BId", MLSDKTools.getPackageName(sdk.getContext()));
		// The time in milliseconds makes the headers, and the sign made over them, differ on every
		// call, so the map that is signed must be the one that is sent.
		headers.put("X-App-Time", Long.toString(System.currentTimeMillis()));
		return headers;
	}

	private static String request(String url, Map body, Map headers) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// A null body is what makes the request a GET.
			connection.setRequestMethod(body == null ? "GET" : "POST");
			// 10 s each to connect and to read; a timeout lands in the catch and gives null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			for (Object key : headers.keySet()) {
				connection.setRequestProperty(key.toString(), valueOf(headers.get(key)));
			}
			if (body != null) {
				StringBuilder form = new StringBuilder();
				for (Object key : body.keySet()) {
					// Pairs go in the map's own order, and URLEncoder turns a space into "+", so
					// {q="a b"} sends "q=a+b".
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key.toString(), "UTF-8"))
							.append('=').append(URLEncoder.encode(valueOf(body.get(key)), "UTF-8"));
				}
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any other status, 201 and 204 included, gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.d("http status " + connection.getResponseCode() + " from " + url);
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line breaks, so a multi-line answer comes back joined with no
				// separator.
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			LogUtil.d(url + " failed:" + e);
			return null;
		} finally {
			// Runs on every path, the early returns included.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String valueOf(Object value) {
		return value == null ? "" : value.toString();
	}
}

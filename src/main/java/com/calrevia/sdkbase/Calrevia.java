/*
 * Holds the SDK's static callback registry and its HTTP helpers. Callers register one listener per
 * flow (purchase, login, bind, switch) and later report a result through the matching Close
 * method, which posts that listener's onComplete to JoyToastUtils.handler. Network calls go
 * through doPost or doGet, which add headers from generateHeadersMap and read the whole body on
 * HTTP 200. On any other outcome they return a fixed JSON error string with code -1. getOrder runs
 * doPost on a new thread, while checkOrder blocks its caller. All state is static and shared by
 * every caller.
 */
package com.calrevia.sdkbase;

import android.content.Context;

import com.calrevia.sdkbase.define.HttpDataEntity;
import com.calrevia.sdkbase.define.CalreviaListener;
import com.calrevia.sdkbase.lang.LanguageManager;
import com.calrevia.sdkbase.util.JoyLogger;
import com.calrevia.sdkbase.util.JoyToastUtils;
import com.calrevia.sdkbase.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Calrevia {

	/**
	 * Starts empty and is set only by preparePurchase.
	 */
	private static String sPartenersOrderId = "";
	/**
	 * Appended to the Time header value before hashing in generateSign.
	 */
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * Each listener field holds at most one listener, so registering again replaces the previous
	 * one. A null field makes the matching Close method skip the callback.
	 */
	private static CalreviaListener.PurchaseListener mPurchaseListener;
	private static CalreviaListener.LoginListener mLoginListener;
	private static CalreviaListener.BindListener mBindListener;
	private static CalreviaListener.SwitchListener mSwitchListener;

	/**
	 * Overwrites both the order id and the purchase listener on each call.
	 */
	public static void preparePurchase(Context c, String partenersOrderId ,CalreviaListener.PurchaseListener listener) {
		sPartenersOrderId = partenersOrderId;
		mPurchaseListener = listener;
	}

	public static void registerLoginCallback(CalreviaListener.LoginListener l) {
		mLoginListener = l;
	}

	public static void registerBindCallback(CalreviaListener.BindListener l) {
		mBindListener = l;
	}

	public static void registerSwitchCallback(CalreviaListener.SwitchListener l) {
		mSwitchListener = l;
	}

	/**
	 * Shortcut that reports ResultDefine.ERROR with the given message.
	 */
	public static void purchaseClose(String message) {
		purchaseClose(CalreviaListener.ResultDefine.ERROR, message);
	}

	public static void purchaseClose(final CalreviaListener.ResultDefine resultDefine, final String message) {
		if (mPurchaseListener != null) {
			// onComplete runs later, when the handler processes the Runnable, not inside this
			// call. The field is read again at that point, so the listener registered then is the
			// one notified.
			JoyToastUtils.handler.post(new Runnable() {
				@Override
				public void run() {
					mPurchaseListener.onComplete(resultDefine, message);
				}
			});
		}
	}

	public static void loginClose(final CalreviaListener.ResultDefine resultDefine, final String message){
		JoyLogger.i(Calrevia.class, "loginClose resultDefine:" + resultDefine);
		// Unlike bindClose and switchClose, a missing listener here is skipped without an error
		// log.
		if (mLoginListener != null) {
			JoyToastUtils.handler.post(new Runnable() {
				@Override
				public void run() {
					mLoginListener.onComplete(resultDefine, message);
				}
			});
		}
	}


	public static void bindClose(final CalreviaListener.ResultDefine resultDefine, final String message){
		JoyLogger.i(Calrevia.class, "bindClose resultDefine:" + resultDefine);
		if (mBindListener != null) {
			JoyToastUtils.handler.post(new Runnable() {
				@Override
				public void run() {
					mBindListener.onComplete(resultDefine, message);
				}
			});
		} else {
			JoyLogger.e(Calrevia.class, "bindClose mBindListener is null");
		}
	}

	public static void switchClose(final CalreviaListener.ResultDefine resultDefine, final String message){
		JoyLogger.i(Calrevia.class, "switchClose resultDefine:" + resultDefine);
		if (mSwitchListener != null) {
			JoyToastUtils.handler.post(new Runnable() {
				@Override
				public void run() {
					mSwitchListener.onComplete(resultDefine, message);
				}
			});
		} else {
			JoyLogger.e(Calrevia.class, "switchClose mSwitchListener is null");
		}
	}

	public static void getOrder(final Map<String, Object> paramsMap, final CalreviaListener.GetOrderListener listener) {
		// Each call starts its own thread, and both doPost and listener.onComplete run on that
		// thread, not on the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String URL = CalreviaConf.getInstance().getUrlDefine().getOrderUrl();
				String orderData = doPost(URL, paramsMap);
				// On a network failure or a non-200 status, doPost returns its code -1 JSON, so
				// the listener receives that code and the localized error message instead of an
				// exception.
				HttpDataEntity data = new HttpDataEntity(orderData);
				listener.onComplete(data.getCode(), data.getMessage(), data);
			}
		}).start();
	}

	/**
	 * Runs doPost on the calling thread and waits for the response or a timeout. The three
	 * arguments are sent as the form fields pay_type, purchase_data and signature.
	 */
	public static HttpDataEntity checkOrder(String payType, String purchaseData, String signature) {
		String URL = CalreviaConf.getInstance().getUrlDefine().verifyPurchaseUrl();
		Map<String, Object> pamams = new HashMap<String, Object>();
		pamams.put("pay_type", payType);
		pamams.put("purchase_data",purchaseData);
		pamams.put("signature",signature);
		String customer = doPost(URL, pamams);
		HttpDataEntity data = new HttpDataEntity(customer);
		return data;
	}

    public static String doPost(String url, Map<String, Object> paramsMap) {
		JoyLogger.i(Calrevia.class, "doPost url:"+ url);
		HttpURLConnection conn = null;
		BufferedReader reader = null;
    	InputStream inputStream = null;
		// This fallback is returned unless a 200 response is read: code -1, the localized network
		// error message and empty data.
		String ret = "{\"code\":-1,\"message\":\""+LanguageManager.getInstance().networkError()+"\",\"data\":\"\"}";
		try {
			URL uri = new URL(url);
			conn = (HttpURLConnection) uri.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);                               // 允许写出参数
			conn.setDoInput(true);                                // 允许输入流，即允许下载数据
			// The connect timeout is 15 s and the read timeout 60 s. A timeout surfaces as an
			// IOException and leaves the fallback result.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			Map<String, Object> headParams = generateHeadersMap();
            for (Map.Entry<String, Object> param : headParams.entrySet()) {
            	conn.setRequestProperty(param.getKey(), param.getValue().toString());
            }
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream outStream = conn.getOutputStream();
			StringBuilder postData = new StringBuilder();
			for (Map.Entry<String, Object> param : paramsMap.entrySet()) {
				// Each pair is written as key=encodedValue followed by '&', so {pay_type: "a b"}
				// becomes "pay_type=a+b&". Only values are URL-encoded, and String.valueOf turns a
				// null value into "null".
				postData.append(param.getKey() + "=" + URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8") + "&");
			}
			JoyLogger.i(Calrevia.class, "post body:" + postData);
			outStream.write(postData.toString().getBytes());
			outStream.flush();
			outStream.close();
			conn.connect();
			
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				inputStream = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				// readLine strips line endings and each line gets "\r\n" back, so a body "a\nb" is
				// returned as "a\r\nb\r\n", with a trailing line break.
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
					buffer.append("\r\n");
				}
				ret = buffer.toString();
				JoyLogger.i(Calrevia.class, "doPost() Result:" + ret);
			}else {
				JoyLogger.e(Calrevia.class, " doPost() error, url:" + url + " code:" + conn.getResponseCode());
			}
		} catch (MalformedURLException e) {
			JoyLogger.e(Calrevia.class, "doPost() MalformedURLException", e);
		} catch (IOException e) {
			JoyLogger.e(Calrevia.class, "doPost() IOException1", e);
		} finally {
			// Cleanup runs on every path, and a failed close is only logged, so the remaining
			// resources are still released.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					JoyLogger.e(Calrevia.class, "doPost() IOException2", e);
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					JoyLogger.e(Calrevia.class, "doPost() IOException3:", e);
				}
			}

			if (conn != null) {
				conn.disconnect();
			}
		}
		return ret;
    }
	
	/**
	 * Follows the same flow as doPost, with the same fallback result and timeouts, but sends no
	 * request body and no Content-Type header.
	 */
	public static String doGet(String url) {
		HttpURLConnection conn = null;
		BufferedReader reader = null;
    	InputStream inputStream = null;
		String ret = "{\"code\":-1,\"message\":\""+LanguageManager.getInstance().networkError()+"\",\"data\":\"\"}";
		try {
			URL uri = new URL(url);
			conn = (HttpURLConnection) uri.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			Map<String, Object> headParams = generateHeadersMap();
			for (Map.Entry<String, Object> param : headParams.entrySet()) {
				conn.setRequestProperty(param.getKey(), param.getValue().toString());
			}
			conn.connect();
			
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				inputStream = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
					buffer.append("\r\n");
				}
				ret = buffer.toString();
				JoyLogger.i(Calrevia.class, "Http get Result:" + ret);
			}else {
				JoyLogger.e(Calrevia.class, "HttpResult error");
			}
		} catch (MalformedURLException e) {
			JoyLogger.e(Calrevia.class, "doGet() MalformedURLException", e);
		} catch (IOException e) {
			JoyLogger.e(Calrevia.class, "doGet() IOException1", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					JoyLogger.e(Calrevia.class, "doGet() IOException2", e);
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					JoyLogger.e(Calrevia.class, "doGet() IOException3", e);
				}
			}

			if (conn != null) {
				conn.disconnect();
			}
		}
		return ret;
    }
	
	private static Map<String, Object> generateHeadersMap() {
		Map<String, Object> headerMap = new HashMap<String, Object>();
		// Epoch seconds as a string, so 12345678 ms becomes "12345". The same value is sent as
		// Time and fed into Sign.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		headerMap.put("PackageCode", CalreviaConf.getInstance().getPackageCode());
		headerMap.put("LangCode", CalreviaConf.getInstance().getLang());
		headerMap.put("GameCode", CalreviaConf.getInstance().getGameCode());
		headerMap.put("Time", time);
		headerMap.put("Sign", generateSign(time));
		headerMap.put("Token", CalreviaConf.getInstance().getToken());
		headerMap.put("DeviceId", CalreviaConf.getInstance().getDeviceID());
		// 只记录header名，避免Token和Sign写入日志
		JoyLogger.i(Calrevia.class, "Http Headers:" + headerMap.keySet());
		return headerMap;
	}
	
	/**
	 * Returns the MD5 of the time string with SIGN_KEY appended. If getMD5 throws, the error is
	 * logged and the Sign header is sent as an empty string.
	 */
	private static String generateSign(String time) {
		String result = "";
		try {
			result = StringUtils.getMD5(time + SIGN_KEY);
		} catch (Exception e) {
			JoyLogger.e(Calrevia.class, "generateSign()", e);
		}
		return result;
	}
}

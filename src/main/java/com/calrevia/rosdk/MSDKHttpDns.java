/*
 * Bridges string calls from the native side to an HTTP DNS resolver. OnCreate must run first to
 * initialize the resolver with the current activity's application context. CallNativeReturnFunc
 * then answers one event name by parsing a JSON param and returning the looked-up address with a
 * suffix.
 */
package com.calrevia.rosdk;

import android.os.Bundle;

import com.calrevia.rosdk.define.ISDK;
import com.calrevia.rosdk.define.SDKEventDefine;
import com.tencent.msdk.dns.MSDKDnsResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKHttpDns extends ISDK {
	@Override
	public void OnCreate(Bundle bundle) {
		MSDKDnsResolver.getInstance().init(SDKManager.GetInstance().CurrentActivity.getApplicationContext());
	}


	@Override
	public String CallNativeReturnFunc(String funcName, String param) {
		if (funcName.equals(SDKEventDefine.SDK_EVENT_GET_HTTPDNS)) {
			try {
				JSONObject json = new JSONObject(param);
				if (json.has("type") && json.has("domain")) {
					String type = json.getString("type");
					String domain = json.getString("domain");

					// Only type "1700" triggers a lookup; any other type is logged and yields an
					// empty string.
					if (type.equals("1700")) {
						String ret = "0_0";
						String response = MSDKDnsResolver.getInstance().getAddrByName(domain);

						if (response != null) {
							ret = response + "_0";
						} else {
							SDKManager.GetInstance().ULogError("error:HttpDns result is null!");
						}
						return ret;
					} else {
						SDKManager.GetInstance().ULog("Get Text Message type:" + type + " domain:" + domain);
						return "";
					}
				} else {
					SDKManager.GetInstance().ULogError("error:GetHttpDns type or domain is empty!");
					return "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON returns the same empty string as a missing field or an unknown
				// event name.
				return "";
			}
		}
		return "";
	}
}

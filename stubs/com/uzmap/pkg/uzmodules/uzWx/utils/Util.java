/* Stand-in for the uzWx module's helper: the app's WeChat app id from the app's config. */
package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;

import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

public class Util {

	public static String getAppId(Context context) {
		UZUtility.attach(context);
		JSONObject features = UZUtility.config().optJSONObject("features");
		JSONObject wx = features == null ? null : features.optJSONObject("wx");
		return wx == null ? null : wx.optString("appId", null);
	}
}

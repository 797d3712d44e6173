/*
 * Stand-in for the APICloud engine's module base class: the module's page, its window, the app's
 * paths and config values.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;

import org.json.JSONObject;

public class UZModule {

	protected UZAppActivity mContext;

	public UZModule(UZWebView webView) {
		mContext = webView.getContext();
	}

	public UZAppActivity context() {
		return mContext;
	}

	public UZAppActivity getContext() {
		return mContext;
	}

	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
		if (view != null) mContext.getWindowLayout().addView(view, params);
	}

	/** The page has one window, so fixedOn only names the frame and fixed changes nothing here. */
	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
		insertViewToCurWindow(view, params);
	}

	public void removeViewFromCurWindow(View view) {
		if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
	}

	/** widget://x is the app's widget file assets/widget/x, fs://x a file in the app's files folder. */
	public String makeRealPath(String path) {
		if (path == null) return null;
		if (path.startsWith("widget://")) return UZUtility.ASSET_URL + "widget/" + path.substring(9);
		if (path.startsWith("fs://")) return new File(mContext.getFilesDir(), path.substring(5)).getAbsolutePath();
		return path;
	}

	public String getSecureValue(String key) {
		JSONObject secure = UZUtility.config().optJSONObject("secure");
		return secure == null ? null : secure.optString(key, null);
	}

	public String getFeatureValue(String module, String key) {
		JSONObject features = UZUtility.config().optJSONObject("features");
		JSONObject feature = features == null ? null : features.optJSONObject(module);
		return feature == null ? null : feature.optString(key, null);
	}

	public void startActivity(Intent intent) {
		mContext.startActivity(intent);
	}
}

/*
 * Stand-in for the APICloud engine's utilities: CSS pixels, density and opening script paths. It
 * also reads the app's config, assets/widget/config.json (secure values, module features, the
 * delegates the engine creates).
 */
package com.uzmap.pkg.uzkit;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ViewGroup;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class UZUtility {

	public static final String ASSET_URL = "file:///android_asset/";
	private static Context appContext;
	private static JSONObject config;

	public static void attach(Context context) {
		appContext = context;
		config = null;
	}

	public static JSONObject config() {
		if (config == null) {
			try (Scanner s = new Scanner(appContext.getAssets().open("widget/config.json"), "UTF-8")) {
				config = new JSONObject(s.useDelimiter("\\A").next());
			} catch (IOException | JSONException e) {
				config = new JSONObject();
			}
		}
		return config;
	}

	/** "auto" fills the parent; a number is dp. */
	public static int parseCssPixel(String value) {
		if (value == null || "auto".equals(value)) return ViewGroup.LayoutParams.MATCH_PARENT;
		return dipToPix((int) Double.parseDouble(value.replace("px", "")));
	}

	public static int dipToPix(int dip) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics()));
	}

	/** A file path, file:// URL, asset URL or http(s) URL. */
	public static InputStream guessInputStream(String path) throws IOException {
		if (path == null) throw new IOException("no path");
		if (path.startsWith(ASSET_URL)) return appContext.getAssets().open(path.substring(ASSET_URL.length()));
		if (path.startsWith("http://") || path.startsWith("https://")) return new URL(path).openStream();
		return new FileInputStream(path.startsWith("file://") ? path.substring(7) : path);
	}
}

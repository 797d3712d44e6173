/*
 * Stand-in for the APICloud engine's call context: one script call, its JSON arguments and its
 * callback.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZAppActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext {

	/** The script's callback: ret on success, err on the error path; delete releases it. */
	public interface Callback {
		void call(JSONObject ret, JSONObject err, boolean delete);
	}

	private final JSONObject args;
	private final UZAppActivity page;
	private final Callback callback;

	public UZModuleContext(String json, UZAppActivity page, Callback callback) throws JSONException {
		this.args = new JSONObject(json == null || json.isEmpty() ? "{}" : json);
		this.page = page;
		this.callback = callback;
	}

	public UZAppActivity getContext() {
		return page;
	}

	/** null when the key is absent. */
	public String optString(String key) {
		return args.has(key) && !args.isNull(key) ? args.optString(key) : null;
	}

	public int optInt(String key) {
		return args.optInt(key);
	}

	public double optDouble(String key) {
		return args.optDouble(key);
	}

	public boolean optBoolean(String key) {
		return args.optBoolean(key);
	}

	public boolean optBoolean(String key, boolean def) {
		return args.optBoolean(key, def);
	}

	public JSONObject optJSONObject(String key) {
		return args.optJSONObject(key);
	}

	public JSONArray optJSONArray(String key) {
		return args.optJSONArray(key);
	}

	public void success(JSONObject ret, boolean delete) {
		callback.call(ret, null, delete);
	}

	public void error(JSONObject ret, JSONObject err, boolean delete) {
		callback.call(ret, err, delete);
	}
}

/*
 * Stand-in for the one-tap sign-in SDK (a sign-in service, not rebuilt). It reads the device's
 * SIM number and operator, opens the auth page, and its login button issues a token that the
 * mobile-query server stand-in (server.MobileQueryServer) turns back into the number.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.view.AuthActivity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class OneKeyLoginManager {

	public static final int SUCCESS_INIT = 1022, SUCCESS_AUTH = 1000, FAIL = 1023;
	public static final String VERSION = "2.3.0";
	private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
	/** Tokens issued by a login button: token to {appId, number}, read by the server stand-in. */
	public static final Map<String, String[]> TOKENS = new ConcurrentHashMap<String, String[]>();

	private Context context;
	private String appId, appKey;
	public ShanYanUIConfig uiConfig;
	public OpenLoginAuthListener openListener;
	public OneKeyLoginListener loginListener;
	public AuthActivity authActivity;

	public static OneKeyLoginManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appId, String appKey, InitListener listener) {
		this.context = context.getApplicationContext();
		this.appId = appId;
		this.appKey = appKey;
		if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty())
			listener.getInitStatus(FAIL, "{\"innerDesc\":\"appId or appKey missing\"}");
		else
			listener.getInitStatus(SUCCESS_INIT, "{\"innerDesc\":\"init ok\"}");
	}

	private TelephonyManager phone() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String number() {
		String n = phone().getLine1Number();
		return n == null ? "" : n;
	}

	/** CMCC, CUCC or CTCC from the SIM operator's MCC+MNC. */
	public String telecom() {
		String op = phone().getSimOperator();
		if (op == null) return "";
		if (op.matches("4600[0247]|46008")) return "CMCC";
		if (op.matches("4600[169]")) return "CUCC";
		if (op.matches("4600[35]|46011")) return "CTCC";
		return "";
	}

	public void getPhoneInfo(GetPhoneInfoListener listener) {
		if (number().isEmpty() || telecom().isEmpty())
			listener.getPhoneInfoStatus(FAIL, "{\"innerDesc\":\"no SIM number\"}");
		else
			listener.getPhoneInfoStatus(SUCCESS_INIT, "{\"innerDesc\":\"prefetch ok\"}");
	}

	public void setAuthThemeConfig(ShanYanUIConfig config) {
		uiConfig = config;
	}

	public void openLoginAuth(boolean isFinish, OpenLoginAuthListener open, OneKeyLoginListener login) {
		openListener = open;
		loginListener = login;
		context.startActivity(new Intent(context, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** The login button: a token for this app and device, signed with the app key. */
	public String loginResult() throws Exception {
		String token = UUID.randomUUID().toString();
		TOKENS.put(token, new String[] { appId, number() });
		JSONObject r = new JSONObject();
		r.put("appId", appId).put("accessToken", token).put("telecom", telecom())
				.put("timestamp", String.valueOf(System.currentTimeMillis())).put("randoms", UUID.randomUUID().toString())
				.put("version", VERSION).put("device", android.os.Build.MODEL);
		r.put("sign", sign(appKey, r));
		return r.toString();
	}

	/** HMAC-SHA256 with the app key over the login fields, hex. */
	public static String sign(String key, JSONObject f) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
		String text = f.optString("appId") + f.optString("accessToken") + f.optString("telecom") + f.optString("timestamp")
				+ f.optString("randoms") + f.optString("version") + f.optString("device");
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
		return hex.toString();
	}

	public void finishAuthActivity() {
		final AuthActivity a = authActivity;
		if (a != null) a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				a.finish();
			}
		});
	}
}

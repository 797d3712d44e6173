package com.dorrobex.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.server.MobileQueryServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the APICloud engine's part for one module, under Robolectric. It opens the page
 * (UZAppActivity) and a UZWebView, creates the module class -Dmodule names, and runs the steps of
 * -Dcalls in order, printing each callback's JSON as it arrives. A step is ["method", {args}]
 * (calls jsmethod_method), ["wait", ms], ["page.pause"], ["page.resume"], ["page.finish"], ["back"],
 * ["views"] (prints the shown views),
 * ["tap", text or view class, fx, fy], ["wxResp", {type, errCode, ...}], ["wxReq", extInfo] or
 * ["uzWx"] (registers a uzWx callback). A step that shows a toast prints the latest one.
 * -Dsim=number,operator gives the device a SIM; -Dshanyan.apps=appId=appKey starts the
 * mobile-query server stand-in for those apps. It also plays the system: activities and services
 * that the app starts are created.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public ActivityController<UZAppActivity> page;
	public UZWebView webView;
	public final List<JSONObject> answers = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<Activity> opened = new ArrayList<Activity>();
	/** What the app started that is no activity of its own, e.g. another app's view intent. */
	public final List<Intent> started = new ArrayList<Intent>();
	public final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	public MobileQueryServer server;

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public void open() {
		page = Robolectric.buildActivity(UZAppActivity.class).setup();
		webView = new UZWebView(page.get());
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				JSONObject b = new JSONObject();
				for (String k : intent.getExtras().keySet()) putQuietly(b, k, intent.getExtras().get(k));
				System.out.println("broadcast " + intent.getAction() + " " + b);
			}
		}, new IntentFilter(app().getPackageName() + ".weixinshare"), Context.RECEIVER_NOT_EXPORTED);
	}

	static void putQuietly(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The device's SIM: its number and operator (MCC+MNC), with the permission to read them. */
	public void sim(String number, String operator) {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(number);
		shadowOf(tm).setSimOperator(operator);
	}

	/** Starts the mobile-query server stand-in for these apps and points the setting at it. */
	public void server(Map<String, String> apps) throws Exception {
		server = new MobileQueryServer(apps);
		System.setProperty("acc5ShanYan.baseUrl", server.start());
	}

	public Object module(String className) throws Exception {
		return Class.forName(className).getConstructor(UZWebView.class).newInstance(webView);
	}

	/** Calls jsmethod_method with the JSON; callbacks land in answers (an error has "error":true). */
	public UZModuleContext call(Object module, final String method, String json) throws Exception {
		UZModuleContext mc = context(method, json);
		module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, mc);
		run(0);
		return mc;
	}

	/** A script call's context whose callback prints and keeps each answer. */
	public UZModuleContext context(final String method, String json) throws Exception {
		return new UZModuleContext(json, page.get(), new UZModuleContext.Callback() {
			@Override
			public void call(JSONObject ret, JSONObject err, boolean delete) {
				JSONObject answer = err == null ? ret : err;
				if (err != null) putQuietly(err, "error", true);
				answers.add(answer);
				System.out.println(method + " -> " + answer);
			}
		});
	}

	/** Lets the main loop and background work run for ms of the page's time. */
	public void run(long ms) throws InterruptedException {
		long end = SystemClock.uptimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
			system();
		} while (SystemClock.uptimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the system does with what the app started: the app's activities and services. */
	@SuppressWarnings("unchecked")
	void system() {
		try {
			for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;) {
				Class<?> c = null;
				try {
					c = i.getComponent() == null ? null : Class.forName(i.getComponent().getClassName());
				} catch (ClassNotFoundException e) {
				}
				if (c == null) {
					started.add(i);
					System.out.println("started " + i);
				} else {
					opened.add(Robolectric.buildActivity((Class<? extends Activity>) c, i).setup().get());
				}
			}
			for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
				String name = i.getComponent().getClassName();
				if (!services.containsKey(name))
					services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create());
				services.get(name).startCommand(0, 1);
				System.out.println("service started " + name);
			}
			for (Intent i; (i = shadowOf(app()).getNextStoppedService()) != null;) {
				ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
				if (s != null) s.destroy();
				System.out.println("service stopped " + i.getComponent().getClassName());
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity on top: the last opened one still running, else the page. */
	public Activity top() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			if (!opened.get(i).isFinishing() && !opened.get(i).isDestroyed()) return opened.get(i);
		}
		return page.get();
	}

	/** The shown view that shows this text or is of this class, in the activity on top. */
	public View find(String what) {
		return find(top().getWindow().getDecorView(), what);
	}

	static View find(View v, String what) {
		if (v.getVisibility() != View.VISIBLE) return null;
		for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getSimpleName().equals(what)) return v;
		}
		if (v instanceof TextView && what.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), what);
			if (found != null) return found;
		}
		return null;
	}

	/** Prints the shown views of the activity on top: class, size, text. */
	public void views(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		String name = v.getClass().getSimpleName().isEmpty() ? v.getClass().getSuperclass().getSimpleName() : v.getClass().getSimpleName();
		System.out.println(indent + name + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	/** Taps the view at a fraction of its width and height. */
	public void tap(String what, float fx, float fy) throws InterruptedException {
		View v = find(what);
		if (v == null) throw new IllegalArgumentException("no shown view " + what);
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() * fx, y = v.getHeight() * fy;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		run(0);
	}

	public void back() throws InterruptedException {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(0);
	}

	/** Plays the WeChat app: sends a result, or a request, to the app's WXEntryActivity. */
	public void wechat(Bundle message, String content) throws InterruptedException {
		message.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app().getPackageName();
		args.content = content;
		args.bundle = message;
		MMessageActV2.send(app(), args);
		run(0);
	}

	public void wxResp(JSONObject r) throws InterruptedException {
		BaseResp resp;
		int type = r.optInt("type");
		if (type == 1) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = r.optString("code");
			resp = auth;
		} else if (type == 19) {
			WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
			mini.extMsg = r.optString("extMsg");
			resp = mini;
		} else {
			// WeChat hands a subscribe-message result (type 18) over as a message to the app
			wxReq(null, android.net.Uri.parse("weixin://subscribe").buildUpon()
					.appendQueryParameter("wx_internal_resptype", "subscribemessage")
					.appendQueryParameter("ret", r.optString("errCode")).appendQueryParameter("openid", r.optString("openId"))
					.appendQueryParameter("template_id", r.optString("templateId")).appendQueryParameter("scene", r.optString("scene"))
					.appendQueryParameter("action", r.optString("action")).appendQueryParameter("reserved", r.optString("reserved"))
					.build().toString());
			return;
		}
		resp.errCode = r.optInt("errCode");
		resp.errStr = r.optString("msg", null);
		Bundle b = new Bundle();
		resp.toBundle(b);
		wechat(b, "weixin://sendresp?appid=" + r.optString("appId"));
	}

	public void wxReq(String extInfo, String messageExt) throws InterruptedException {
		WXAppExtendObject obj = new WXAppExtendObject();
		obj.extInfo = extInfo;
		ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
		req.message = new WXMediaMessage(obj);
		req.message.messageExt = messageExt;
		Bundle b = new Bundle();
		req.toBundle(b);
		wechat(b, "weixin://showmessage");
	}

	@Test
	public void main() throws Exception {
		String sim = System.getProperty("sim");
		if (sim != null) sim(sim.split(",")[0], sim.split(",")[1]);
		String apps = System.getProperty("shanyan.apps");
		if (apps != null) {
			Map<String, String> registered = new HashMap<String, String>();
			for (String app : apps.split(",")) registered.put(app.split("=")[0], app.split("=")[1]);
			server(registered);
		}
		open();
		String name = System.getProperty("module");
		Object module = name == null ? null : module(name);
		JSONArray steps = new JSONArray(System.getProperty("calls", "[]"));
		int toasts = 0;
		for (int i = 0; i < steps.length(); i++) {
			JSONArray step = steps.getJSONArray(i);
			String what = step.getString(0);
			System.out.println("> " + step);
			if (what.equals("wait")) run(step.getLong(1));
			else if (what.equals("page.pause")) page.pause();
			else if (what.equals("page.resume")) page.resume();
			else if (what.equals("page.finish")) page.get().finish();
			else if (what.equals("back")) back();
			else if (what.equals("views")) views(top().getWindow().getDecorView(), "");
			else if (what.equals("tap")) tap(step.getString(1), (float) step.optDouble(2, 0.5), (float) step.optDouble(3, 0.5));
			else if (what.equals("wxResp")) wxResp(step.getJSONObject(1));
			else if (what.equals("wxReq")) wxReq(step.getString(1), null);
			else if (what.equals("uzWx")) UzWx.miniToApp = context("uzWx", "{}");
			else call(module, what, step.length() > 1 ? step.getJSONObject(1).toString() : "{}");
			if (ShadowToast.shownToastCount() > toasts) System.out.println("toast " + ShadowToast.getTextOfLatestToast());
			toasts = ShadowToast.shownToastCount();
		}
		run(500);
		if (server != null) server.stop();
	}
}

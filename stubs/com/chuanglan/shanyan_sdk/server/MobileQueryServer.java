/*
 * Stand-in for the one-tap sign-in service's mobile-query server, on loopback. It knows the apps
 * registered with it (app id to app key). POST open/flashsdk/mobile-query-m|u|t with a signed
 * token that the SDK stand-in issued to that app answers {"code":200000,"data":{"mobileName":..}},
 * the device's number DES-encrypted with the app key; anything else answers another code and a
 * message.
 */
package com.chuanglan.shanyan_sdk.server;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.utils.DES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class MobileQueryServer {

	private final Map<String, String> apps;
	private HttpServer server;

	public MobileQueryServer(Map<String, String> apps) {
		this.apps = apps;
	}

	/** Starts on a free loopback port; returns the base URL. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		JSONObject answer = new JSONObject();
		try {
			JSONObject form = new JSONObject();
			try (InputStream in = ex.getRequestBody()) {
				for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					String[] kv = pair.split("=", 2);
					if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
				}
			}
			String path = ex.getRequestURI().toString();
			String telecom = form.optString("telecom");
			String key = apps.get(form.optString("appId"));
			String[] token = OneKeyLoginManager.TOKENS.get(form.optString("accessToken"));
			String suffix = "CMCC".equals(telecom) ? "m" : "CUCC".equals(telecom) ? "u" : "CTCC".equals(telecom) ? "t" : "?";
			if (!"POST".equals(ex.getRequestMethod()) || !path.endsWith("open/flashsdk/mobile-query-" + suffix)) {
				answer.put("code", 400000).put("message", "no such query");
			} else if (key == null) {
				answer.put("code", 400001).put("message", "appId not registered");
			} else if (!OneKeyLoginManager.sign(key, form).equals(form.optString("sign"))) {
				answer.put("code", 400002).put("message", "sign error");
			} else if (token == null || !token[0].equals(form.optString("appId"))) {
				answer.put("code", 400003).put("message", "token invalid");
			} else {
				OneKeyLoginManager.TOKENS.remove(form.optString("accessToken"));
				answer.put("code", 200000).put("data", new JSONObject().put("mobileName", DES.encryptDES(token[1], key)));
			}
		} catch (Exception e) {
			answer = new JSONObject();
			try {
				answer.put("code", 500000).put("message", String.valueOf(e));
			} catch (org.json.JSONException ignored) {
			}
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

/*
 * Exposes one-key phone-number login to the script layer. jsmethod_init stores style options in
 * static fields that ConfigUtils reads, resolves the app id and key, starts a timeout thread and
 * initializes the SDK. Once both init and getPhoneInfo report code 1022, jsmethod_preLogin opens
 * the authorization page. A login result of 1000 goes to dataProcessing, which posts the SDK token
 * fields on a background thread to an endpoint chosen by the telecom field. The phone number or
 * any failure is sent back through the context saved by the last init, so init must run before
 * preLogin.
 */
package com.caldarex.util;

import android.graphics.Color;
import android.util.Log;

import com.caldarex.chuanglan.ConfigUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.utils.DES;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Acc5ShanYan extends UZModule {

	/**
	 * Context of the most recent jsmethod_init. calljs, dataProcessing and the HTTP callbacks all
	 * reply through it, so they need init to have run first.
	 */
	private UZModuleContext myMc;
    /**
     * Image paths after makeRealPath; ConfigUtils loads a drawable only for the non-null ones.
     */
    public static String loginLogo,loginBg,loginBack;
    /**
     * Style objects read by ConfigUtils.getUiConfig. Init replaces missing ones with defaults and
     * rewrites their color strings into ARGB ints in place.
     */
    public static JSONObject loginTitle, oneKeylogin, checkBox, appPrivacy, phoneNum, slogan, otherLogin;

	/**
	 * Seconds before a prefetch result is treated as timed out.
	 */
	private int timeout = 5;
	/**
	 * Written by the timer thread and read in the phone-info callback, hence volatile.
	 */
	private volatile boolean isTimeout = false;
	private Thread timeoutTimer;
	private String appid,appkey;
	// 接口地址
    public static final String HTTP_BASE_URL = "https://api.253.com/";

	public Acc5ShanYan(UZWebView webView) {
		super(webView);
	}
	
	/**
	 * Returns the output of Rsa.encryptByPublicKey for the data parameter under result, replying
	 * on the caller's own context rather than the one saved by init.
	 */
	public void jsmethod_sign(final UZModuleContext mc) {
		Rsa rsa = new Rsa();
		JSONObject ret = new JSONObject();
		
		String encryStr = rsa.encryptByPublicKey(mc.optString("data"));
		
		try {
			ret.put("cmd", "sign");
			ret.put("result", encryStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mc.success(ret, false);
	}

	public void jsmethod_init(final UZModuleContext mc) {
		// Both copies are overwritten on each call, so replies from any earlier SDK call still in
		// flight go to this caller.
		myMc = mc;
		ConfigUtils.myMc = mc;
		// The timer of an earlier init is stopped, so it cannot mark this one as timed out.
		if (timeoutTimer != null) timeoutTimer.interrupt();
		isTimeout = false;
		
		loginLogo = mc.optString("loginLogo");
		loginBg = mc.optString("loginBg");
		loginBack = mc.optString("loginBack");
		checkBox = mc.optJSONObject("checkBox");
		loginTitle = mc.optJSONObject("loginTitle");
		oneKeylogin = mc.optJSONObject("oneKeylogin");
		otherLogin = mc.optJSONObject("otherLogin");
		appPrivacy = mc.optJSONObject("appPrivacy");
		phoneNum = mc.optJSONObject("phoneNum");
		slogan = mc.optJSONObject("slogan");
		// optInt yields 0 for a missing timeout, which the next check turns into the default of 5
		// seconds.
		timeout = mc.optInt("timeout");
		if(timeout == 0){
			timeout = 5;
		}
		
		try {
            if (slogan == null)
                slogan = new JSONObject("{color:\"#999999\"}");
            // Colors are expected as "#rrggbb". Inserting "ff" after "#" makes the value opaque
            // ARGB, e.g. "#999999" becomes "#ff999999", and the parsed int replaces the string.
            // A style given without a color key takes the default color.
            if (slogan.optString("color") != null)
                slogan.put("color", Color.parseColor(slogan.optString("color", "#999999").replace("#", "#ff")));

            if (phoneNum == null)
                phoneNum = new JSONObject("{color:\"#f0f0f0\"}");
            if (phoneNum.optString("color") != null)
                phoneNum.put("color", Color.parseColor(phoneNum.optString("color", "#f0f0f0").replace("#", "#ff")));

            if (loginTitle == null)
                loginTitle = new JSONObject("{title:\"免密登录\",color:\"#000000\",bgColor:\"#ffffff\"}");
            if (loginTitle.optString("color") != null)
                loginTitle.put("color", Color.parseColor(loginTitle.optString("color", "#000000").replace("#", "#ff")));
            if (loginTitle.optString("bgColor") != null)
                loginTitle.put("bgColor", Color.parseColor(loginTitle.optString("bgColor", "#ffffff").replace("#", "#ff")));

            if (oneKeylogin == null)
                oneKeylogin = new JSONObject("{title:\"本机号一键登录\",color:\"#21ba86\",bg:\"widget://image/LoginBtnBg.png\"}");
            // The bg path, whether given or default, is passed through makeRealPath before
            // ConfigUtils opens it with guessInputStream.
            if (oneKeylogin.optString("bg") != null)
                oneKeylogin.put("bg", makeRealPath(oneKeylogin.optString("bg")));
            if (oneKeylogin.optString("color") != null)
                oneKeylogin.put("color", Color.parseColor(oneKeylogin.optString("color", "#21ba86").replace("#", "#ff")));

            if (otherLogin == null) otherLogin = new JSONObject("{title:\"其他方式登录\",color:\"#e0e0e0\"}");
            if (otherLogin.optString("color") != null)
                otherLogin.put("color", Color.parseColor(otherLogin.optString("color", "#e0e0e0").replace("#", "#ff")));

            if (appPrivacy == null)
                appPrivacy = new JSONObject("{title:\"示例应用\",url:\"http://www.app.example\",color:\"#21ba86\"}");
            if (appPrivacy.optString("color") != null)
                appPrivacy.put("color", Color.parseColor(appPrivacy.optString("color", "#21ba86").replace("#", "#ff")));

            if (loginLogo != null) loginLogo = makeRealPath(loginLogo);
            if (loginBg != null) loginBg = makeRealPath(loginBg);
            if (loginBack != null) loginBack = makeRealPath(loginBack);

            if (checkBox == null)
                checkBox = new JSONObject("{off: \"widget://image/shanyan/check.png\",on: \"widget://image/shanyan/checked.png\"}");
            // The check box images are converted without a null test because a default object is
            // supplied whenever the script sends none.
            checkBox.put("on", makeRealPath(checkBox.optString("on")));
            checkBox.put("off", makeRealPath(checkBox.optString("off")));

        } catch (JSONException e) {
            // A JSONException aborts the rest of the style setup and leaves later fields as the
            // script sent them, but init still goes on to the SDK.
            e.printStackTrace();
        }
		
		
		// The app id and key are looked up in this order: secure values, then feature entries
		// under acc5ShanYan, acc5SanYan and shanYan, and finally the init parameters. Each source
		// is used only while the previous ones gave null.
		appid = this.getSecureValue("sy_android_appid");
		appkey = this.getSecureValue("sy_android_appkey");
		
		if(appid==null){
			appid = this.getFeatureValue("acc5ShanYan", "sy_android_appid");
		}		
		if(appkey==null){
			appkey = this.getFeatureValue("acc5ShanYan", "sy_android_appkey");
		}
		if(appid==null){
			appid = this.getFeatureValue("acc5SanYan", "sy_android_appid");
		}		
		if(appkey==null){
			appkey = this.getFeatureValue("acc5SanYan", "sy_android_appkey");
		}
		if(appid==null){
			appid = this.getFeatureValue("shanYan", "sy_android_appid");
		}		
		if(appkey==null){
			appkey = this.getFeatureValue("shanYan", "sy_android_appkey");
		}
		if(appid==null){
			appid =  mc.optString("sy_android_appid");
		}
		if(appkey==null){
			appkey = mc.optString("sy_android_appkey");
		}
		// Without an app id the SDK is never initialized, and the script gets a timeout message
		// with code 99999 and result noappid.
		if(appid==null || appid.equals("")){
			calljs("timeout", 99999, "noappid");
		}else{
			// SDK超时
			
			timeoutTimer = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The timer only sets the flag after timeout seconds, e.g. 5000 ms for the
						// default. It does not cancel the SDK calls, so a late prefetch result is
						// still delivered, but as a timeout message instead of opening the page.
						Thread.sleep(timeout * 1000);
						isTimeout = true;
					} catch (InterruptedException e) {
						// 被中断时不标记超时
					}
				}
			});
			timeoutTimer.start();
			
			// Init and prefetch are chained: only init code 1022 starts getPhoneInfo, and any
			// other init code is reported as getInitStatus.
			OneKeyLoginManager.getInstance().init(myMc.getContext(), appid, appkey, new InitListener() {
				@Override
				public void getInitStatus(int code, String result) {
					Log.e("VVV", "初始化code=" + code + "result==" + result);
					if (code == 1022) {
						
						OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
							@Override
							public void getPhoneInfoStatus(int code, String result) {
								Log.e("VVV", "预取号code="+code+"result="+result);
								// A prefetch code of 1022 opens the page only before the timer
								// fires. After the timer fires, any code is reported as timeout;
								// otherwise a non-1022 code is reported as getPhoneInfoStatus.
								if (code == 1022 && !isTimeout) {
									Acc5ShanYan.this.jsmethod_preLogin(myMc);
								} else if(isTimeout) {
									calljs("timeout", code, result);
								} else{
									calljs("getPhoneInfoStatus", code, result);
								}
							}
						});
					}else{
						calljs("getInitStatus", code, result);
					}
				}
			});
		}

	}
	
	 /**
	  * Common reply shape for SDK status and error reports, {cmd, code, result}. It is sent
	  * through the context saved by init, not the context of the current call.
	  */
	 private void calljs(String cmd, int code, String result){
    	JSONObject ret = new JSONObject();
        try{
        	ret.put("cmd",cmd);
	        ret.put("code", code);
			ret.put("result", result);
        }catch(JSONException e){
        	e.printStackTrace();
        }
        myMc.success(ret, false);

	}

    /**
     * For code 1000 the result JSON is unpacked into eight form fields, with any missing key
     * becoming an empty string, and httpPost sends them with telecom choosing the endpoint. An
     * exception while parsing is only printed, so no reply reaches the script in that case. Other
     * codes are reported as oneKeyLoginFailed.
     */
    private void dataProcessing(final int code, final String result) {
        JSONObject jsonObject = new JSONObject();
        if (code == 1000) {
            try {
                JSONObject jsonObject1 = new JSONObject(result);
                String appId = jsonObject1.optString("appId");
                String accessToken = jsonObject1.optString("accessToken");
                String telecom = jsonObject1.optString("telecom");
                String timestamp = jsonObject1.optString("timestamp");
                String randoms = jsonObject1.optString("randoms");
                String version = jsonObject1.optString("version");
                String sign = jsonObject1.optString("sign");
                String device = jsonObject1.optString("device");
                
                Map<String, String> params = new HashMap<>();
                params.put("appId", appId);
                params.put("accessToken", accessToken);
                params.put("randoms", randoms);
                params.put("timestamp", timestamp);
                params.put("sign", sign);
                params.put("telecom", telecom);
                params.put("version", version);
                params.put("device", device);
                httpPost(params, telecom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject.put("cmd", "oneKeyLoginFailed");
                jsonObject.put("code", code);
    	        jsonObject.put("result", result);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
            myMc.success(jsonObject, false);
        }
    }

	/**
	 * Installs a fresh UI config built from the current static style fields before opening the
	 * page, so styles from a later init apply on the next call. Page-open status 1000 is not
	 * reported; the login listener's 1000 leads on to the number query.
	 */
	public void jsmethod_preLogin(final UZModuleContext mc) {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getUiConfig(myMc.getContext()));
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                Log.e("VVV", "getAuthCode=" + code + "result=" + result);
                if(code!=1000){
                	calljs("getOpenLoginAuthStatus", code, result);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {

                if (code == 1000) {
                    dataProcessing(code, result);
                } else {
                	calljs("getOneKeyLoginStatus", code, result);
                }
                
            }
        });
	}

	/**
	 * The request runs off the calling thread: a new thread builds the form and enqueues it with
	 * OkHttp, and OkHttp's callbacks reply to the script. Both callbacks close the authorization
	 * page. On failure this happens after sending code "9999" as a string; on a response it
	 * happens in the finally block whatever the outcome.
	 */
	private void httpPost(Map<String, String> params, final String telecom) {
		
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "";
                // The system property acc5ShanYan.baseUrl may point the queries at another server.
                String base = System.getProperty("acc5ShanYan.baseUrl", HTTP_BASE_URL);
                // The telecom value picks the query path suffix: CMCC uses -m, CUCC uses -u and
                // CTCC uses -t.
                if (telecom.equals("CMCC")) {
                    url = base + "/open/flashsdk/mobile-query-m";
                } else if (telecom.equals("CUCC")) {
                    url = base + "/open/flashsdk/mobile-query-u";
                }
                else if (telecom.equals("CTCC")) {
                    url = base + "/open/flashsdk/mobile-query-t";
            	}
                FormBody.Builder builder = new FormBody.Builder();
                for (String key : params.keySet()) {
                    builder.add(key, params.get(key));
                }
                OkHttpClient okHttpClient = new OkHttpClient();

                RequestBody formBody = builder.build();//post
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                Call call = okHttpClient.newCall(request);
                
                call.enqueue(new Callback() {
                	@Override
                	public void onFailure(Call arg0, IOException arg1) {
                		JSONObject ret = new JSONObject();
                		try {
                			ret.put("cmd", "httpPostonFailure");
                			ret.put("code","9999");
                		} catch (JSONException je) {
                			je.printStackTrace();
                		}
                		myMc.success(ret,false);
                		 OneKeyLoginManager.getInstance().finishAuthActivity();
                	}

    				@Override
    				public void onResponse(Call call, Response response) {
                        try {
                            String response_data = new String(response.body().bytes());
                            JSONObject json = new JSONObject(response_data);
                            JSONObject ret = new JSONObject();
                            int code = json.optInt("code");
                            // Code 200000 counts as success: data.mobileName is decrypted with the
                            // app key and sent as oneKeyLoginSuccess. Any other code is sent as
                            // oneKeyLoginFailed, with the server message under msg rather than
                            // result.
                            if (code == 200000) {
                                String data = json.getJSONObject("data").optString("mobileName");
                                String phone = DES.decryptDES(data, appkey);
                                try {
                                    ret.put("cmd", "oneKeyLoginSuccess");
                                    ret.put("code",code);
                                    ret.put("result",phone);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                try {
                                    ret.put("cmd", "oneKeyLoginFailed");
                                    ret.put("code",code);
                                    ret.put("msg",json.optString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            myMc.success(ret, false);

                        } catch (Exception e) {
                            // A body that is not JSON, or a success without a data object, ends
                            // here with no reply to the script; the page is still closed by
                            // finally.
                            e.printStackTrace();
                        }finally {
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        }
                    }
                });
            }
        }).start();

    }
}

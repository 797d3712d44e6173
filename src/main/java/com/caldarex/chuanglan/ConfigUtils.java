/*
 * Builds the UI theme for the one-key login authorization page from the style fields that
 * Acc5ShanYan.jsmethod_init stores in static fields, and turns the configured image paths into
 * drawables for it. Acc5ShanYan.jsmethod_preLogin calls getUiConfig and hands the result to the
 * login manager before it opens the page. The static myMc is set by init and is how the extra
 * "other login" view reports a click to the script.
 */
package com.caldarex.chuanglan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldarex.util.Acc5ShanYan;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {
	
	/**
	 * Shared with Acc5ShanYan, which assigns it on each init; while it is null, a click on the
	 * other-login view only shows the toast.
	 */
	public static UZModuleContext myMc;

    /**
     * Opens the path through UZUtility.guessInputStream and decodes it into a drawable. Returns
     * null for a null path or when reading throws IOException, and each caller passes the result
     * straight to the builder.
     */
    public static BitmapDrawable getBitmapFromJS(String imgpath) {
	    Bitmap bmp = null;
	    if (imgpath != null) {
	        try {
	            InputStream in = UZUtility.guessInputStream(imgpath);
	            bmp = BitmapFactory.decodeStream(in);
	            in.close();
	            return new BitmapDrawable(bmp);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return null;
	}
	
	/**
	 * Reads loginTitle, phoneNum, oneKeylogin, appPrivacy, slogan and otherLogin without null
	 * checks, so jsmethod_init must already have filled them. By then their color fields hold ARGB
	 * ints, which is why optInt is used here.
	 */
	public static ShanYanUIConfig getUiConfig(Context context) {


	    /**

	     此处为其他登录方式按钮作为自定义控件的实例
	     */
	    TextView otherTV = new TextView(context);
		otherTV.setText(Acc5ShanYan.otherLogin.optString("title"));
        otherTV.setTextColor(Acc5ShanYan.otherLogin.optInt("color"));
        
        otherTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
	    RelativeLayout.LayoutParams  mLayoutParams1 = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//LayoutParams.WRAP_CONTENT 自适应大小
	    // The 280 dp top margin places this view below the builder's fixed offsets of 50, 140, 195
	    // and 220 for the logo, number, slogan and login button.
	    mLayoutParams1.setMargins(0, AbScreenUtils.dp2px(context, 280), 0, 0);
	    mLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);// 标记这个控件的位置 >> 水平居中(CENTER_HORIZONTAL) 
	    otherTV.setLayoutParams(mLayoutParams1);

	    ShanYanUIConfig.Builder b=new ShanYanUIConfig.Builder()
	           /**

	         授权页标题栏
	         */
	         .setNavColor(Acc5ShanYan.loginTitle.optInt("bgColor"))
	         .setNavText(Acc5ShanYan.loginTitle.optString("title"))
	         .setNavTextColor(Acc5ShanYan.loginTitle.optInt("color"))
	         .setAuthNavHidden(false)
	         .setAuthNavTransparent(false)
	         /**

	         授权页Logo与号码栏
	         */
	         .setLogoWidth(70)
	         .setLogoHeight(70)
	         .setLogoOffsetY(50)
	         .setLogoHidden(false)
	         .setNumberColor(Acc5ShanYan.phoneNum.optInt("color"))
	         .setNumFieldOffsetY(140)
	         /**

	         授权页登录按钮
	         */
	         .setLogBtnText(Acc5ShanYan.oneKeylogin.optString("title"))
	         .setLogBtnTextColor(Acc5ShanYan.oneKeylogin.optInt("color"))
	         .setLogBtnOffsetY(220)
	         /**

	         授权页隐私栏
	         */
	          .setAppPrivacyOne(Acc5ShanYan.appPrivacy.optString("title"),Acc5ShanYan.appPrivacy.optString("url"))
	           .setAppPrivacyColor(0xff666666,Acc5ShanYan.appPrivacy.optInt("color"))
	           .setSloganTextColor(Acc5ShanYan.slogan.optInt("color"))
	           .setSloganOffsetY(195)
	         /**

	           自定义控件
	          */
	         .addCustomView(otherTV, true, false, new ShanYanCustomInterface() {
				@Override
				public void onClick(Context context, View view) {
					// The toast always appears; the result {cmd: "otherLogin"} is sent only when
					// an init has stored a module context.
					Toast.makeText(context, "其他方式登录", Toast.LENGTH_SHORT).show();
					if(myMc != null) {
						
				        JSONObject ret = new JSONObject();
				        try{
					        ret.put("cmd", "otherLogin");
					        ret.put("result", "其他方式登录");
				        }catch(JSONException e){
				        	e.printStackTrace();
				        }
				        myMc.success(ret, false);
					}

				}
			});


		    // Images are applied only when a path is configured, and a decoding failure still
		    // passes null to the builder. The button background is tested with isEmpty because
		    // optString yields an empty string, not null, for a missing key.
		    if (Acc5ShanYan.loginBack != null)
		        b.setNavReturnImgPath(getBitmapFromJS(Acc5ShanYan.loginBack));
		    if (Acc5ShanYan.loginBg != null)
		        b.setAuthBGImgPath(getBitmapFromJS(Acc5ShanYan.loginBg));
		    if (Acc5ShanYan.loginLogo != null)
		        b.setLogoImgPath(getBitmapFromJS(Acc5ShanYan.loginLogo));
		    if (!Acc5ShanYan.oneKeylogin.optString("bg").isEmpty())
		        b.setLogBtnImgPath(getBitmapFromJS(Acc5ShanYan.oneKeylogin.optString("bg")));
		    if (Acc5ShanYan.checkBox != null)
		        b.setUncheckedImgPath(getBitmapFromJS(Acc5ShanYan.checkBox.optString("off")));
		    if (Acc5ShanYan.checkBox != null)
		        b.setCheckedImgPath(getBitmapFromJS(Acc5ShanYan.checkBox.optString("on")));
		     

	    return b.build();
	}

}

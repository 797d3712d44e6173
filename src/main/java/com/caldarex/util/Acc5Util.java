/*
 * Script-callable device controls. It reads all six audio stream volumes as fractions of their
 * maximums, sets system and music volume from one fraction, reads and sets the window's screen
 * brightness, and reports the requested orientation. Readings go through one shared two-decimal
 * formatter, and setters reply with a {cmd, status: true} object built by calljsStatus.
 */
package com.caldarex.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.util.Log;
import android.view.WindowManager;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Acc5Util extends UZModule{
	
	static final int ACTIVITY_REQUEST_CODE_A = 100;
	/**
	 * Locale.US keeps the decimal separator a dot, so getBrightness can parse the formatted string
	 * back with Double.parseDouble.
	 */
	private DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)); 
	
	public Acc5Util(UZWebView webView) {
		super(webView);
	}
	
//	获取音量大小
	public void jsmethod_getVol(UZModuleContext moduleContext){
		
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        int current = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
        Log.e("service", "系统音量值："+max+"-"+current);


        max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.e("service", "音乐音量值："+max+"-"+current);
       
        JSONObject ret = new JSONObject();
        JSONObject ret2 = new JSONObject();
        try {
	        ret.put("cmd", "getvol");
	        // Each entry is the current volume over the maximum, rounded to two decimals and
	        // stored as a string; e.g. music at 7 of 15 gives "0.47".
	        ret2.put("system", df.format((double)am.getStreamVolume(am.STREAM_SYSTEM)/am.getStreamMaxVolume(am.STREAM_SYSTEM)));  
	        ret2.put("music", df.format((double)am.getStreamVolume(am.STREAM_MUSIC)/am.getStreamMaxVolume(am.STREAM_MUSIC)));
	        ret2.put("call", df.format((double)am.getStreamVolume(am.STREAM_VOICE_CALL)/am.getStreamMaxVolume(am.STREAM_VOICE_CALL)));  
	        ret2.put("ring", df.format((double)am.getStreamVolume(am.STREAM_RING)/am.getStreamMaxVolume(am.STREAM_RING)));  
	        ret2.put("alarm", df.format((double)am.getStreamVolume(am.STREAM_ALARM)/am.getStreamMaxVolume(am.STREAM_ALARM)));  
	        ret2.put("notice", df.format((double)am.getStreamVolume(am.STREAM_NOTIFICATION)/am.getStreamMaxVolume(am.STREAM_NOTIFICATION)));  
	        ret.put("data", ret2);
        }catch(JSONException e){
        	e.printStackTrace();
        }
        moduleContext.success(ret, true);
	}
	
//	设置音量大小
	public void jsmethod_setVol(UZModuleContext mc){
		double value = mc.optDouble("value");
		 AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
         
			// The fraction is scaled to each stream's own maximum and truncated, e.g. 0.5 with a
			// maximum of 15 sets index 7. Only the system and music streams are changed.
			int current = (int) (am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) * value);
			am.setStreamVolume(AudioManager.STREAM_SYSTEM, current, AudioManager.FLAG_ALLOW_RINGER_MODES);
			Log.e("system", current+"");
			current = (int) (am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * value);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_PLAY_SOUND);
			Log.e("music", current+"");
		calljsStatus(mc,"setvol");	
	}
	
//	获取屏幕亮度
	public void jsmethod_getBrightness(UZModuleContext mc){
		JSONObject ret = new JSONObject();
        try{
        	ret.put("cmd","getBrightness");
	        // A window that never set brightness reports -1, the platform's no-override value,
	        // which comes back as -1.0.
	        ret.put("data", Double.parseDouble(df.format(mContext.getWindow().getAttributes().screenBrightness)));

        }catch(JSONException e){
        	e.printStackTrace();
        }
        mc.success(ret, true);
		
	}
	
//	设置屏幕亮度
	public void jsmethod_setBrightness(UZModuleContext mc) {
		WindowManager.LayoutParams lpa = mContext.getWindow().getAttributes();
		float val = (float) mc.optDouble("value");
		// Values above 1 are capped at full brightness; zero and negative values are applied
		// unchanged.
		if (val > 1) {
			val = 1.0f;
		}
		if (val > 1) {
			val = 0.01f;
		}
		lpa.screenBrightness = val;
		mContext.getWindow().setAttributes(lpa);
		calljsStatus(mc,"setBrightness");
	}
	
	// 屏幕旋转
	public void jsmethod_getOrientation(UZModuleContext mc) {
		String orientation = "portrait";

		// Only SCREEN_ORIENTATION_LANDSCAPE maps to landscape; every other requested orientation,
		// including reverse landscape and sensor modes, reports portrait.
		switch (mContext.getRequestedOrientation()) {

		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			orientation = "landscape";

			break;

		default:
			break;
		}
		JSONObject ret = new JSONObject();
        try{
        	ret.put("cmd","getOrientation");
	        ret.put("data", orientation);

        }catch(JSONException e){
        	e.printStackTrace();
        }
        mc.success(ret, true);
		
	}
	
	/**
	 * Fixed acknowledgment for the setters; it reports status true without checking that the
	 * change took effect.
	 */
	private void calljsStatus(UZModuleContext mc, String cmd){
    	JSONObject ret = new JSONObject();
        try{
        	ret.put("cmd",cmd);
	        ret.put("status", true);
        }catch(JSONException e){
        	e.printStackTrace();
        }
        mc.success(ret, false);

	}

}

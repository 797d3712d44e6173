/*
 * Wraps a video-on-demand player as a script-callable module: JavaScript calls the jsmethod_ entry
 * points, which create, place, control and tear down one player and its video view in the current
 * window. open builds the player and attaches a listener that reports ready, completion, buffering
 * and failure events through the context kept in myMc. open also starts a one-second timer thread
 * that reports the playback position through that same context. The player, path, pause flags and
 * timer flag are static, so the static onPause, onResume and onFinish hooks act on whichever
 * player is live. close, or reopening a live player, stops playback, ends the timer and removes
 * the view; player-control calls skip the player while none exists but still report their status.
 */
package com.valratro.tencent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TXPlayer extends UZModule implements  View.OnKeyListener{
	
	/**
	 * Set by pause and cleared by every call that starts or resumes playback; onResume checks it
	 * so that coming back from the background does not undo a user's pause.
	 */
	private static boolean manualPause = false;

	/**
	 * The one live player, or null when nothing is open; only open, close and onFinish assign it.
	 */
	private static TXVodPlayer mVodPlayer;
    private TXCloudVideoView mTXCloudVideoView;
    private static String title;
    /**
     * Layout for the windowed (non-fullscreen) view. setRect edits this object in place and
     * cancelFullscreen puts it back on the view, so it must stay non-null from construction on.
     */
    private RelativeLayout.LayoutParams rlp_org;
    private static String path;
    /**
     * Context from the most recent open; listener events, status replies from calljsStatus and
     * timer reports all go to it.
     */
    private UZModuleContext myMc;
    /**
     * Last playback progress in whole percent, sent as the buffering figure.
     */
    private float percent;
    /**
     * US symbols keep the two-decimal text dotted so Double.parseDouble can read it back; 0.4667
     * becomes "0.47", where a comma locale would give "0,47" and fail to parse.
     */
    private DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Chooses which entry of the videos array open plays; it is also echoed in every timer report.
     */
    private int vindex = 0;
    /**
     * Position passed to seek when the player reports ready. open, setPath and seek set it, replay
     * clears it, and the completion event stores the end position in it.
     */
    private int time = 0;

    // Static so the static onFinish can stop the timer.
    private static volatile boolean timerFlag = true;
    /**
     * Created by startPositionTimer and interrupted by close.
     */
    private Thread positionTimer;

    /**
     * Read by onPause and onResume; open overwrites it from each call's option, and
     * jsmethod_pauseInBackground changes it only while a player exists.
     */
    public static boolean pauseInBackground = true;

    public TXPlayer(UZWebView webView) {
        super(webView);
        // A zero-size placeholder, so setRect called before any open still has an object to edit.
        rlp_org = new RelativeLayout.LayoutParams(0,0);
    }

    @UzJavascriptMethod
    public void jsmethod_play(final UZModuleContext mc) {
        // The flag is set before open runs, so open takes its fullscreen branch, and cleared after,
        // so a later open without the fullscreen option does not.
        fullscreen = true;
        jsmethod_open(mc);
        fullscreen = false;
    }

	/**
	 * The integer is handed straight to the player; open starts every new player at mode 1.
	 */
	public void jsmethod_setRenderMode(final UZModuleContext mc){
		if(mVodPlayer != null){
			int mode=mc.optInt("renderMode");
			mVodPlayer.setRenderMode(mode);
		}
        calljsStatus("setRenderMode");
	}


    /**
     * Applied on every prepared event, so a rate chosen before the source is ready still takes
     * effect on the new source.
     */
    private float speed = 1.0f;
    /**
     * Latest network speed from the status callback, copied into buffering and timer reports.
     */
    private float dlspeed = 0.0f;


    @UzJavascriptMethod
    public void jsmethod_open(final UZModuleContext mc) {
        
        // Reopening tears down the current player, view and timer first, so the null check below
        // always passes and a fresh player and timer are built.
        if(mVodPlayer != null)
            jsmethod_close(mc);
        manualPause=false;
        myMc = mc;

        // Re-arms the flag that close cleared, so the new timer thread keeps looping.
        timerFlag = true;

        Activity activity = mContext;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Defaults, in dp, used when neither frame nor rect is given: a 1x1 box at -1,-1.
        int x= -1,y= -1,w= 1,h= 1;
        JSONObject obj = new JSONObject();
        try {
            // rect wins over frame when both are present. A missing key throws at that key, so
            // keys read before it keep their values and the rest keep the defaults.
            obj = mc.optJSONObject("frame");
            if(mc.optJSONObject("rect")!=null){
                obj = mc.optJSONObject("rect");
            }
            if (obj != null) {
                x =  obj.getInt("x");
                y =  obj.getInt("y");
                w =  obj.getInt("w");
                h =  obj.getInt("h");
            }
        } catch (JSONException e1) {
        }
        // A videos array supplies path, title and start time; a non-empty url below overrides all
        // three.
        if(mc.optJSONArray("videos")!=null){
            JSONArray array = mc.optJSONArray("videos");
            try {
                path = array.getJSONObject(vindex).getString("video");
                title = array.getJSONObject(vindex).getString("title");
                time = array.getJSONObject(vindex).getInt("time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(mc.optString("url")!=null && !mc.optString("url").equals("")){
            path = mc.optString("url");
            title = mc.optString("title");
            time = mc.optInt("pos");
        }
        // Any source not starting with http, https included in that prefix, goes through
        // makeRealPath first.
        if(!path.startsWith("http")){
            path=makeRealPath(path);
        }
        // Only a rate above 0.5 is taken here; an absent or smaller value keeps the previous
        // speed.
        if(mc.optDouble("speed") >0.5){
            speed = (float)mc.optDouble("speed");
        }

        // The rect is in dp, as in setRect and the fullscreen branch below.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(UZUtility.dipToPix(w),UZUtility.dipToPix(h));
        rlp.leftMargin = UZUtility.dipToPix(x);
        rlp.topMargin = UZUtility.dipToPix(y);
        rlp_org = rlp;
        
        pauseInBackground=mc.optBoolean("pauseInBackground");
        // Always true at this point, because a live player was closed above.
        if(mVodPlayer==null){
            mVodPlayer = new TXVodPlayer(mc.getContext());
            mVodPlayer.setRenderMode(1);

            mVodPlayer.setVodListener(new ITXVodPlayListener() {
                @Override
                public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                    dlspeed = bundle.getInt( TXLiveConstants.NET_STATUS_NET_SPEED);
                    System.out.println(dlspeed);
                }

                @Override
                public void onPlayEvent(final TXVodPlayer txVodPlayer, int e, final Bundle serializable) {
                    // Clamps the start position against the duration before seeking. Example with
                    // duration 100: time 120 seeks to 0, time 97 (3 from the end) seeks to 92, and
                    // time 50 seeks to 50.
                    if(e == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED){
                        txVodPlayer.setRate(speed);
                        if(txVodPlayer.getDuration() < time){
                            time = 0;
                        }else if (txVodPlayer.getDuration() - time < 5){
                            time = time - 5;
                        }
                        txVodPlayer.seek(time);
                        JSONObject ret = new JSONObject();
						try {
							ret.put("cmd","playerStatus");
							ret.put("status","statusReady");
							// The duration is reported truncated to an int, for example 99.8
							// becomes 99.
							ret.put("duration",(int)txVodPlayer.getDuration());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						myMc.success(ret,false);

                    }else if (e == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME){
                        // first frame received: nothing to report
                    }else if (e == TXLiveConstants.PLAY_EVT_PLAY_END){
                        JSONObject ret = new JSONObject();
                        // The end position is stored into time and sent with the completion
                        // report.
                        time = (int)txVodPlayer.getCurrentPlaybackTime();
                        try {
                            ret.put("timeupdate","true");
                            ret.put("cmd","playing");
                            ret.put("eventType","complete");
                            ret.put("time", time);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        myMc.success(ret,false);

                    }else if (e == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS){
                        int progress = serializable.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
                        int duration = serializable.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);

                        // Integer percent, computed before the float store. Example: 4599 of 9000
                        // ms gives 51. While the duration is still unknown (0) the last percent stays.
                        if (duration > 0)
                            percent = progress * 100 / duration;
                    }else if( e == TXLiveConstants.PLAY_EVT_PLAY_LOADING){
                        // A loading event that arrives while the player is playing sends nothing.
                        if(txVodPlayer.isPlaying())
                            return;
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("cmd","buffering");
                            // The percent is capped at 100 before it is sent, together with the
                            // last network speed.
                            ret.put("data", percent>100?100:percent);
                            ret.put("speed", dlspeed);
                        } catch (JSONException ee) {
                            ee.printStackTrace();
                        }
                        myMc.success(ret,false);
                    }
                    // A negative event code stops playback and reports the code through myMc,
                    // whichever branch above ran.
                    if (e < 0) {
                        {
                            mVodPlayer.stopPlay(false);
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("cmd","playerStatus");
                                ret.put("status","statusFiled");
                                ret.put("code",e);
                            } catch (JSONException ee) {
                                ee.printStackTrace();
                            }
                            myMc.success(ret,false);
                        }
                    }
                }
            });
            mTXCloudVideoView = new TXCloudVideoView(mc.getContext());
            mTXCloudVideoView.setBackgroundColor(Color.BLACK);

            mVodPlayer.setPlayerView(mTXCloudVideoView);
            // Playback starts before the view is placed; the view is already bound to the player,
            // so frames go to it once it is inserted.
            mVodPlayer.startPlay(path);

            // Either play's flag or the call's own fullscreen option selects the full-window path.
            if( fullscreen || mc.optBoolean("fullscreen")){

                RelativeLayout.LayoutParams rlpf = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                rlpf.leftMargin = 0;
                rlpf.topMargin = 0;
                rlp_org = rlpf;

                mTXCloudVideoView.setLayoutParams(rlp_org);

                insertViewToCurWindow(mTXCloudVideoView, rlp_org);

                // jsmethod_fullscreen switches to landscape and gives the view a fresh full-size
                // params object, so the rect written into rlp_org afterwards does not move the
                // view.
                jsmethod_fullscreen(mc);

                // The rect is converted from dp as above and kept in rlp_org, which
                // cancelFullscreen later puts back on the view; for example 10 dp becomes 20 px at
                // density 2.
                x =  UZUtility.dipToPix(x);
                y =  UZUtility.dipToPix(y);
                w =  UZUtility.dipToPix(w);
                h =  UZUtility.dipToPix(h);

                rlp_org.leftMargin = x;
                rlp_org.topMargin = y;
                rlp_org.width = w;
                rlp_org.height = h;

            }else{
                insertViewToCurWindow(mTXCloudVideoView, rlp_org);
            }
            // The back key reaches this listener through the focused video view.
            mTXCloudVideoView.setOnKeyListener(this);
            mTXCloudVideoView.setFocusableInTouchMode(true);
            mTXCloudVideoView.requestFocus();

            // The timer is started only here, so each built player gets exactly one timer, ended
            // by close.
            startPositionTimer();
        }

    }

	/**
	 * The local path shadows the static field, so the static path keeps the value from open. time
	 * is set even without a player, and startPlay on a live player leads to a new prepared event
	 * that seeks to it.
	 */
	public void jsmethod_setPath(final UZModuleContext mc){
    	
    	manualPause = false;
    	String path=mc.optString("url");
        if(!path.startsWith("http")){
            path=makeRealPath(path);
        }
        // Set before startPlay so the prepared-event handler seeks to this position.
        time = mc.optInt("pos");
		if(mVodPlayer!=null){
            mVodPlayer.startPlay(path);
        }
        calljsStatus("setPath");
	}

    /**
     * Reads the rect in dp and converts each edge; a missing key leaves that edge and the later
     * ones at 0.
     */
    public void jsmethod_setRect(final UZModuleContext mc){
    	
    	int x= 0 ,y= 0,w= 0,h= 0;
		try {
			x =  UZUtility.dipToPix(mc.optJSONObject("rect").getInt("x"));
			y =  UZUtility.dipToPix(mc.optJSONObject("rect").getInt("y"));
			w =  UZUtility.dipToPix(mc.optJSONObject("rect").getInt("w"));
			h =  UZUtility.dipToPix(mc.optJSONObject("rect").getInt("h"));
		} catch (JSONException e) {
		} 
		
		// rlp_org is edited in place, so a later cancelFullscreen uses the new rect even when this
		// call goes fullscreen.
		rlp_org.leftMargin = x;
		rlp_org.topMargin = y;
		rlp_org.width = w;
		rlp_org.height = h;
		
		if(mc.optBoolean("fullscreen")){
			jsmethod_fullscreen(mc);
		}else{
			if(mTXCloudVideoView!=null)
            mTXCloudVideoView.setLayoutParams(rlp_org);
		}
        calljsStatus("setRect");
    }

    /**
     * Works the same as resume: clears the manual pause, reports status, then resumes a live
     * player.
     */
    public void jsmethod_start(final UZModuleContext mc){
    	manualPause = false;
        calljsStatus("start");
        if(mVodPlayer!=null)
            mVodPlayer.resume();
    }

    public void jsmethod_resume(final UZModuleContext mc){
    	manualPause = false;
        calljsStatus("resume");
        if(mVodPlayer!=null)
            mVodPlayer.resume();
    }

    /**
     * Marks the pause as manual so onResume will not restart playback.
     */
    public void jsmethod_pause(final UZModuleContext mc){
    	manualPause = true;
        calljsStatus("pause");
        if(mVodPlayer!=null)
            mVodPlayer.pause();
    }
    
    public void jsmethod_replay(final UZModuleContext mc){
    	manualPause = false;
        calljsStatus("replay");
        if(mVodPlayer!=null) {
            // Reset so a later prepared event does not seek back to an old position.
            time = 0;
            mVodPlayer.seek(0);
            mVodPlayer.resume();
        }
    }

    /**
     * Pausing and detaching the listener before stopping keeps late events from being reported to
     * myMc. Every step checks for null first, so calling close again does nothing harmful.
     */
    public void jsmethod_close(final UZModuleContext mc){
    	
    	if(mVodPlayer!=null){
            mVodPlayer.pause();
    		mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(true);
    		mVodPlayer=null;
    	}
        if(timerFlag)
    		timerFlag = false;
        // Wakes the timer so it ends now, before a following open sets the flag again.
        if(positionTimer != null)
            positionTimer.interrupt();
   		// Passing false releases audio focus.
   		muteAudio(false);
        if(mTXCloudVideoView!=null){
            removeViewFromCurWindow(mTXCloudVideoView);
            mTXCloudVideoView = null;
       			
        }
    }
    
	/**
	 * The option is stored only while a player exists, but the status is reported either way.
	 */
	public void jsmethod_pauseInBackground(UZModuleContext moduleContext) {
		if (mVodPlayer != null) {
			pauseInBackground = moduleContext.optBoolean("pauseInBackground");
		}
        calljsStatus("pauseInBackground");
	}
    
	/**
	 * Static lifecycle hook: pauses only when pauseInBackground is set.
	 */
	public static void onPause(){
		if(mVodPlayer!=null && pauseInBackground == true){
            mVodPlayer.pause();
        }
	}
	
	/**
	 * Resumes only when background pausing is on and the user has not paused manually.
	 */
	public static void onResume(){
		if(mVodPlayer!=null && pauseInBackground == true&&manualPause==false){
            mVodPlayer.resume();
        }
	}

	/**
	 * Stops playback without removing the view; the timer exits at its next flag check, up to a
	 * second later, and timeupdate sends nothing in the meantime because the player is null.
	 */
	public static void onFinish(){
		if(mVodPlayer!=null){
			mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(false);
            mVodPlayer = null;
		}
		timerFlag = false;
	}

    /**
     * Clamps the rate to between 0.5 and 2; for example 3 becomes 2 and 0.2 becomes 0.5. The value
     * is stored even without a player, so the next prepared event applies it.
     */
    public void jsmethod_setRate(UZModuleContext moduleContext) {
        speed=(float)moduleContext.optDouble("speed");
        if(speed<0.5) {
            speed=0.5f;
        }
        if(speed>2) {
            speed=2f;
        }

        if (mVodPlayer != null) {
            mVodPlayer.setRate(speed);
        }
        calljsStatus("setRate");
    }

    /**
     * Reports the stored rate, not one read back from the player.
     */
    public void jsmethod_getRate(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("cmd","getRate");
            ret.put("data",speed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret,true);
    }

    /**
     * Applies the same end-of-file clamp as the prepared handler, but stores the raw position in
     * time. Example with duration 60 and pos 58: the player seeks to 53 while time holds 58. Both
     * seek and seeked are reported, even when no player exists.
     */
    public void jsmethod_seek(UZModuleContext moduleContext) {
        calljsStatus("seek");
        int mpos = moduleContext.optInt("pos");
        if (mVodPlayer != null) {
            if(mVodPlayer.getDuration() < mpos){
                mpos = 0;
            }else if (mVodPlayer.getDuration() - mpos < 5){
                mpos = mpos - 5;
            }
            time = moduleContext.optInt("pos");
            mVodPlayer.seek(mpos);
        }
        calljsStatus("seeked");
    }

    /**
     * With no player, the reply carries only cmd and has no data key.
     */
    public void jsmethod_getCurrent(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("cmd","getCurrent");
            if (mVodPlayer != null) {
                ret.put("data",(int)mVodPlayer.getCurrentPlaybackTime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret,true);
    }

    public void jsmethod_getDuration(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("cmd","getDuration");
            if (mVodPlayer != null) {
                ret.put("data",(int)mVodPlayer.getDuration());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret,true);
    }

    /**
     * value is a fraction of the music stream's maximum, truncated to a whole step; for example
     * 0.5 of 15 gives 7. FLAG_PLAY_SOUND makes the system play a feedback sound on the change.
     */
    public void jsmethod_setVol(UZModuleContext moduleContext) {
        calljsStatus("setVol");
        double value = moduleContext.optDouble("value");
        AudioManager am=(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        int max=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current=(int) (max*value);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Returns the current level as a fraction of the maximum rounded to two decimals; 7 of 15
     * gives 0.47.
     */
    public void jsmethod_getVol(UZModuleContext moduleContext) {
        AudioManager am=(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        int current=am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        JSONObject ret = new JSONObject();

        try {
            ret.put("cmd","getvol");
            ret.put("data", Double.parseDouble(df.format((double)current/max)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret,true);
    }

    /**
     * The window's screenBrightness is -1 until something overrides it, so this reports -1.0 while
     * the system setting is in effect.
     */
    public void jsmethod_getBrightness(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("cmd","getBrightness");
            ret.put("data",Double.parseDouble(df.format(mContext.getWindow().getAttributes().screenBrightness)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret,true);
    }

    /**
     * Values above 1 become 1; a negative value passes through, and -1 hands brightness back to
     * the system setting.
     */
    public void jsmethod_setBrightness(UZModuleContext moduleContext) {
        Activity activity = mContext;
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        float val=(float)moduleContext.optDouble("value");
        if(val>1){
            val=1;
        }
        lpa.screenBrightness = val;
        activity.getWindow().setAttributes(lpa);
        calljsStatus("setBrightness");
    }

    private void changeOrientation(){
        Activity activity = mContext;
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            activity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT);
            rlp.leftMargin = 0;
            rlp.topMargin = 0;

            calljsStatus("fullscreen");

        } else {

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);

            calljsStatus("cancelFullscreen");
        }
    }

    /**
     * True only while play's call to open runs.
     */
    private boolean fullscreen = false;

	/**
	 * Always switches to fullscreen landscape without checking the current state. The view gets
	 * new match-parent params rather than rlp_org, so the windowed layout is kept for
	 * cancelFullscreen.
	 */
	public void jsmethod_fullscreen(UZModuleContext uzModuleContext){
        Activity activity = mContext;
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();

            activity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT);
            rlp.leftMargin = 0;
            rlp.topMargin = 0;
            if(mTXCloudVideoView!=null)
            mTXCloudVideoView.setLayoutParams(rlp);
		
        calljsStatus("fullscreen");
	}

	/**
	 * Goes back to portrait, clears the fullscreen and no-limits window flags, and puts the saved
	 * windowed layout back on the view.
	 */
	public void jsmethod_cancelFullscreen(UZModuleContext uzModuleContext){
        Activity activity = mContext;
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if(mTXCloudVideoView!=null)
            mTXCloudVideoView.setLayoutParams(rlp_org);
            
        calljsStatus("cancelFullscreen");
	}
	

	/**
	 * Sends a cmd with status 1, used as the acknowledgement for most control calls.
	 */
	public void calljsStatus(String cmd){
		JSONObject ret = new JSONObject();
		try {
			ret.put("cmd",cmd);
			ret.put("status",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Nothing has been opened yet when myMc is null, so there is no context to report to.
		if(myMc != null)
		myMc.success(ret,false);
	}
	
    /**
     * Runs on the timer thread once a second and reports only while the player is actually
     * playing, so a paused or stopped player sends nothing.
     */
    public void timeupdate(){
    	if (mVodPlayer != null && mVodPlayer.isPlaying()){
        	JSONObject ret = new JSONObject();
        	try {
    			ret.put("cmd","playing");
    			ret.put("time",(int)mVodPlayer.getCurrentPlaybackTime());
    			ret.put("vindex", vindex);
    			ret.put("timeupdate", "true");
                ret.put("speed",dlspeed);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
            myMc.success(ret,false);
        }
    }
    /**
     * true requests transient music focus and false releases focus; the return value is true only
     * when the system answers AUDIOFOCUS_REQUEST_GRANTED.
     */
    public boolean muteAudio(boolean bMute){
    	AudioManager am=(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);  
		boolean isSuccess;  
       		if(bMute){  
           		int result = am.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,  AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);  
           		if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){  
                   	isSuccess = true;  
            	}else{  
                   	isSuccess = false;  
            	}
        	}else{

            	int result = am.abandonAudioFocus( null);  
            	if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){  
                	isSuccess = true;  
            	}else{  
                	isSuccess = false;  
            	}  
        	}  
		return isSuccess;
    }
	
    /**
     * Focus changes are received but ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {  
        @Override  
        public void onAudioFocusChange(int focusChange) {  
        }  
    };

	/**
	 * Back calls close on every event it receives, both key down and key up. Returning true
	 * consumes all keys sent to the view, not only Back.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			jsmethod_close(myMc);
		}
		return true;
	}
	
	
	/**
	 * Polls once per second until close clears timerFlag and interrupts the timer, which then
	 * ends at once.
	 */
	private void startPositionTimer() {
        // An interrupt during the sleep ends the thread at once; otherwise it ends after the flag
        // is cleared and the current loop pass finishes.
        positionTimer = new Thread(new Runnable() {
            @Override
            public void run() {
                while (timerFlag == true) {
                    try {
                        Thread.sleep(1000);
                        timeupdate();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        positionTimer.start();
    }

    /**
     * Only a URL that contains one of two host strings after its first character starts an
     * activity; any other URL does nothing.
     */
    public void jsmethod_openTb(UZModuleContext uzModuleContext){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String url = uzModuleContext.optString("url");
        if(url != null){

            if(url.indexOf("taobao.com")>0){
                // The scheme prefix is stripped and the rest is appended to a custom scheme, while
                // the other branch appends the whole URL as a query.
                Uri uri = Uri.parse( "taobao://"+ url.replace("https://","").replace("http://",""));
                intent.setData(uri);
                startActivity(intent);
            }else if(url.indexOf("tmall.com")>0){
                //跳天猫
                Uri uri = Uri.parse( "tmall://tmallclient/?"+ url );
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }

    /**
     * An absent or empty package falls back to the fixed package name. If no store app handles the
     * market link, it tries two vendor stores in turn.
     */
    public void jsmethod_myScore(UZModuleContext uzModuleContext) {
        String packageName;
        if(uzModuleContext.optString("package") !=null && !uzModuleContext.optString("package").equals("")){
            packageName = uzModuleContext.optString("package");
        }else{
            packageName = "com.example.videoapp";
        }
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            goToSamsungappsMarket(packageName);
        }
	}
    /**
     * The first fallback: an explicit activity given the store page URL; if that activity is
     * missing, it moves on to the next store.
     */
    private void goToSamsungappsMarket(String packageName) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName);
        Intent goToMarket = new Intent();
        goToMarket.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        goToMarket.setData(uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            goToLeTVStoreDetail(packageName);
        }
    }
    /**
     * 跳转到乐视手机助手
     */
    private void goToLeTVStoreDetail(String packageName) {
        // The last fallback: the package goes in an extra, and a missing activity is only logged.
        Intent intent = new Intent();
        intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
        intent.setAction("com.letv.app.appstore.appdetailactivity");
        intent.putExtra("packageName", packageName);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            //未找到对应应用市场
        }
    }
}

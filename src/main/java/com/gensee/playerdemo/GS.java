/*
 * Connects a web page's JavaScript to a live-class player and to a recorded-session player, and
 * shows both players' video and document views inside the page. Calls come in as jsmethod_
 * methods, each with a UZModuleContext. Results and player events go back as JSON objects with a
 * "cmd" key, sent through the context that jsmethod_playGS saves. jsmethod_playGS must run first:
 * parseParam reads the room, account and layout options and builds a RelativeLayout holding both
 * views. After that, either a VodSite lookup starts recorded playback, or a Player joins live with
 * this object as its listener. Most live callbacks write into the shared field ret and send it
 * with calljs.
 */
package com.gensee.playerdemo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.QAMsg;
import com.gensee.entity.RewardResult;
import com.gensee.entity.VodObject;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.IGSDocView;
import com.gensee.player.OnChatListener;
import com.gensee.player.OnPlayListener;
import com.gensee.player.OnQaListener;
import com.gensee.player.Player;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.gensee.vote.OnVoteListener;
import com.gensee.vote.VotePlayerAnswer;
import com.gensee.vote.VotePlayerGroup;
import com.gensee.vote.VotePlayerQuestion;
import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the live Player's OnPlayListener, receiving join, leave, error and room events. It is
 * also the key listener of its own layout, so Back pressed while that layout has focus leaves
 * fullscreen.
 */
@SuppressLint("NewApi")
public class GS extends UZModule implements OnPlayListener,
		View.OnKeyListener {

	private static final String TAG = "GS";
	/**
	 * Filled by parseParam, then passed either to Player.join for live rooms or to
	 * VodSite.getVodObject for recorded sessions.
	 */
	private InitParam initParam = new InitParam();
	private GSVideoView videoView;
	private GSDocViewGx docView;
	/**
	 * Created only in VOD mode; onInit uses it to ask for the session detail once playback has
	 * initialised.
	 */
	private VodSite vodSite = null;
	/**
	 * Stays null until initWidget runs in live mode. In VOD mode it is never created, so the
	 * live-only jsmethods need a live playGS first.
	 */
	private Player mPlayer;
	/**
	 * These options are copied from the playGS call; nickName is echoed back in sendMsg replies.
	 */
	private String domain;
	private String number;
	private String account;
	private String pwd;
	private String nickName;
	private String joinPwd;

	/**
	 * Set by onVodObject and read later by onInit to request the session detail.
	 */
	private String vodId;
	/**
	 * Full-size, centred params under which the whole layout is inserted into the window.
	 */
	private RelativeLayout.LayoutParams videoParams = null;
	/**
	 * Replaced by a new instance in playGS's VOD branch; this first instance is only what close
	 * stops when VOD mode never started.
	 */
	private VODPlayer vodplayer = new VODPlayer();
	/**
	 * Switched to TRAINING when the isTraining option is true. Nothing switches it back, so the
	 * value carries over to later playGS calls on the same module.
	 */
	private ServiceType serviceType = ServiceType.ST_CASTLINE;
	/**
	 * Becomes true only through mHandler after join result 6. onLeave and releasePlayer clear it,
	 * and sendMsg refuses to send while it is false.
	 */
	private boolean bJoinSuccess = false;
	private long uid;
	/**
	 * Kept so that stopLogService can stop the same service that startLogService started.
	 */
	private Intent serviceIntent;
	/**
	 * Non-null while a session is shown: playGS does nothing while it is set, and close clears it.
	 */
	private RelativeLayout mLayout;
	/**
	 * vparam and dparam are the layout params parseParam built from vrect and drect. The touch
	 * drag also reads dparam to keep the video below the document.
	 */
	private RelativeLayout.LayoutParams vparam;
	private RelativeLayout.LayoutParams dparam;
	/**
	 * Sizes and margins that cancelFullscreen puts back. parseParam, setRect and switchDV refresh
	 * them.
	 */
	private RelativeLayout.LayoutParams vparam_org;
	private RelativeLayout.LayoutParams dparam_org;
	/**
	 * Chooses which view a swapping switchDV brings to the front, and flips on each swap.
	 */
	private boolean vfront = false;

	/**
	 * Time of the last click on the video view, used to detect a second click within 300 ms.
	 */
	private long lasttime = 0;
	/**
	 * Context of the most recent playGS call. Being static, it is shared by every instance of this
	 * module, and all event callbacks send through it.
	 */
	public static UZModuleContext moduleContext;
	/**
	 * When true the video view is the one that goes fullscreen; when false it is the document
	 * view. switchDV toggles it and the double-click handlers set it.
	 */
	private boolean vdouble = false;
	/**
	 * Shared by most live callbacks. Each one replaces it and then sends it with calljs, so
	 * building and sending must stay paired in that order.
	 */
	private JSONObject ret = new JSONObject();
	/**
	 * Last group published by onVotePublish; voteSubmit fills the user's answers into it before
	 * submitting.
	 */
	private VotePlayerGroup mVote;
	/**
	 * Enables the layout swap in switchDV; without it, switchDV only reports the toggle.
	 */
	private boolean switchFlag = false;
	private int isShow = 0;
	/**
	 * Code sent with onJoin, onLeave and onErr reports. The default branches leave it unchanged,
	 * so an unknown result is sent with whatever code was set before.
	 */
	private int msgcode = 0;
	/**
	 * fixedOn and fixed are passed to insertViewToCurWindow. They are read only if both rects
	 * parse, otherwise they keep "" and true.
	 */
	private String fixedOn = "";
	private boolean fixed = true;
	private boolean isVod = false;
	/**
	 * Position that onInit seeks to once VOD playback initialises successfully.
	 */
	private int vodpos = 0;

	public GS(UZWebView webView) {
		super(webView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void jsmethod_preview(UZModuleContext mc) {
	}

	/**
	 * Maps renderMode 0 to 3 onto the view's render modes; any other value is ignored. A missing
	 * renderMode reads as 0 and selects RM_FILL_XY. Before playGS builds the video view, this does
	 * nothing.
	 */
	public void jsmethod_setRenderMode(final UZModuleContext mc) {
		if (videoView != null) {
			int mode = mc.optInt("renderMode");
			if (mode==0) {
				videoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
			}else if (mode==1) {
				videoView.setRenderMode(GSVideoView.RenderMode.RM_ADPT_XY);
			}else if (mode==2) {
				videoView.setRenderMode(GSVideoView.RenderMode.RM_CENTER);
			}else if (mode==3) {
				videoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_CENTER_CROP);
			}
		}
	}

	/**
	 * vdouble picks which view fills the screen and hides the other. The size is read from the
	 * display at call time, right after requesting landscape, before the display has turned, so
	 * its longer side is taken as the width.
	 */
	public void jsmethod_fullscreen(final UZModuleContext mc) {
		mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		android.view.WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
		// Setting FLAG_FULLSCREEN hides the status bar; cancelFullscreen clears the same bit.
		attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
		mContext.getWindow().setAttributes(attrs);

		UZAppActivity activity = getContext();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth(), height = wm.getDefaultDisplay().getHeight();
		// Example: a display still reporting 1080x1920 gives params of 1920x1080. These new params
		// carry no margins, so the chosen view is placed at the top-left.
		RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams(Math.max(width, height), Math.min(width, height));
		// The other view is only hidden, not resized, so cancelFullscreen only has to make it
		// visible again.
		if (vdouble) {
			videoView.setLayoutParams(temp);
			docView.setVisibility(View.INVISIBLE);
		}else {
			docView.setLayoutParams(temp);
			videoView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This restores orientation, the fullscreen flag, visibility and the layout params saved before
	 * fullscreen.
	 */
	public void jsmethod_cancelFullscreen(final UZModuleContext mc) {
		mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		android.view.WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
		attrs.flags &= (~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext.getWindow().setAttributes(attrs);
		videoView.setVisibility(View.VISIBLE);
		docView.setVisibility(View.VISIBLE);
		// Uses whatever parseParam, setRect or switchDV saved most recently.
		videoView.setLayoutParams(vparam_org);
		docView.setLayoutParams(dparam_org);
	}

	/**
	 * The status reply is sent right after the call and always carries true; it does not reflect
	 * the player's answer.
	 */
	public void jsmethod_inviteAck(final UZModuleContext mc) {
		mPlayer.inviteAck(mc.optInt("type"), mc.optBoolean("isAccept"), null);
		callStatus("inviteAck",mc);
	}

	public void jsmethod_rollCallAck(final UZModuleContext mc) {
		mPlayer.rollCallAck(mc.optBoolean("isAccept"), null);
		callStatus("rollCallAck", mc);
	}

	public void jsmethod_handUp(final UZModuleContext mc) {
		mPlayer.handUp(mc.optBoolean("isHand"), null);
		callStatus("handUp",mc);
	}

	/**
	 * Each question gets a fresh random UUID as its id, so sending the same text twice gives two
	 * separate questions.
	 */
	public void jsmethod_question(final UZModuleContext mc) {
		mPlayer.question(UUID.randomUUID().toString(),
				mc.optString("question"));
		callStatus("question",mc);
	}

	/**
	 * The status reply goes out before the answers are merged. With no published vote, only that
	 * reply is sent.
	 */
	public void jsmethod_voteSubmit(final UZModuleContext mc) {
		callStatus("voteSubmit",mc);
		if (mVote != null) {
			List<VotePlayerQuestion> cs = new ArrayList<VotePlayerQuestion>();
			List<VotePlayerQuestion> qs = mVote.getM_questions();
			JSONArray jqs = mc.optJSONArray("questions");
			try {
				// Each question in mVote is matched by ID against the "questions" array the page
				// sent. Questions the page left out keep their earlier answers.
				for (VotePlayerQuestion q : qs) {
					// Questions of type "text" take the page's essayAnswer string. Every other
					// type takes per-option isSelected flags.
					if (q.getM_strType().equals("text")) {
						for (int i = 0; i < jqs.length(); i++) {
							if (q.getM_strId().equals(
									jqs.getJSONObject(i).optString("ID"))) {
								q.setM_strAnwser(jqs.getJSONObject(i)
										.optString("essayAnswer"));
								break;
							}
						}
					} else {
						for (int i = 0; i < jqs.length(); i++) {
							if (q.getM_strId().equals(
									jqs.getJSONObject(i).optString("ID"))) {
								// Example: an entry with ID "q1" and options
								// [{ID:"a",isSelected:true}] marks option "a" of question "q1" as
								// chosen. Options not listed in the array are left as they were.
								List<VotePlayerAnswer> as = q.getM_answers();
								JSONArray jas = jqs.getJSONObject(i)
										.optJSONArray("options");
								for (VotePlayerAnswer a : as) {
									for (int j = 0; j < jas.length(); j++) {
										if (a.getM_strId()
												.equals(jas.getJSONObject(j)
														.optString("ID"))) {
											a.setM_bChoose(jas.getJSONObject(j)
													.optBoolean("isSelected"));
											break;
										}
									}
								}
								// Stops after the first matching array entry, so a duplicate ID
								// later in the array is ignored.
								break;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Still runs after a JSONException, submitting whatever answers were merged before the
			// failure.
			mPlayer.voteSubmit(mVote);
		}
	}

	public void jsmethod_switchDV(final UZModuleContext mc) {
		// The reply's isVideo carries the new value, so the page learns which view will go
		// fullscreen next.
		vdouble = !vdouble;
		ret = new JSONObject();
		try {
			ret.put("cmd", "switchDV");
			ret.put("isVideo", vdouble);
		} catch (JSONException e) {
		}
		calljs();
		if (switchFlag) {

			// Swaps the two views' sizes and positions by exchanging their layout params.
			RelativeLayout.LayoutParams temp = (LayoutParams) videoView
					.getLayoutParams();

			videoView.setLayoutParams((LayoutParams) docView.getLayoutParams());
			docView.setLayoutParams(temp);

			// Saved after the swap so that cancelFullscreen restores the swapped arrangement.
			vparam_org = (LayoutParams) videoView.getLayoutParams();
			dparam_org = (LayoutParams) docView.getLayoutParams();
			// Raises the view that now holds the other's position, alternating on each swap.
			if (vfront) {
				docView.bringToFront();
			} else {
				videoView.bringToFront();
			}
			vfront = !vfront;
		}
	}

	public void jsmethod_changeVisible(UZModuleContext mc) {

		String type = mc.optString("type");
		// Stored in the field, so a later playGS reads a fresh value from its own options instead.
		isShow = mc.optInt("isShow");
		// "video" in any letter case targets the video view; every other type, including an empty
		// one, targets the document view.
		if (type.equalsIgnoreCase("video")) {
			videoView.setVisibility(isShow > 0 ? View.VISIBLE : View.INVISIBLE);

		} else {
			docView.setVisibility(isShow > 0 ? View.VISIBLE : View.INVISIBLE);
		}

	}

	public void jsmethod_setRect(UZModuleContext mc) {

		int x = 0, y = 0, w = 0, h = 0;
		String type = "video";
		try {
			// The rect is given in dp and converted to pixels. If a key is missing, getInt throws
			// and the remaining values stay 0; for example, a missing "h" gives height 0 and keeps
			// type "video".
			x = UZUtility.dipToPix(mc.optJSONObject("rect").getInt("x"));
			y = UZUtility.dipToPix(mc.optJSONObject("rect").getInt("y"));
			w = UZUtility.dipToPix(mc.optJSONObject("rect").getInt("w"));
			h = UZUtility.dipToPix(mc.optJSONObject("rect").getInt("h"));
			type = mc.optString("type");
		} catch (JSONException e) {
		}
		LayoutParams params = new LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		// Any type ending in "video" moves the video view; anything else moves the document view.
		if (type.endsWith("video")) {
			videoView.setLayoutParams(params);
		} else {
			docView.setLayoutParams(params);
		}
		// Saved for both views so that cancelFullscreen returns to this new rect.
		vparam_org = (LayoutParams) videoView.getLayoutParams();
		dparam_org = (LayoutParams) docView.getLayoutParams();

	}

	public void jsmethod_sendMsg(UZModuleContext mc) {
		ChatMsg cm = new ChatMsg();
		cm.setContent(mc.optString("content"));
		cm.setRichText(mc.optString("richtext"));
		cm.setId(UUID.randomUUID().toString());
		// chatId 0 sends to the whole room; any other value goes through chatToPersion.
		int chatId = mc.optInt("chatId");
		boolean result = false;
		// Nothing is sent before the join has succeeded, and no reply is sent in that case either.
		if (mPlayer != null && bJoinSuccess) {
			if (chatId == 0) {
				result = mPlayer.chatToPublic(cm, null);
			} else {
				result = mPlayer.chatToPersion(cm, null);
			}
		}
		// Only a send the player accepted is echoed back, with the local nickName, under cmd
		// "sendmsg".
		if (result) {
			ret = new JSONObject();
			try {
				ret.put("cmd", "sendmsg");
				ret.put("sendMsgStatus", "1");
				ret.put("richtext", mc.optString("richtext"));
				ret.put("content", mc.optString("content"));
				ret.put("nickName", nickName);
			} catch (JSONException e) {
			}
			calljs();
		}
	}

	public void jsmethod_close(UZModuleContext mc) {
		// Takes the views out of the window first, so the next playGS builds a fresh layout.
		if (mLayout != null) {
			removeViewFromCurWindow(mLayout);
			mLayout = null;
			docView = null;
			videoView = null;
		}
		// The isVod value from the last playGS decides which player gets torn down.
		if (isVod) {

			if (vodplayer!=null) {
				vodplayer.stop();
				vodplayer.release();
				VodSite.release();
			}
		}else {
			stopLogService();
			releasePlayer();
		}
	}

	/**
	 * Works only in VOD mode; a missing pos reads as 0, which seeks to the start.
	 */
	public void jsmethod_seek(final UZModuleContext moduleContext) {
		if (isVod) {
			if (vodplayer!=null) {
				vodplayer.seekTo(moduleContext.optInt("pos"));
			}
		}

	}

	public void jsmethod_playGS(final UZModuleContext mc) {
		// Does nothing while a session's layout exists; close has to run before playing another
		// room.
		if (mLayout == null) {
			vdouble = false;
			// Saved before anything else, since every later event and reply is sent through it.
			moduleContext = mc;
			parseParam(mc);
			// Without a domain and room parseParam builds no layout, and nothing is joined.
			if (mLayout == null) return;
			if (isVod) {
				// VOD flow: getVodObject leads to onVodObject, which starts play, and then to
				// onInit, which requests the detail and seeks to the saved position.
				VodSite.init(mc.getContext(), null);
				vodSite = new VodSite(mc.getContext());
				vodSite.setVodListener(onVodListener);
				GenseeConfig.isNeedChatMsg = true;
				vodSite.getVodObject(initParam);
				// The new player is given both views before the layout is inserted.
				vodplayer = new VODPlayer();
				vodplayer.setGSVideoView(videoView);
				vodplayer.setGSDocViewGx(docView);
				insertViewToCurWindow(mLayout, videoParams, fixedOn, fixed);
			} else {
				// Live flow: the log service starts, then initWidget creates the player and joins.
				startLogService();
				initWidget();
			}
		}
	}


	/**
	 * Receives VodSite's lookup results; of its callbacks, only onVodObject, onVodDetail and
	 * onChatHistory have bodies.
	 */
	VodSite.OnVodListener onVodListener= new VodSite.OnVodListener() {
		
		@Override
		public void onVodObject(String _vodId) {
			// Plays the id VodSite returned, with onOLPlayListener receiving playback events;
			// onInit reads the stored id later.
			vodplayer.play(_vodId, onOLPlayListener, "", false);
			vodId = _vodId;
		}
		
		@Override
		public void onVodErr(int errCode) {
		}
		
		// Sends the session length to the page as cmd "info" under key duration.
		@Override
		public void onVodDetail(VodObject vodObject) {
			System.out.println(vodObject);
			JSONObject ret = new JSONObject();
			try {
				ret.put("cmd", "info");
				ret.put("duration", vodObject.getDuration());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (moduleContext!=null) {
				moduleContext.success(ret, false);
			}
		}
		
		@Override
		public void onQaHistory(String qaId, List<QAMsg> qaList,
				int pageIndex, boolean more) {
		}
		
		@Override
		public void onChatHistory(String vodId, List<ChatMsg> cmList, final int pageIndex,
				boolean bEnd) {
			System.out.println("xuanfeng"+cmList.size());
		}
	};
	
	/**
	 * Playback events for recorded sessions. Positions, init failures and chat are forwarded to
	 * the page; the other callbacks are empty or only log.
	 */
	GSOLPlayer.OnOLPlayListener onOLPlayListener  = new GSOLPlayer.OnOLPlayListener() {
		
		// Each position update reaches the page as cmd "playing" with current set to the position.
		@Override
		public void onPosition(int position) {
			System.out.println("position="+position);
			JSONObject ret = new JSONObject();
			try {
				ret.put("cmd", "playing");
				ret.put("current", position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (moduleContext!=null) {
				moduleContext.success(ret, false);
			}
		}
		
		@Override
		public void onVideoStart() {
		}
		
		@Override
		public void onVideoSize(int i, int width, int height) {
			System.out.println(i+"="+width+"="+height);
		}
		
		@Override
		public void onSeek(int seekTime) {
		}
		
		@Override
		public void onPlayStop() {
		}
		
		@Override
		public void onPlayResume() {
		}
		
		@Override
		public void onPlayPause() {
		}
		
		@Override
		public void onPageSize(int pageNum, int width, int height) {
			System.out.println(pageNum+"="+width+"="+height);
		}
		
		// Result 0 means the player is ready: it asks for the detail and jumps to the start
		// position from playGS. Any other result is sent to the page as cmd "initStatus" with that
		// result as code.
		@Override
		public void onInit(int result, boolean isVideo, int pageSize, List<DocInfo> docInfos) {
			if (result==0) {
				vodSite.getVodDetail(vodId);
				vodplayer.seekTo(vodpos);
			}else {
				JSONObject ret = new JSONObject();
				try {
					ret.put("cmd", "initStatus");
					ret.put("code", result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (moduleContext!=null) {
					moduleContext.success(ret, false);
				}
			}
		}
		
		@Override
		public void onError(int errCode) {
		}
		
		@Override
		public void onChatCensor(String sWord, String sCensorWord) {
		}
		
		// Sends one reply per message, shaped like a live public chat message, with code
		// CHAT_PUBLIC (60).
		@Override
		public void onChat(List<ChatMsg> chatMsgs) {
			System.out.println(chatMsgs);
			for (int i = 0; i < chatMsgs.size(); i++) {
				ChatMsg msg = chatMsgs.get(i);
				JSONObject ret = new JSONObject();
				try {
					ret.put("type", "public");
					ret.put("senderId", msg.getSenderId());
					ret.put("nickName", msg.getSender());
					ret.put("content", msg.getContent());
					ret.put("richtext", msg.getRichText());
					ret.put("chatId", msg.getChatId());
					ret.put("role", msg.getSenderRole());
					ret.put("cmd", "onChatWithPublic");
					ret.put("code", CODE.CHAT_PUBLIC);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (moduleContext!=null) {
					moduleContext.success(ret, false);
				}
			}
		}
		
		@Override
		public void onCaching(boolean start) {
		}

		@Override
		public void onDocInfo(List<DocInfo> docs) {
		}

		@Override
		public void onAudioLevel(int level) {
		}
	};
	/**
	 * The order matters: the Player must exist before initModule attaches listeners and views, and
	 * the join in initInitParam comes last.
	 */
	public void initWidget() {
		mPlayer = new Player();
		initModule();
		initInitParam();
	}

	private void initModule() {
		mPlayer.setOnChatListener(chatListener);
		mPlayer.setGSDocViewGx(docView);
		mPlayer.setGSVideoView(videoView);
		mPlayer.setOnQaListener(qaListener);
		mPlayer.setOnVoteListener(voteListener);
		// Makes the first swapping switchDV raise the document view.
		vfront = true;
		// Inserts the layout into the page's window, using the position options read in
		// parseParam.
		insertViewToCurWindow(mLayout, videoParams, fixedOn, fixed);
	}

	public void initInitParam() {
		// Tells the page the join has begun; this message uses "type" and "msg" keys, not "cmd".
		openCallBack("system", "正在玩命加入...");
		initPlayer(initParam);
	}

	public void initPlayer(InitParam param) {
		try {
			// Passes this object as the listener, so the join outcome arrives in onJoin.
			mPlayer.join(moduleContext.getContext(), param, this);
		} catch (Exception e) {
			// Any exception from join is reported as an onJoin reply with code JOIN_SQLITE_IOERR
			// (16).
			ret = new JSONObject();
			msgcode = CODE.JOIN_SQLITE_IOERR;
			try {
				ret.put("cmd", "onJoin");
				ret.put("msg", "joinroom sqlite error");
				ret.put("code", msgcode);
			} catch (JSONException e1) {
			}
			calljs();
		}
	}

	@Override
	public void onJoin(int result) {
		String msg = null;
		// join result codes reported by the player
		switch (result) {
		// Only result 6 marks the join as done. It does so through mHandler, which sets
		// bJoinSuccess on the handler's thread.
		case 6:
			msg = "加入成功";
			msgcode = CODE.JOIN_OK;
			mHandler.sendEmptyMessage(HANDLER.SUCCESSJOIN);
			break;
		case 7:
			msg = "正在加入";
			msgcode = CODE.JOIN_CONNECTING;
			break;
		case 8:
			msg = "连接失败";
			msgcode = CODE.JOIN_CONNECT_FAILED;
			break;
		case 10:
			msg = "连接服务器失败";
			msgcode = CODE.JOIN_RTMP_FAILED;
			break;
		case 11:
			msg = "直播还未开始";
			msgcode = CODE.JOIN_TOO_EARLY;
			break;
		case 12:
			msg = "人数已满";
			msgcode = CODE.JOIN_LICENSE;
			break;
		// Example: result 9 after an earlier 7 is sent as "加入返回错误9" with code 11 left over from
		// before.
		default:
			msg = "加入返回错误" + result;
		}
		ret = new JSONObject();
		try {
			ret.put("cmd", "onJoin");
			ret.put("msg", msg);
			ret.put("code", msgcode);
		} catch (JSONException e) {
		}
		calljs();
	}

	@Override
	public void onReconnecting() {
		GenseeLog.d(TAG, "onReconnecting");
		ret = new JSONObject();
		try {
			ret.put("cmd", "onReconnecting");
			ret.put("msg", "断线重连");
			ret.put("code", CODE.SYSTEM_RECONNECTING);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		calljs();
	}

	@Override
	public void onLeave(int leaveType) {
		// Cleared for every leave type, including types that send no reply.
		bJoinSuccess = false;
		String msg = null;
		// leave reasons reported by the player
		switch (leaveType) {
		case 1:
			msg = "您已经退出直播间";
			msgcode = CODE.LEAVE_NORMAL;
			break;
		case 2:
			msg = "您已被踢出直播间";
			msgcode = CODE.LEAVE_KICKOUT;
			// Only a kick-out also stops the log service, through mHandler.
			mHandler.sendEmptyMessage(HANDLER.SUCCESSLEAVE);
			break;
		case 3:
			msg = "连接超时，您已经退出直播间";
			msgcode = CODE.LEAVE_TIMEOUT;
			break;
		case 4:
			msg = "直播已经停止";
			msgcode = CODE.LEAVE_CLOSE;
			break;
		case 5:
			msg = "您已退出直播间，请检查网络、直播间等状态";
			msgcode = CODE.LEAVE_UNKNOWN;
			break;
		// Leave types other than 1 to 5 send no reply.
		default:
			break;
		}
		if (msg != null) {
			ret = new JSONObject();
			try {
				ret.put("cmd", "onLeave");
				ret.put("msg", msg);
				ret.put("code", msgcode);
			} catch (JSONException e) {
			}
			calljs();
		}
	}

	@Override
	public void onCaching(boolean isCaching) {
		ret = new JSONObject();
		try {
			ret.put("cmd", "onCaching");
			// Start and end share the code SYSTEM_CACHING (58) and differ only in msg.
			ret.put("msg", isCaching ? "正在缓冲" : "缓冲完成");
			ret.put("code", CODE.SYSTEM_CACHING);
		} catch (JSONException e) {
		}
		calljs();
	}

	@Override
	public void onAudioLevel(int level) {

	}

	@Override
	public void onDocSwitch(int docType, String docName) {
		ret = new JSONObject();
		try {
			ret.put("cmd", "onDocSwitch");
			// msg joins the type and name with an underscore, for example "1_intro".
			ret.put("msg", docType + "_" + docName);
			ret.put("code", CODE.SYSTEM_DOCSWITCH);
		} catch (JSONException e) {
		}
		calljs();
	}

	@Override
	public void onVideoBegin() {
		GenseeLog.d(TAG, "onVideoBegin");
		ret = new JSONObject();
		try {
			ret.put("cmd", "onVideoBegin");
			ret.put("msg", "视频开始");
			ret.put("code", CODE.SYSTEM_VIDEOBEGIN);
		} catch (JSONException e) {
		}
		calljs();
	}

	@Override
	public void onVideoEnd() {
		GenseeLog.d(TAG, "onVideoEnd");
		ret = new JSONObject();
		try {
			ret.put("cmd", "onVideoEnd");
			ret.put("msg", "视频结束");
			ret.put("code", CODE.SYSTEM_VIDEOEND);
		} catch (JSONException e) {
		}
		calljs();
	}

	@Override
	public void onErr(int errCode) {
		String msg = null;
		// error codes reported by the player
		switch (errCode) {
		case -108:
			msg = "第三方认证失败";
			msgcode = CODE.ERR_AUTHORITY;
			break;
		case -107:
			msg = "initparam参数不全";
			msgcode = CODE.ERR_PARAM;
			break;
		case -106:
			msg = "service  错误，请确认是webcast还是training";
			msgcode = CODE.ERR_SERVICE;
			break;
		case -104:
			msg = "网络不可用，请检查网络连接正常后再试";
			msgcode = CODE.ERR_UN_NET;
			break;
		case -103:
			msg = "站点不可用，请联系客服或相关人员";
			msgcode = CODE.ERR_SITE_UNUSED;
			break;
		case -101:
			msg = "请求超时，稍后重试";
			msgcode = CODE.ERR_TIME_OUT;
			break;
		case -100:
			msg = "域名domain不正确";
			msgcode = CODE.ERR_DOMAIN;
			break;
		case 0:
			msg = "编号不存在";
			msgcode = CODE.ERR_NUMBER_UNEXIST;
			break;
		case 4:
			msg = "口令错误";
			msgcode = CODE.ERR_TOKEN;
			break;
		case 5:
			msg = "站点登录帐号或登录密码错误";
			msgcode = CODE.ERR_LOGIN;
			break;
		// Every branch sets msg, so a reply is always sent. Codes not listed here keep the
		// previous msgcode.
		default:
			msg = "错误：errCode = " + errCode;
			break;
		}
		if (msg != null) {
			ret = new JSONObject();
			try {
				ret.put("cmd", "onErr");
				ret.put("msg", msg);
				ret.put("code", msgcode);
			} catch (JSONException e) {
			}
			calljs();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back leaves fullscreen even when not in fullscreen. Returning true consumes every key
		// that reaches the layout, Back or not.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			jsmethod_cancelFullscreen(moduleContext);
		}
		System.out.println("onkey");
		return true;
	}

	/**
	 * Brings the home screen to the front through a new task.
	 */
	public void exit() {
		Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
		mHomeIntent.addCategory(Intent.CATEGORY_HOME);
		mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(mHomeIntent);
	}

	private void releasePlayer() {
		// The player is left and released whether it is still joining, joined or already left.
		if (mPlayer != null) {
			mPlayer.leave();
			// Uses the playGS context, so moduleContext must still be set here.
			mPlayer.release(moduleContext.getContext());
			bJoinSuccess = false;
		}
	}

	private void toastMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that built the
	 * module. Of the HANDLER values, only SUCCESSJOIN and SUCCESSLEAVE are handled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER.SUCCESSJOIN:
				bJoinSuccess = true;
				break;
			case HANDLER.SUCCESSLEAVE:
				stopLogService();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void startLogService() {
		serviceIntent = new Intent(moduleContext.getContext(),
				LogCatService.class);
		moduleContext.getContext().startService(serviceIntent);
	}

	/**
	 * Does nothing if the log service was never started.
	 */
	private void stopLogService() {
		if (serviceIntent != null) {
			moduleContext.getContext().stopService(serviceIntent);
		}
	}

	@Override
	public void onPublish(boolean isPlaying) {
		// Shows the state as a toast on the device and also reports it to the page.
		toastMsg(isPlaying ? "直播（上课）中" : "直播暂停（下课）");
		ret = new JSONObject();
		try {
			ret.put("cmd", "onPublish");
			ret.put("msg", isPlaying ? "直播（上课）中" : "直播暂停（下课）");
			ret.put("code", CODE.SYSTEM_PUBLISH);
		} catch (JSONException e) {
		}
		calljs();

	}

	@Override
	public void onPageSize(int docId, int pageW, int pageH) {
		ret = new JSONObject();
		try {
			ret.put("cmd", "onPageSize");
			// Example: document 3 with a 1024 by 768 page gives msg "3_1024_768".
			ret.put("msg", docId + "_" + pageW + "_" + pageH);
			ret.put("code", CODE.SYSTEM_PAGESIZE);
		} catch (JSONException e) {
		}
		calljs();
	}

	@Override
	public void onSubject(String subject) {
		GenseeLog.d(TAG, "onSubject subject = " + subject);
		ret = new JSONObject();
		try {
			ret.put("cmd", "onSubject");
			ret.put("msg", subject);
			ret.put("code", CODE.SYSTEM_SUBJECT);
		} catch (JSONException e) {
		}
		calljs();
	}

	@Override
	public void onLottery(int cmd, String lotteryInfo) {
		ret = new JSONObject();
		try {
			ret.put("cmd", "onLottery");
			// The player's lottery command number and info string are passed through without
			// change.
			ret.put("lotteryCmd", cmd);
			ret.put("lotteryInfo", lotteryInfo);
		} catch (JSONException e) {
		}
		calljs();
	}

	@Override
	public void onRosterTotal(int total) {
		GenseeLog.d(TAG, "onRosterTotal total = " + total);
		ret = new JSONObject();
		try {
			ret.put("cmd", "onRosterTotal");
			// The count goes into msg as a number, not a string.
			ret.put("msg", total);
			ret.put("code", CODE.SYSTEM_ROSTERTOTAL);
		} catch (JSONException e) {
		}
		calljs();
	}

	@Override
	public void onPublicMsg(long userId, String msg) {
		ret = new JSONObject();
		try {
			ret.put("cmd", "onPublicMsg");
			// Prefixes the sender id to the text, for example "系统广播消息:42_hello".
			ret.put("msg", "系统广播消息:" + userId + "_" + msg);
			ret.put("code", CODE.SYSTEM_PUBLICMSG);
		} catch (JSONException e) {
		}
		calljs();
	}

	/**
	 * Forwards every Q&A update field by field; isCancel marks a withdrawn entry.
	 */
	OnQaListener qaListener = new OnQaListener() {

		@Override
		public void onQa(String questionId, String question,
				String questionOwner, String answerId, String answer,
				String answerOwner, int questionTime, int answerTime,
				long qaOwnerId, boolean isCancel) {

			ret = new JSONObject();
			try {
				ret.put("cmd", "onQa");
				ret.put("questionId", questionId);
				ret.put("question", question);
				ret.put("questionOwner", questionOwner);
				ret.put("answerId", answerId);
				ret.put("answer", answer);
				ret.put("answerOwner", answerOwner);
				ret.put("questionTime", questionTime);
				ret.put("answerTime", answerTime);
				ret.put("qaOwnerId", qaOwnerId);
				ret.put("isCancel", isCancel);
			} catch (JSONException e) {
			}
			calljs();

		}

		@Override
		public void onQaMute(boolean isMute) {
			ret = new JSONObject();
			try {
				ret.put("cmd", "onQaMute");
				ret.put("isMute", isMute);
			} catch (JSONException e) {
			}
			calljs();
		}

		@Override
		public void onRoomMute(boolean isMute) {
			ret = new JSONObject();
			try {
				ret.put("cmd", "onRoomMute");
				ret.put("isMute", isMute);
			} catch (JSONException e) {
			}
			calljs();
		}
	};

	/**
	 * parseVote only fills ret, so each of its callers sends it with calljs straight afterwards.
	 */
	OnVoteListener voteListener = new OnVoteListener() {

		@Override
		public void onVotePublish(VotePlayerGroup votePlayerGroup) {
			// Kept so that voteSubmit can fill answers into this same group.
			mVote = votePlayerGroup;
			parseVote(mVote, "onVotePublish");
			calljs();
		}

		@Override
		public void onVotePublishResult(VotePlayerGroup arg0) {
			parseVote(arg0, "onVotePublishResult");
			calljs();
		}

		@Override
		public void onVoteSubmitRet(int arg0) {
		}

		@Override
		public void onVotePostUrl(String strURL, long optUser) {
			ret = new JSONObject();
			try {
				ret.put("cmd", "onVotePostUrl");
				ret.put("strURL", strURL);
				ret.put("optUser", optUser);
			} catch (JSONException e) {
			}
			calljs();
		}
	};

	/**
	 * Turns a vote group into ret with a nested "questions" array, each question holding an
	 * "options" array. The field names match what voteSubmit reads back.
	 */
	private void parseVote(VotePlayerGroup aBallot, String cmd) {
		String type = aBallot.getVoteType();
		String voteId = aBallot.getM_strId();
		String voteTitle = aBallot.getM_strText();
		boolean isForce = aBallot.isM_bForce();
		boolean isPublish = aBallot.isM_bPublish();
		boolean isPubRet = aBallot.isM_bPublishResult();
		boolean isDeadline = aBallot.isM_bDeadline();
		int total = aBallot.getTotal();
		List<VotePlayerQuestion> questions = aBallot.getM_questions();
		List<JSONObject> rqs = new ArrayList<JSONObject>();
		for (VotePlayerQuestion q : questions) {
			JSONObject ret2 = new JSONObject();
			try {
				List<VotePlayerAnswer> answers = q.getM_answers();
				List<JSONObject> ras = new ArrayList<JSONObject>();
				for (VotePlayerAnswer answer : answers) {
					JSONObject ret3 = new JSONObject();
					ret3.put("ID", answer.getM_strId());
					ret3.put("content", answer.getM_strText());
					ret3.put("isCorrectItem", answer.isM_bCorrect());
					ret3.put("isSelected", answer.isM_bChoose());
					ret3.put("totalSumOfUsers", answer.getTotal());
					ras.add(ret3);
				}
				ret2.put("ID", q.getM_strId());
				ret2.put("content", q.getM_strText());
				ret2.put("essayAnswer", q.getM_strAnwser());
				ret2.put("questionType", q.getM_strType());
				// JSONObject.wrap turns the list of option objects into a JSONArray.
				ret2.put("options", JSONObject.wrap(ras));
				ret2.put("totalSumOfUsers", q.getTotal());
				ret2.put("score", q.getM_nScore());
				// Added last in the try block, so a question whose conversion throws is left out
				// of the result.
				rqs.add(ret2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ret = new JSONObject();
		try {
			ret.put("cmd", cmd);
			ret.put("type", type);
			ret.put("voteId", voteId);
			ret.put("voteTitle", voteTitle);
			ret.put("isForce", isForce);
			ret.put("isPublish", isPublish);
			ret.put("isPubRet", isPubRet);
			ret.put("isDeadline", isDeadline);
			ret.put("questions", JSONObject.wrap(rqs));
			ret.put("total", total);
		} catch (JSONException e) {
		}
	}

	OnChatListener chatListener = new OnChatListener() {

		@Override
		public void onChatWithPerson(ChatMsg chatMsg) {
			// The chat callbacks build a local object, so they do not overwrite the shared ret.
			JSONObject ret = new JSONObject();
			try {
				ret.put("type", "private");
				ret.put("senderId", chatMsg.getSenderId());
				ret.put("nickName", chatMsg.getSender());
				ret.put("content", chatMsg.getContent());
				ret.put("richtext", chatMsg.getRichText());
				ret.put("chatId", chatMsg.getChatId());
				ret.put("role", chatMsg.getSenderRole());
				ret.put("cmd", "onChatWithPerson");
				ret.put("code", CODE.CHAT_PRIVATE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (moduleContext!=null) {
				moduleContext.success(ret, false);
			}
		}

		@Override
		public void onChatWithPublic(ChatMsg chatMsg) {
			JSONObject ret = new JSONObject();
			try {
				ret.put("type", "public");
				ret.put("senderId", chatMsg.getSenderId());
				ret.put("nickName", chatMsg.getSender());
				ret.put("content", chatMsg.getContent());
				ret.put("richtext", chatMsg.getRichText());
				ret.put("chatId", chatMsg.getChatId());
				ret.put("role", chatMsg.getSenderRole());
				ret.put("cmd", "onChatWithPublic");
				ret.put("code", CODE.CHAT_PUBLIC);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (moduleContext!=null) {
				moduleContext.success(ret, false);
			}

		}

		@Override
		public void onMute(boolean isMute) {
			ret = new JSONObject();
			try {
				ret.put("cmd", "onMute");
				// Sends "禁止聊天" when chat is muted and "允许聊天" when it is allowed, under code
				// CHAT_MUTE (62).
				ret.put("msg", isMute == true ? "禁止聊天" : "允许聊天");
				ret.put("code", CODE.CHAT_MUTE);
			} catch (JSONException e) {
			}
			calljs();
		}

		@Override
		public void onPublish(boolean isPublish) {
			ret = new JSONObject();
			try {
				ret.put("cmd", "onChatPublish");
				ret.put("msg", isPublish);
			} catch (JSONException e) {
			}
			calljs();
		}

		@Override
		public void onRoomMute(boolean isMute) {
			ret = new JSONObject();
			try {
				ret.put("cmd", "onRoomMute");
				ret.put("msg", isMute);
				ret.put("code", CODE.CHAT_ROOMMUTE);
			} catch (JSONException e) {
			}
			calljs();
		}

		@Override
		public void onReconnection() {
			ret = new JSONObject();
			try {
				ret.put("cmd", "onReconnection");
			} catch (JSONException e) {
			}
			calljs();
		}

		@Override
		public void onChatcensor(String arg0, String arg1) {
			// Censored chat words are only printed, not forwarded to the page.
			System.out.println(arg0);
			System.out.println(arg1);
		}

	};

	@Override
	public void onIdcList(List<PingEntity> list) {

	}

	@Override
	public void onGotoPay(PayInfo info) {

	}

	@Override
	public void onFileShare(int eventId, String fileName, String fileUrl) {

	}

	@Override
	public void onFileShareDl(int eventId, String fileName, String fileUrl) {

	}

	@Override
	public void onScreenStatus(boolean isDesktopScreen) {
		ret = new JSONObject();
		try {
			ret.put("cmd", "screenStatus");
			ret.put("isDesktop", isDesktopScreen);
		} catch (JSONException e) {
		}
		calljs();
	}

	private void parseParam(final UZModuleContext mc) {
		android.view.WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
		// Keeps the screen on for the whole session; nothing in this class clears the flag.
		attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		mContext.getWindow().setAttributes(attrs);			
		domain = mc.optString("domain");
		number = mc.optString("room");
		account = mc.optString("account");
		pwd = mc.optString("accountPwd");
		nickName = mc.optString("nickName");
		joinPwd = mc.optString("joinPwd");
		switchFlag = mc.optBoolean("switchFlag");
		isShow = mc.optInt("isShow");
		isVod = mc.optBoolean("isVod");
		vodpos = mc.optInt("pos");
		if (mc.optBoolean("isTraining")) {
			serviceType = ServiceType.TRAINING;
		}

		// A missing or empty uid falls back to "0". Any other value must be decimal digits, or
		// parseLong throws.
		uid = Long.parseLong(TextUtils.isEmpty(mc.optString("uid")) ? "0" : mc
				.optString("uid"));
		// Returns before building any views, which leaves mLayout null so playGS stops.
		if ("".equals(domain) || "".equals(number)) {
			toastMsg("域名和编号都不能为空");
			return;
		}
		initParam.setDomain(domain);
		initParam.setNumber(number);
		initParam.setLoginAccount(account);
		initParam.setLoginPwd(pwd);
		initParam.setNickName(nickName);
		initParam.setJoinPwd(joinPwd);
		initParam.setUserId(1000000000 + uid);
		initParam.setServiceType(serviceType);

		int vx = 0, vy = 0, vw = 0, vh = 0;
		int dx = 0, dy = 0, dw = 0, dh = 0;
		// Both rects are given in dp. If a key is missing, the values after it stay 0 and fixedOn
		// and fixed keep their defaults.
		try {
			dx = UZUtility.dipToPix(mc.optJSONObject("drect").getInt("x"));
			dy = UZUtility.dipToPix(mc.optJSONObject("drect").getInt("y"));
			dw = UZUtility.dipToPix(mc.optJSONObject("drect").getInt("w"));
			dh = UZUtility.dipToPix(mc.optJSONObject("drect").getInt("h"));

			vx = UZUtility.dipToPix(mc.optJSONObject("vrect").getInt("x"));
			vy = UZUtility.dipToPix(mc.optJSONObject("vrect").getInt("y"));
			vw = UZUtility.dipToPix(mc.optJSONObject("vrect").getInt("w"));
			vh = UZUtility.dipToPix(mc.optJSONObject("vrect").getInt("h"));
			fixedOn = mc.optString("fixedOn");
			fixed = mc.optBoolean("fixed");
		} catch (JSONException e) {

		}
		// A width of 0 becomes -1, which equals MATCH_PARENT. As a result, the fallbacks below
		// fire only when the height is 0.
		if (vw == 0) {
			vw = -1;
		}
		if (dw == 0) {
			dw = -1;
		}
		// Example: vrect w 0 and h 0 gives 200 by 200, while w 0 and h 150 gives full width and
		// 150 high.
		if (vw == 0 || vh == 0) {
			vw = 200;
			vh = 200;
		}
		if (dw == 0 || dh == 0) {
			dw = 500;
			dh = 200;
		}
		vparam = new RelativeLayout.LayoutParams(vw, vh);
		dparam = new RelativeLayout.LayoutParams(dw, dh);
		vparam.topMargin = vy;
		vparam.leftMargin = vx;
		dparam.topMargin = dy;
		dparam.leftMargin = dx;
		// These hold the same objects as vparam and dparam until setRect or switchDV replaces
		// them.
		vparam_org = vparam;
		dparam_org = dparam;
		mLayout = new RelativeLayout(mContext);
		// Back leaves fullscreen: the key reaches onKey through the focused layout.
		mLayout.setOnKeyListener(this);
		mLayout.setFocusableInTouchMode(true);
		mLayout.requestFocus();
		videoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		docView = new GSDocViewGx(mContext);
		videoView = new GSVideoView(mContext);
		videoView.setLayoutParams(vparam);
		docView.setLayoutParams(dparam);
		docView.setBackgroundColor(Color.BLACK);
		// The document view is added after the video view, so it is drawn on top until
		// bringToFront changes that.
		mLayout.addView(videoView, vparam);
		mLayout.addView(docView, dparam);
		// Both views start visible only when isShow is greater than 0.
		docView.setVisibility(isShow > 0 ? View.VISIBLE : View.INVISIBLE);
		videoView.setVisibility(isShow > 0 ? View.VISIBLE : View.INVISIBLE);
		// Drags the video view with the finger, keeping it on screen and below the document view's
		// rect.
		videoView.setOnTouchListener(new View.OnTouchListener() {
			// touch point inside the view where the current drag started
			int lastX = 0, lastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventX = (int) event.getX();
				int eventY = (int) event.getY();
				int ScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
				int ScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = eventX;
					lastY = eventY;
					break;
				case MotionEvent.ACTION_MOVE:
					// The touch point is relative to the view. Because the view follows the
					// finger, the offset from the first touch point is the distance to move; for
					// example, a touch at 50 that is now at 70 moves the view 20 pixels.
					int dx = (int) event.getX() - lastX;
					int dy = (int) event.getY() - lastY;
					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					// Clamps are applied left, top, right, bottom in turn, so a later clamp wins.
					// A view too tall for the space below the document ends flush with the screen
					// bottom.
					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					// keep the video below the document view
					if (top < dparam.topMargin + dparam.height) {
						top = dparam.topMargin + dparam.height;
						bottom = top + v.getHeight();
					}
					if (right > ScreenWidth) {
						right = ScreenWidth;
						left = right - v.getWidth();
					}
					if (bottom > ScreenHeight) {
						bottom = ScreenHeight;
						top = bottom - v.getHeight();
					}
					// Moves the view directly without changing its LayoutParams, so the saved
					// vparam_org is unaffected.
					v.layout(left, top, right, bottom);
					Log.i("@@@@@@", "position" + left + ", " + top + ", "
							+ right + ", " + bottom);
					break;

				}
				return true;
			}
		});
		videoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click less than 300 ms after the previous one counts as a double click; for
				// example, 250 ms qualifies.
				if (System.currentTimeMillis() - lasttime < 300) {
					vdouble = true;
					System.out.println("videoView doubleclick");
					mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					// Portrait means not yet fullscreen, so it enters fullscreen; any other
					// orientation leaves it.
					if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						jsmethod_fullscreen(moduleContext);
					} else {
						jsmethod_cancelFullscreen(moduleContext);
					}
				}
				lasttime = System.currentTimeMillis();
			}
		});

		docView.setOnDocViewClickedListener(new OnDocViewEventListener() {

			@Override
			public boolean onSingleClicked(IGSDocView arg0) {
				// A single tap swaps the views only in portrait, not while in fullscreen.
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					jsmethod_switchDV(moduleContext);
				}
				return false;
			}

			@Override
			public boolean onEndHDirection(IGSDocView arg0, int arg1, int arg2) {
				return false;
			}

			@Override
			public boolean onDoubleClicked(IGSDocView docView) {
				// false makes the document view the one that goes fullscreen.
				vdouble = false;
				mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					jsmethod_fullscreen(moduleContext);
				} else {
					jsmethod_cancelFullscreen(moduleContext);
				}
				return false;
			}
		});
	}

	@Override
	public void onVideoDataNotify() {

	}

	@Override
	public void onVideoSize(int width, int height, boolean isHScreen) {

	}

	@Override
	public void onUserJoin(UserInfo userInfo) {
		// User join, leave and update events all send the name and chatId, with codes 20, 21 and
		// 22.
		ret = new JSONObject();
		try {
			ret.put("cmd", "didUserJoin");
			ret.put("nickName", userInfo.getName());
			ret.put("chatId", userInfo.getChatId());
			ret.put("code", CODE.USER_JOIN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		calljs();
	}

	@Override
	public void onUserLeave(UserInfo userInfo) {
		ret = new JSONObject();
		try {
			ret.put("cmd", "didUserLeave");
			ret.put("nickName", userInfo.getName());
			ret.put("chatId", userInfo.getChatId());
			ret.put("code", CODE.USER_LEAVE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		calljs();
	}

	@Override
	public void onUserUpdate(UserInfo userInfo) {
		ret = new JSONObject();
		try {
			ret.put("cmd", "didUserUpdate");
			ret.put("nickName", userInfo.getName());
			ret.put("chatId", userInfo.getChatId());
			ret.put("code", CODE.USER_UPDATE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		calljs();
	}

	@Override
	public void onThirdVote(String arg0) {

	}

	@Override
	public void onRollcall(int time) {
		ret = new JSONObject();
		try {
			ret.put("cmd", "onRollcall");
			// Passes the player's roll-call time to the page as timeOut.
			ret.put("timeOut", time);
		} catch (JSONException e) {
		}
		calljs();
	}

	@Override
	public void onLiveText(String des, String desId) {
	}

	/**
	 * Message ids for mHandler; only SUCCESSJOIN and SUCCESSLEAVE are sent or handled here.
	 */
	interface HANDLER {
		int USERINCREASE = 1;
		int USERDECREASE = 2;
		int USERUPDATE = 3;
		int SUCCESSJOIN = 4;
		int SUCCESSLEAVE = 5;
		int CACHING = 6;
		int CACHING_END = 7;
		int RECONNECTING = 8;
	}

	/**
	 * Sends whatever ret holds at that moment; before playGS saves a context, this does nothing.
	 */
	private void calljs() {
		if (moduleContext!=null) {
			moduleContext.success(ret, false);
		}
		
	}

	/**
	 * Codes sent to the page in replies, grouped by tens: join 10–16, user 20–22, leave 30–34,
	 * error 40–49, system 50–59, chat 60–63.
	 */
	interface CODE {

		int JOIN_OK = 10;
		int JOIN_CONNECTING = 11;
		int JOIN_CONNECT_FAILED = 12;
		int JOIN_RTMP_FAILED = 13;
		int JOIN_TOO_EARLY = 14;
		int JOIN_LICENSE = 15;
		int JOIN_SQLITE_IOERR = 16;

		int USER_JOIN = 20;
		int USER_LEAVE = 21;
		int USER_UPDATE = 22;

		int LEAVE_NORMAL = 30;
		int LEAVE_KICKOUT = 31;
		int LEAVE_TIMEOUT = 32;
		int LEAVE_CLOSE = 33;
		int LEAVE_UNKNOWN = 34;

		int SYSTEM_PUBLISH = 54;
		int SYSTEM_PAGESIZE = 55;
		int SYSTEM_SUBJECT = 56;
		int SYSTEM_PUBLICMSG = 57;
		int SYSTEM_ROSTERTOTAL = 59;
		int SYSTEM_RECONNECTING = 50;
		int SYSTEM_DOCSWITCH= 51;
		int SYSTEM_VIDEOBEGIN = 52;
		int SYSTEM_VIDEOEND = 53;
		int SYSTEM_CACHING = 58;
		
		int CHAT_PUBLIC = 60;
		int CHAT_PRIVATE = 61;
		int CHAT_MUTE = 62;
		int CHAT_ROOMMUTE = 63;

		
		int ERR_DOMAIN = 40;
		int ERR_TIME_OUT = 41;
		int ERR_SITE_UNUSED = 42;
		int ERR_UN_NET = 43;
		int ERR_SERVICE = 44;
		int ERR_PARAM = 45;
		int ERR_AUTHORITY = 46;
		int ERR_NUMBER_UNEXIST = 47;
		int ERR_TOKEN = 48;
		int ERR_LOGIN = 49;

	}

	/**
	 * Replies to the context of the call itself, not the saved playGS context, and always reports
	 * status true.
	 */
	private void callStatus(String cmd,final UZModuleContext mc) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("cmd", cmd);
			ret.put("status", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mc!=null) {
			mc.success(ret, false);
		}
	}

	/**
	 * Used for the "joining" notice; it sends "type" and "msg" keys through the saved context.
	 */
	private void openCallBack(String type, Object msg) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("type", type);
			ret.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (moduleContext!=null) {
			moduleContext.success(ret, false);
		}
	}

	@Override
	public void onLiveInfo(LiveInfo arg0) {

	}

	@Override
	public void onCameraNotify(int arg0) {

	}

	@Override
	public void onMicNotify(int arg0) {

	}

	@Override
	public void onInvite(int arg0, boolean arg1) {

	}

	@Override
	public void onModuleFocus(int arg0) {
		ret = new JSONObject();
		try {
			ret.put("cmd", "screenStatus");
			// An odd focus value means desktop sharing. For example, 3 gives true and 2 gives
			// false, and so does -1, since -1 % 2 is -1 in Java.
			ret.put("isDesktop", arg0%2==1?true:false);
		} catch (JSONException e) {
		}
		calljs();

	}

	@Override
	public void onGetUserInfo(UserInfo[] users) {

	}

	@Override
	public void onRewordEnable(boolean arg0, boolean arg1) {

	}

	@Override
	public void onRedBagTip(RewardResult arg0) {

	}
}

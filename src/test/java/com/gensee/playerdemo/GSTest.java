/*
 * Tests the GS module, which either joins a live room or plays a recording and reports events as
 * answers with numeric codes. The gensee.vod property is set before the harness opens.
 * aRecordingPlaysFromPosAndSeeks then expects room 777 to report a 10000 ms duration and room 999
 * to report nothing. Chat, questions and votes are ignored before joining, so those tests join
 * first. Answers are found by cmd through last(String), because one call can add several answers.
 */
package com.gensee.playerdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.start.Start;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vote.VotePlayerAnswer;
import com.gensee.vote.VotePlayerGroup;
import com.gensee.vote.VotePlayerQuestion;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GSTest {

	/**
	 * The video rect has width 0, which the test expects to become MATCH_PARENT. The doc rect is
	 * 200 wide, which is expected as dipToPix(200).
	 */
	private static final String RECTS = "vrect:{x:0,y:0,w:0,h:150},drect:{x:10,y:160,w:200,h:100}";
	private final Start start = new Start();
	private GS gs;

	@Before
	public void open() throws Exception {
		System.setProperty("gensee.vod", "777=10000");
		start.open();
		gs = (GS) start.module(GS.class.getName());
	}

	private JSONObject last() {
		return start.answers.get(start.answers.size() - 1);
	}

	/**
	 * Scans from newest to oldest and returns null when no answer has that cmd.
	 */
	private JSONObject last(String cmd) {
		for (int i = start.answers.size() - 1; i >= 0; i--) {
			if (cmd.equals(start.answers.get(i).optString("cmd"))) return start.answers.get(i);
		}
		return null;
	}

	private void join() throws Exception {
		// uid 42 and nickName Ann reappear later as the chat sender.
		start.call(gs, "playGS", "{domain:'site.example',room:'12345',nickName:'Ann',uid:'42',isShow:1,switchFlag:true," + RECTS + "}");
	}

	@Test
	public void playGSJoinsTheRoomWithBothViewsAndTheLogService() throws Exception {
		join();
		// The first answer of a join has type "system". The join result itself is looked up by
		// cmd.
		assertEquals("system", start.answers.get(0).getString("type"));
		assertEquals(10, last("onJoin").getInt("code"));
		View video = start.find("GSVideoView"), doc = start.find("GSDocViewGx");
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
		assertEquals(com.uzmap.pkg.uzkit.UZUtility.dipToPix(200), doc.getLayoutParams().width);
		// A LogCatService is registered while the room is joined, and it must have created its log
		// file. close must empty start.services again.
		LogCatService log = (LogCatService) start.services.get(LogCatService.class.getName()).get();
		assertTrue(log.logFile().isFile());

		start.call(gs, "close", "{}");
		assertEquals(30, last("onLeave").getInt("code"));
		assertTrue(start.services.isEmpty());
		assertNull(start.find("GSVideoView"));

		// A session closed while it is still joining never joins
		start.answers.clear();
		// The module is called directly with no start.run in between, so close comes while the
		// join is still pending.
		gs.jsmethod_playGS(start.context("playGS", "{domain:'site.example',room:'12345'," + RECTS + "}"));
		gs.jsmethod_close(start.context("close", "{}"));
		start.run(0);
		assertNull(last("onJoin"));

		// An empty domain or room stops playGS before anything is built or joined
		for (String room : new String[] { "domain:'',room:'12345'", "domain:'site.example',room:''" }) {
			start.answers.clear();
			// A fresh module comes from start.module each time, so state left over from the
			// earlier join cannot hide the check.
			start.call(start.module(GS.class.getName()), "playGS", "{" + room + "," + RECTS + "}");
			assertTrue(start.answers.isEmpty());
			assertNull(start.find("GSVideoView"));
			assertEquals("域名和编号都不能为空", ShadowToast.getTextOfLatestToast());
		}
		// A domain that is absent, not merely empty, passes the empty check and reports onErr 45
		// instead of a toast.
		start.call(start.module(GS.class.getName()), "playGS", "{room:'12345'," + RECTS + "}");
		assertEquals(45, last("onErr").getInt("code"));
		// An empty uid does not block the join.
		start.call(start.module(GS.class.getName()), "playGS", "{domain:'site.example',room:'12345',uid:''," + RECTS + "}");
		assertEquals(10, last("onJoin").getInt("code"));
	}

	@Test
	public void afterJoiningChatQuestionsAndVotesGoThroughTheRoom() throws Exception {
		// Before joining, sendMsg gives no answer at all.
		start.call(gs, "sendMsg", "{content:'early',chatId:0}");
		assertTrue(start.answers.isEmpty());
		join();
		start.call(gs, "sendMsg", "{content:'hi',richtext:'<b>hi</b>',chatId:0}");
		assertEquals("hi", last("sendmsg").getString("content"));
		JSONObject chat = last("onChatWithPublic");
		assertEquals("Ann", chat.getString("nickName"));
		assertEquals("<b>hi</b>", chat.getString("richtext"));
		// The sender id is 1000000000 plus the uid, so uid 42 becomes 1000000042.
		assertEquals(1000000042L, chat.getLong("senderId"));

		start.call(gs, "question", "{question:'why?'}");
		assertTrue(last("question").getBoolean("status"));
		assertEquals("why?", last("onQa").getString("question"));
		// Each of the three acknowledgements answers under its own cmd with status true.
		for (String ack : new String[] { "handUp", "inviteAck", "rollCallAck" }) {
			start.call(gs, ack, "{isHand:true,isAccept:true}");
			assertTrue(last(ack).getBoolean("status"));
		}

		VotePlayerAnswer yes = new VotePlayerAnswer("a1", "yes", true), no = new VotePlayerAnswer("a2", "no", false);
		VotePlayerQuestion choice = new VotePlayerQuestion("q1", "ok?", "single", 5, Arrays.asList(yes, no));
		VotePlayerQuestion essay = new VotePlayerQuestion("q2", "why?", "text", 5, Arrays.<VotePlayerAnswer>asList());
		// The vote is fed straight into the module's listener, as if the room had published it.
		gs.voteListener.onVotePublish(new VotePlayerGroup("v1", "Vote", "vote", false, Arrays.asList(choice, essay)));
		assertEquals("v1", last("onVotePublish").getString("voteId"));
		assertEquals(2, last("onVotePublish").getJSONArray("questions").length());
		// Question q1 selects only a2, and q2 gets a free-text answer.
		start.call(gs, "voteSubmit",
				"{questions:[{ID:'q1',options:[{ID:'a2',isSelected:true}]},{ID:'q2',essayAnswer:'because'}]}");
		// Submitting writes the choice onto the answer objects themselves, so a2 is chosen and a1,
		// which started as true, is cleared. The essay text is written onto the q2 question.
		assertTrue(no.isM_bChoose());
		assertFalse(yes.isM_bChoose());
		assertEquals("because", essay.getM_strAnwser());
	}

	@Test
	public void playerEventsMapToTheScriptsCodes() throws Exception {
		// The static moduleContext lets the player callbacks answer without any playGS call.
		GS.moduleContext = start.context("events", "{}");
		// Each pair is a player join result and the expected code. 99 is not in the table and
		// falls through to 15, and its msg carries the raw number.
		int[][] joins = { { 7, 11 }, { 8, 12 }, { 10, 13 }, { 11, 14 }, { 12, 15 }, { 99, 15 } };
		for (int[] j : joins) {
			gs.onJoin(j[0]);
			assertEquals(j[1], last().getInt("code"));
		}
		assertEquals("加入返回错误99", last().getString("msg"));
		// Error results map to codes 40 to 49. The unknown 77 shares code 49 with result 5.
		int[][] errors = { { -108, 46 }, { -107, 45 }, { -106, 44 }, { -104, 43 }, { -103, 42 }, { -101, 41 }, { -100, 40 },
				{ 0, 47 }, { 4, 48 }, { 5, 49 }, { 77, 49 } };
		for (int[] e : errors) {
			gs.onErr(e[0]);
			assertEquals(e[1], last().getInt("code"));
		}
		int[][] leaves = { { 1, 30 }, { 2, 31 }, { 3, 32 }, { 4, 33 }, { 5, 34 } };
		for (int[] l : leaves) {
			gs.onLeave(l[0]);
			assertEquals(l[1], last().getInt("code"));
		}
		int events = start.answers.size();
		// A leave reason of 9 is outside 1 to 5 and adds no answer.
		gs.onLeave(9);
		assertEquals(events, start.answers.size());

		gs.onUserJoin(new UserInfo("Bo", 7));
		assertEquals(20, last().getInt("code"));
		assertEquals("Bo", last().getString("nickName"));
		gs.onUserLeave(new UserInfo("Bo", 7));
		assertEquals(21, last().getInt("code"));
		gs.onCaching(true);
		assertEquals(58, last().getInt("code"));
		assertEquals("onCaching", last().getString("cmd"));
		gs.onModuleFocus(3);
		// Focus 3 is reported as the desktop; -1 is not.
		assertTrue(last().getBoolean("isDesktop"));
		gs.onModuleFocus(-1);
		assertFalse(last().getBoolean("isDesktop"));
	}

	@Test
	public void aRecordingPlaysFromPosAndSeeks() throws Exception {
		start.call(gs, "playGS", "{isVod:true,domain:'d',room:'777',pos:3000," + RECTS + "}");
		// The duration comes from the "777=10000" entry in gensee.vod.
		assertEquals(10000, last("info").getInt("duration"));
		start.run(1000);
		// Playback started at pos 3000, so one second later it reads 3000 + 1000 = 4000.
		assertEquals(4000, last("playing").getInt("current"));
		start.call(gs, "seek", "{pos:8000}");
		start.run(1000);
		// After seeking to 8000, one second more gives 9000.
		assertEquals(9000, last("playing").getInt("current"));
		start.call(gs, "close", "{}");
		start.run(2000);
		// Once closed, no further progress is reported, so the newest "playing" answer still says
		// 9000.
		assertEquals(9000, last("playing").getInt("current"));

		start.answers.clear();
		start.call(gs, "playGS", "{isVod:true,domain:'d',room:'999'," + RECTS + "}");
		start.run(2000);
		// Room 999 has no entry in gensee.vod, and after two seconds nothing has been answered.
		assertTrue(start.answers.isEmpty());
	}

	@Test
	public void theViewsSwitchHideMoveAndGoFullscreenUntilBack() throws Exception {
		join();
		GSVideoView video = (GSVideoView) start.find("GSVideoView");
		GSDocViewGx doc = (GSDocViewGx) start.find("GSDocViewGx");
		ViewGroup.LayoutParams docPlace = doc.getLayoutParams();
		start.call(gs, "switchDV", "{}");
		assertTrue(last("switchDV").getBoolean("isVideo"));
		// switchDV gives the video the layout params the doc had, meaning the doc's place.
		assertEquals(docPlace, video.getLayoutParams());
		// "Video" is capitalised and "doc" is not, and both are matched.
		start.call(gs, "changeVisible", "{type:'Video',isShow:0}");
		assertEquals(View.INVISIBLE, video.getVisibility());
		start.call(gs, "changeVisible", "{type:'doc',isShow:1}");
		assertEquals(View.VISIBLE, doc.getVisibility());
		start.call(gs, "setRect", "{type:'doc',rect:{x:1,y:2,w:30,h:40}}");
		assertEquals(com.uzmap.pkg.uzkit.UZUtility.dipToPix(30), doc.getLayoutParams().width);
		// renderMode 3 is expected as RM_FILL_CENTER_CROP.
		start.call(gs, "setRenderMode", "{renderMode:3}");
		assertEquals(GSVideoView.RenderMode.RM_FILL_CENTER_CROP, video.getRenderMode());

		start.call(gs, "fullscreen", "{}");
		// Fullscreen turns the page to landscape, hides the doc and makes the video wider than it
		// is tall.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, start.page.get().getRequestedOrientation());
		assertEquals(View.INVISIBLE, doc.getVisibility());
		assertTrue(video.getLayoutParams().width > video.getLayoutParams().height);
		// Back leaves fullscreen. It restores portrait, shows the doc again and puts the video
		// back in the doc's place, which it held since switchDV.
		start.back();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, start.page.get().getRequestedOrientation());
		assertEquals(View.VISIBLE, doc.getVisibility());
		assertEquals(docPlace, video.getLayoutParams());
	}
}

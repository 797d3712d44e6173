/*
 * Drives the TXPlayer module with small MP4 files written by mp4(). The tests rely only on the
 * duration those files store. Positions and durations are read back in whole seconds through
 * getCurrent and getDuration, while start.run moves playback forward in milliseconds. The player
 * is closed after every test so its position reports do not carry into the next one.
 */
package com.valratro.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorrobex.start.Start;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TXPlayerTest {

	private final Start start = new Start();
	private TXPlayer player;

	/** An MP4 of the given length: ftyp, mdat, then moov with its mvhd (timescale 1000). */
	static String mp4(int seconds) throws IOException {
		ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(mvhd);
		// The mvhd box is 108 bytes: an 8-byte header, then five ints (version and flags,
		// creation, modification, timescale, duration), then 80 bytes of zeros. That gives 8 + 20
		// + 80 = 108.
		d.writeInt(108);
		d.writeBytes("mvhd");
		d.writeInt(0);
		d.writeInt(0);
		d.writeInt(0);
		d.writeInt(1000);
		// The duration is in timescale units of 1/1000 s, so 6 seconds is stored as 6000.
		d.writeInt(seconds * 1000);
		d.write(new byte[80]);
		File f = File.createTempFile("video", ".mp4");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
			// The ftyp box is 16 bytes: its 8-byte header, the "isom" brand and a minor version of
			// 0.
			out.writeInt(16);
			out.writeBytes("ftypisom");
			out.writeInt(0);
			// The mdat box is 108 bytes: its 8-byte header plus 100 zero bytes.
			out.writeInt(108);
			out.writeBytes("mdat");
			out.write(new byte[100]);
			// The moov box is 116 bytes: its 8-byte header plus the 108-byte mvhd.
			out.writeInt(116);
			out.writeBytes("moov");
			out.write(mvhd.toByteArray());
		}
		return f.getAbsolutePath();
	}

	@Before
	public void open() throws Exception {
		start.open();
		player = (TXPlayer) start.module(TXPlayer.class.getName());
	}

	@After
	public void close() throws Exception {
		// Closes the player after each test, passing no context.
		player.jsmethod_close(null);
	}

	private JSONObject last(String cmd) {
		for (int i = start.answers.size() - 1; i >= 0; i--) {
			if (cmd.equals(start.answers.get(i).optString("cmd"))) return start.answers.get(i);
		}
		return null;
	}

	/**
	 * Sends the method with empty options and returns the int "data" of the newest answer.
	 */
	private int data(String method) throws Exception {
		start.call(player, method, "{}");
		return start.answers.get(start.answers.size() - 1).getInt("data");
	}

	private TXCloudVideoView video() {
		return (TXCloudVideoView) start.find("TXCloudVideoView");
	}

	@Test
	public void openPlaysTheMediaFromPosToTheEnd() throws Exception {
		// The rect is 30 wide, and under the default density that is 30 pixels.
		start.call(player, "open", "{url:'" + mp4(6) + "',rect:{x:1,y:2,w:30,h:40},pos:1}");
		assertEquals(6, last("playerStatus").getInt("duration"));
		assertEquals(30, video().getLayoutParams().width);
		start.run(1500);
		assertEquals("true", last("playing").getString("timeupdate"));
		// Playback starts at 1 s, so 1.5 s later it is at 2.5 s, which getCurrent answers as 2.
		assertEquals(2, data("getCurrent"));
		// Another 4 s passes the 6 s end, so the completion report gives a time of 6.
		start.run(4000);
		assertEquals("complete", last("playing").getString("eventType"));
		assertEquals(6, last("playing").getInt("time"));

		start.call(player, "open", "{url:'/no/such.mp4'}");
		// "statusFiled" is the status string the module answers with, and it comes with a negative
		// code.
		assertEquals("statusFiled", last("playerStatus").getString("status"));
		assertTrue(last("playerStatus").getInt("code") < 0);
	}

	@Test
	public void aStartNearOrPastTheEndIsPulledBack() throws Exception {
		String video = mp4(20);
		start.call(player, "open", "{videos:[{video:'" + video + "',title:'t',time:18}]}");
		// A start at 18 s of a 20 s video is pulled back to 13.
		assertEquals(13, data("getCurrent"));
		start.call(player, "open", "{url:'" + video + "',pos:25}");
		// A pos of 25 lies past the 20 s end and starts at 0.
		assertEquals(0, data("getCurrent"));
		start.call(player, "seek", "{pos:17}");
		// Seeking to 17 s lands at 12.
		assertEquals(12, data("getCurrent"));
		assertEquals(20, data("getDuration"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void playAndFullscreenFillTheWindowAndCancelRestoresTheRect() throws Exception {
		// play opens straight into fullscreen: landscape orientation, a window-filling view and
		// the window's fullscreen flag.
		start.call(player, "play", "{url:'" + mp4(10) + "',rect:{x:0,y:0,w:100,h:50}}");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, start.page.get().getRequestedOrientation());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video().getLayoutParams().width);
		assertTrue((start.page.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		start.call(player, "cancelFullscreen", "{}");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, start.page.get().getRequestedOrientation());
		// cancelFullscreen puts back the rect that play was given, in dp.
		assertEquals(com.uzmap.pkg.uzkit.UZUtility.dipToPix(100), video().getLayoutParams().width);
		start.call(player, "setRect", "{rect:{x:1,y:1,w:60,h:30}}");
		assertEquals(com.uzmap.pkg.uzkit.UZUtility.dipToPix(60), video().getLayoutParams().width);
		start.call(player, "fullscreen", "{}");
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video().getLayoutParams().width);
		// A later open without the option keeps to its rect, in dp
		start.call(player, "open", "{url:'" + mp4(10) + "',rect:{x:0,y:0,w:100,h:50}}");
		assertEquals(com.uzmap.pkg.uzkit.UZUtility.dipToPix(100), video().getLayoutParams().width);
	}

	@Test
	public void controlsActOnThePlayingMedia() throws Exception {
		start.call(player, "open", "{url:'" + mp4(30) + "'}");
		start.call(player, "pause", "{}");
		start.run(2000);
		// Paused for 2 s, the position stays at 0.
		assertEquals(0, data("getCurrent"));
		start.call(player, "start", "{}");
		start.run(2000);
		assertEquals(2, data("getCurrent"));
		start.call(player, "setRate", "{speed:3}");
		// A speed of 3 is answered as 2.
		assertEquals(2, data("getRate"));
		start.run(2000);
		// Two more seconds at rate 2 move playback from 2 to 2 + 2 × 2 = 6.
		assertEquals(6, data("getCurrent"));
		start.call(player, "replay", "{}");
		assertEquals(0, data("getCurrent"));
		// setPath replaces the media in place, taking the new file's 8 s duration and starting at
		// pos 2.
		start.call(player, "setPath", "{url:'" + mp4(8) + "',pos:2}");
		assertEquals(8, data("getDuration"));
		assertEquals(2, data("getCurrent"));
		start.call(player, "close", "{}");
		assertNull(video());
		int reports = start.answers.size();
		start.run(2500);
		// After close, at most one more report may arrive.
		assertTrue(start.answers.size() <= reports + 1);

		// Opening again keeps one position timer: at most one report a second
		start.call(player, "open", "{url:'" + mp4(30) + "'}");
		start.run(1200);
		start.call(player, "open", "{url:'" + mp4(30) + "'}");
		start.answers.clear();
		// Ticks are counted against real elapsed seconds. A second timer left from the first open
		// would add its own reports and push the count past the limit.
		long began = System.nanoTime();
		start.run(3000);
		long seconds = (System.nanoTime() - began) / 1000000000L;
		int ticks = 0;
		for (JSONObject answer : start.answers) if (answer.has("timeupdate")) ticks++;
		assertTrue(ticks <= seconds + 1);
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void rateVolumeAndBrightnessAreKeptInTheirRanges() throws Exception {
		// Before any media is open, a rate of 1.5 is kept as given.
		start.call(player, "setRate", "{speed:1.5}");
		start.call(player, "getRate", "{}");
		assertEquals(1.5, last("getRate").getDouble("data"), 0);
		start.call(player, "open", "{url:'" + mp4(30) + "'}");
		start.call(player, "setRate", "{speed:0.1}");
		start.call(player, "getRate", "{}");
		// With media open, a rate of 0.1 is raised to 0.5.
		assertEquals(0.5, last("getRate").getDouble("data"), 0);
		start.call(player, "setVol", "{value:0.5}");
		start.call(player, "getVol", "{}");
		int max = ((android.media.AudioManager) start.app().getSystemService(android.media.AudioManager.class))
				.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
		// The volume lands on a whole step and is rounded to two decimals. With a maximum of 15,
		// that is 7 / 15, which is 0.4667 and rounds to 0.47.
		assertEquals(Math.round(100.0 * (max / 2) / max) / 100.0, last("getvol").getDouble("data"), 0);
		start.call(player, "setBrightness", "{value:5}");
		start.call(player, "getBrightness", "{}");
		// Brightness 5 is out of range and is expected back as 1.0.
		assertEquals(1.0, last("getBrightness").getDouble("data"), 0);
	}

	@Test
	public void thePageLifecyclePausesAndResumesPlaybackThroughTheDelegate() throws Exception {
		// With pauseInBackground set, pausing the page stops playback and resuming the page
		// restarts it.
		start.call(player, "open", "{url:'" + mp4(30) + "',pauseInBackground:true}");
		start.page.pause();
		start.run(2000);
		assertEquals(0, data("getCurrent"));
		start.page.resume();
		start.run(1000);
		assertEquals(1, data("getCurrent"));
		// A pause made by the script survives a page pause and resume, so the position stays at 1.
		start.call(player, "pause", "{}");
		start.page.pause();
		start.page.resume();
		start.run(1000);
		assertEquals(1, data("getCurrent"));
		start.call(player, "start", "{}");
		// Finishing the page ends the player, and getCurrent then answers without a data field.
		start.page.get().finish();
		start.run(1000);
		start.call(player, "getCurrent", "{}");
		assertFalse(last("getCurrent").has("data"));
	}

	@Test
	public void theBackKeyClosesThePlayer() throws Exception {
		start.call(player, "open", "{url:'" + mp4(30) + "'}");
		start.back();
		assertNull(video());
	}

	@Test
	public void storeLinksOpenTheirAppsAndRatingFallsBackFromTheMarket() throws Exception {
		start.call(player, "openTb", "{url:'https://item.taobao.com/item.htm?id=1'}");
		start.call(player, "openTb", "{url:'https://detail.tmall.com/x?id=2'}");
		start.call(player, "openTb", "{url:'https://example.org/'}");
		start.call(player, "myScore", "{package:'com.x.y'}");
		// The example.org link is neither Taobao nor Tmall and starts nothing, so the three
		// started intents are the two shop links and the market link.
		assertEquals(3, start.started.size());
		assertEquals("taobao://item.taobao.com/item.htm?id=1", start.started.get(0).getDataString());
		// The Tmall intent carries the whole original URL after "tmallclient/?".
		assertEquals("tmall://tmallclient/?https://detail.tmall.com/x?id=2", start.started.get(1).getDataString());
		assertEquals("market://details?id=com.x.y", start.started.get(2).getDataString());
		// No store app on the device: market, then Samsung's store, then LeTV's are tried
		shadowOf(start.app()).checkActivities(true);
		start.call(player, "myScore", "{}");
		// None of the store intents resolves now, so start.started gains nothing and stays at 3.
		assertEquals(3, start.started.size());
	}
}

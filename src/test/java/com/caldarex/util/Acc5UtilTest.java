/*
 * Drives the Acc5Util module through the Start harness and checks the volume, brightness and
 * orientation it reports. Each helper call reads back the newest entry of start.answers, so every
 * assertion depends on the call just before it having answered.
 */
package com.caldarex.util;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;

import com.dorrobex.start.Start;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class Acc5UtilTest {

	private final Start start = new Start();
	private Object util;

	@Before
	public void open() throws Exception {
		start.open();
		// A fresh module instance is loaded by class name before each test, so one test's
		// brightness or volume setting is not the next test's starting point.
		util = start.module(Acc5Util.class.getName());
	}

	/**
	 * Returns the newest answer, which is this call's answer only if the call added one; otherwise
	 * it returns an older answer.
	 */
	private JSONObject call(String method, String json) throws Exception {
		start.call(util, method, json);
		return start.answers.get(start.answers.size() - 1);
	}

	@Test
	public void setVolSetsSystemAndMusicToTheFractionOfTheirMaximum() throws Exception {
		assertEquals("{\"cmd\":\"setvol\",\"status\":true}", call("setVol", "{value:0.5}").toString());
		AudioManager am = (AudioManager) start.app().getSystemService(AudioManager.class);
		JSONObject data = call("getVol", "{}").getJSONObject("data");
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The expected level uses the whole-step volume that integer division gives, not exactly
		// half. If the maximum is 15, then 15 / 2 is 7, and 7 / 15 formatted as 0.00 gives 0.47.
		assertEquals(new java.text.DecimalFormat("0.00").format((double) (max / 2) / max), data.getString("music"));
		max = am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		assertEquals(new java.text.DecimalFormat("0.00").format((double) (max / 2) / max), data.getString("system"));
		// The alarm stream is not touched by setVol, so it still reads as zero.
		assertEquals("0.00", data.getString("alarm"));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void brightnessReadsBackAndIsCappedAtOne() throws Exception {
		// Before any setBrightness, the module reports -1.0.
		assertEquals(-1.0, call("getBrightness", "{}").getDouble("data"), 0);
		call("setBrightness", "{value:0.3}");
		assertEquals(0.3, call("getBrightness", "{}").getDouble("data"), 0);
		// 5 is out of range and is expected back as 1.0.
		call("setBrightness", "{value:5}");
		assertEquals(1.0, call("getBrightness", "{}").getDouble("data"), 0);
	}

	@Test
	public void orientationFollowsThePage() throws Exception {
		assertEquals("portrait", call("getOrientation", "{}").getString("data"));
		// The orientation is set on the page directly, so getOrientation must read the page's
		// requested orientation.
		start.page.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		assertEquals("landscape", call("getOrientation", "{}").getString("data"));
	}
}

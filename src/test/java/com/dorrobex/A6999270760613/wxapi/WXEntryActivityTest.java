/*
 * Checks that WeChat responses passed in through Start.wxResp are rebroadcast to the app as
 * intents carrying the response's fields, and that the entry activity then finishes. Also checks
 * that mini-program requests reach only the static UzWx.miniToApp callback. Because that callback
 * is static, open clears it before each test so that no earlier test's context can answer.
 */
package com.dorrobex.A6999270760613.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dorrobex.start.Start;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private final Start start = new Start();

	@Before
	public void open() {
		start.open();
		UzWx.miniToApp = null;
	}

	/**
	 * This is the newest broadcast that Robolectric recorded for the application. It fails with an
	 * index error if nothing was broadcast.
	 */
	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(start.app()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void resultsAreBroadcastToTheAppAndTheActivityCloses() throws Exception {
		start.wxResp(new JSONObject("{type:1,errCode:0,code:'AUTH1'}"));
		Intent login = lastBroadcast();
		// The intent is addressed by action and by package to this app alone.
		assertEquals("com.dorrobex.A6999270760613.weixinshare", login.getAction());
		assertEquals("com.dorrobex.A6999270760613", login.getPackage());
		assertEquals("AUTH1", login.getStringExtra("code"));
		assertEquals(1, login.getIntExtra("type", 0));
		// The first activity the harness opened is the one that handled the response, and it must
		// close itself.
		assertTrue(start.opened.get(0).isFinishing());

		// A type 19 response carries its extMsg through unchanged.
		start.wxResp(new JSONObject("{type:19,errCode:0,extMsg:'from mini'}"));
		assertEquals("from mini", lastBroadcast().getStringExtra("extMsg"));

		// Every field of a type 18 response is copied into extras, and the ints stay ints.
		start.wxResp(new JSONObject("{type:18,errCode:0,templateId:'T',action:'confirm',openId:'O',reserved:'R',scene:1000}"));
		Intent sub = lastBroadcast();
		assertEquals(18, sub.getIntExtra("type", 0));
		assertEquals("T", sub.getStringExtra("templateId"));
		assertEquals("confirm", sub.getStringExtra("action"));
		assertEquals("O", sub.getStringExtra("openId"));
		assertEquals("R", sub.getStringExtra("reserved"));
		assertEquals(1000, sub.getIntExtra("scene", 0));

		// A cancelled login is still broadcast, and the receiver tells it apart by errCode.
		start.wxResp(new JSONObject("{type:1,errCode:" + BaseResp.ErrCode.ERR_USER_CANCEL + "}"));
		assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, lastBroadcast().getIntExtra("errCode", 0));
	}

	@Test
	public void miniProgramMessagesReachTheUzWxCallbackOnly() throws Exception {
		// With no callback set, the request is dropped and nothing is answered.
		start.wxReq("dropped: no callback", null);
		assertEquals(0, start.answers.size());
		UzWx.miniToApp = start.context("uzWx", "{}");
		start.wxReq("page=1", null);
		// The request's text is wrapped under app_params in the callback's answer.
		assertEquals("{\"app_params\":\"page=1\"}", start.answers.get(0).toString());
		Bundle launch = new Bundle();
		// A LaunchFromWX request built from an empty Req adds no answer, so the count stays at the
		// one from "page=1".
		new LaunchFromWX.Req().toBundle(launch);
		start.wechat(launch, "weixin://launch");
		assertEquals(1, start.answers.size());
	}
}

/*
 * Tests the Acc5ShanYan module through Start. Before each test, the device gets a SIM, the
 * mobile-query server is registered for APP1 with key12345678, and a fresh page and module are
 * created. The tests check sign by decrypting its result with the matching private key. They check
 * the one-tap login page's styling, its masked number and its answer, and the failure answers for
 * a missing app id, a wrong key, a stopped server and a missing number. They also check the
 * other-login button. Answers are read from start.answers, where error answers carry "error":true.
 */
package com.caldarex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.widget.TextView;

import com.dorrobex.start.Start;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collections;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Acc5ShanYanTest {

	/** The app server's private key, which only this test holds. */
	private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgPMQrJWGGEKpurgAt+Xo2vN+jkNafzpGeQ5UHoUZ8srVhOjoWXL5NLv3uM+uejmoQd/1FuHac/1GRtvliUNmagcTd365BimRYeZUexcvBXPzzuP0FBdwE7unvSSnd0k9On/rqf8BoFwtSJLBUjEUiHUooANIfGEwFTwuV0x8mX70giT/KiINhYVQHTDdBDGkBhx9R1FcMn0ue3nKt/YFahHH6sgjMyv6Ib1Kqv5dW+8Ei+LVOTyY8yOfkF/bMW7P9YzJ49cA36gO6hLt4MCUiVhMzLPCBac8PAH8G6co95KF/LjDMfvXPJgQDHODlGcPWTVtOuBw1y3kdo9eyiNv5IuHxuYJTcj7eSN/YgGTEAPLECxVHtL/ahTNS2LSfQfdHLkUJnc9o1q8JBqAfGbzRUtooCUUcorSkSvebHwRBmFBV5B7ZADaiE5DcMNfcHEOsHiPqOY3DIbAuZ3oifR/vg39OolKwB4JsNEzv+FdGZNrQndWK/qTynBRJEz9Fdy3u1I8lUJHEmXedvEHIIw+6GeR6BTqXKTJTjBC+RlNloi7Xf+1efIeSt/lnRM5Jz5zU+79JM8i6u4vsL+gf951Dcg9KUNr/dzz3v0Crel/YaV6HJgs/mc3TMECKmD6eEcAAoFvU5TYySzcWd9bAPz0RtEA7RMldGjrl68m0fN1Y9xtBK0gbKJv6uIymX0kSxdZ3Kg8TsFANlNWYECUSi/+nbiqLFOvP4GubZg7YZXtLdvLUaSNG/VfhhAxrdc9ivN4M+8DbidOdmbPBDToI2HQi3ih9QXdEK7yZ2ozn==";
	/**
	 * The exact button text that find and tap match against.
	 */
	private static final String LOGIN = "本机号一键登录";

	private final Start start = new Start();
	private Object shanYan;

	@Before
	public void open() throws Exception {
		// The SIM and server are set before the page opens and the module is created, in the same
		// order as Start.main.
		start.sim("13812345678", "46000");
		start.server(Collections.singletonMap("APP1", "key12345678"));
		start.open();
		shanYan = start.module(Acc5ShanYan.class.getName());
	}

	@After
	public void close() {
		start.server.stop();
	}

	private JSONObject last() {
		// Throws IndexOutOfBoundsException when no answer has arrived.
		return start.answers.get(start.answers.size() - 1);
	}

	private Activity authPage() {
		return start.top();
	}

	private JSONObject login(String options) throws Exception {
		// Answers are cleared before init, so the wait below can only stop on an answer from this
		// login. It polls at most 300 rounds of run(10) while no answer exists.
		start.answers.clear();
		start.call(shanYan, "init", options);
		start.tap(LOGIN, 0.5f, 0.5f);
		for (int i = 0; i < 300 && start.answers.isEmpty(); i++) start.run(10);
		return last();
	}

	@Test
	public void signEncryptsForTheAppServer() throws Exception {
		start.call(shanYan, "sign", "{data:'order=42&amount=9.99'}");
		assertEquals("sign", last().getString("cmd"));
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
		// Decrypting with the private key shows the result is RSA/PKCS1 of the UTF-8 data under
		// Rsa.PUBLIC_KEY.
		byte[] plain = rsa.doFinal(Base64.decode(last().getString("result"), Base64.DEFAULT));
		assertEquals("order=42&amount=9.99", new String(plain, StandardCharsets.UTF_8));
	}

	@Test
	public void oneTapLoginAnswersTheDevicesNumberAndClosesThePage() throws Exception {
		String app = "{sy_android_appid:'APP1',sy_android_appkey:'key12345678',loginTitle:{title:'Sign in',color:'#112233',bgColor:'#ffffff'}}";
		start.call(shanYan, "init", app);
		// Taken right after init, while the auth page is on top, so it can later be checked to be
		// finishing.
		Activity page = authPage();
		TextView title = (TextView) start.find("Sign in");
		// #112233 with full alpha.
		assertEquals(0xff112233, title.getCurrentTextColor());
		// Only the first 3 and last 4 digits of 13812345678 are shown.
		assertNotNull(start.find("138****5678"));
		assertTrue(start.find(LOGIN).getBackground() instanceof android.graphics.drawable.BitmapDrawable);
		start.tap(LOGIN, 0.5f, 0.5f);
		for (int i = 0; i < 300 && start.answers.isEmpty(); i++) start.run(10);
		// A success carries code 200000 and the full number.
		assertEquals("{\"cmd\":\"oneKeyLoginSuccess\",\"code\":200000,\"result\":\"13812345678\"}", last().toString());
		start.run(100);
		assertTrue(page.isFinishing());

		start.sim("13900000001", "46001");
		// After the SIM changes, the next login answers the new number.
		assertEquals("13900000001", login(app).getString("result"));
	}

	@Test
	public void mistakesOnTheWayAreReported() throws Exception {
		start.call(shanYan, "init", "{}");
		// Without an app id, init answers at once.
		assertEquals("{\"cmd\":\"timeout\",\"code\":99999,\"result\":\"noappid\"}", last().toString());

		JSONObject failed = login("{sy_android_appid:'APP1',sy_android_appkey:'wrong-key'}");
		assertEquals("oneKeyLoginFailed", failed.getString("cmd"));
		// The wrong key fails as "sign error".
		assertEquals("sign error", failed.getString("msg"));

		start.server.stop();
		JSONObject down = login("{sy_android_appid:'APP1',sy_android_appkey:'key12345678'}");
		// With the server stopped, the answer's code is the string "9999".
		assertEquals("{\"cmd\":\"httpPostonFailure\",\"code\":\"9999\"}", down.toString());
		start.run(100);
		// No opened activity is still running, so the page is on top again.
		assertTrue(authPage() == start.page.get());

		// With an empty number, init answers getPhoneInfoStatus.
		start.sim("", "46000");
		start.call(shanYan, "init", "{sy_android_appid:'APP1',sy_android_appkey:'key12345678'}");
		assertEquals("getPhoneInfoStatus", last().getString("cmd"));
	}

	@Test
	public void otherLoginShowsItsToastAndTellsTheInitCallback() throws Exception {
		// A style without a color takes the default one
		start.call(shanYan, "init", "{sy_android_appid:'APP1',sy_android_appkey:'key12345678',otherLogin:{title:'Other'},slogan:{}}");
		// 0xffe0e0e0 is the colour a style without a color gets.
		assertEquals(0xffe0e0e0, ((TextView) start.find("Other")).getCurrentTextColor());
		start.tap("Other", 0.5f, 0.5f);
		assertEquals("其他方式登录", ShadowToast.getTextOfLatestToast());
		// The tap both shows the toast and answers on the init call's callback.
		assertEquals("{\"cmd\":\"otherLogin\",\"result\":\"其他方式登录\"}", last().toString());
	}
}

/*
 * Stand-in for the one-tap sign-in SDK (a sign-in service, not rebuilt): the auth page, built
 * from the ShanYanUIConfig that was set: title bar, logo, masked number, slogan, login button,
 * privacy line and the custom views.
 */
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils;

/**
 * Builds the auth page in code from the manager's uiConfig, which must be set before the page
 * opens, and stays registered as the manager's authActivity until destroyed. The login button
 * passes loginResult, or the error, to loginListener. The back arrow calls finish and then reports
 * code 1011. Opening the page reports to openListener. A number longer than seven digits shows its
 * first three and last four digits around four stars.
 */
public class AuthActivity extends Activity {

	private RelativeLayout page;
	private boolean checked;

	private View add(View v, int w, int h, int offsetDp, boolean center) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		lp.topMargin = AbScreenUtils.dp2px(this, offsetDp);
		if (center) lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		page.addView(v, lp);
		return v;
	}

	private TextView text(String s, int color) {
		TextView t = new TextView(this);
		t.setText(s);
		t.setTextColor(color);
		return t;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final OneKeyLoginManager m = OneKeyLoginManager.getInstance();
		final ShanYanUIConfig c = m.uiConfig;
		m.authActivity = this;
		final int wrap = RelativeLayout.LayoutParams.WRAP_CONTENT;
		page = new RelativeLayout(this);
		if (c.authBgImg != null) page.setBackground(c.authBgImg);
		setContentView(page);
		if (!c.navHidden) {
			TextView title = text(c.navText, c.navTextColor);
			title.setGravity(android.view.Gravity.CENTER);
			if (!c.navTransparent) title.setBackgroundColor(c.navColor);
			add(title, RelativeLayout.LayoutParams.MATCH_PARENT, AbScreenUtils.dp2px(this, 48), 0, false);
			ImageView back = new ImageView(this);
			back.setImageDrawable(c.navReturnImg);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					m.loginListener.getOneKeyLoginStatus(1011, "{\"innerDesc\":\"user cancelled\"}");
				}
			});
			add(back, AbScreenUtils.dp2px(this, 48), AbScreenUtils.dp2px(this, 48), 0, false);
		}
		if (!c.logoHidden) {
			ImageView logo = new ImageView(this);
			logo.setImageDrawable(c.logoImg);
			add(logo, AbScreenUtils.dp2px(this, c.logoWidth), AbScreenUtils.dp2px(this, c.logoHeight), c.logoOffsetY, true);
		}
		String n = m.number();
		add(text(n.length() > 7 ? n.substring(0, 3) + "****" + n.substring(n.length() - 4) : n, c.numberColor), wrap, wrap,
				c.numFieldOffsetY, true);
		String operator = "CMCC".equals(m.telecom()) ? "中国移动" : "CUCC".equals(m.telecom()) ? "中国联通" : "中国电信";
		add(text(operator + "提供认证服务", c.sloganTextColor), wrap, wrap, c.sloganOffsetY, true);
		Button login = new Button(this);
		login.setText(c.logBtnText);
		login.setTextColor(c.logBtnTextColor);
		if (c.logBtnImg != null) login.setBackground(c.logBtnImg);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					m.loginListener.getOneKeyLoginStatus(OneKeyLoginManager.SUCCESS_AUTH, m.loginResult());
				} catch (Exception e) {
					m.loginListener.getOneKeyLoginStatus(OneKeyLoginManager.FAIL, String.valueOf(e));
				}
			}
		});
		add(login, AbScreenUtils.dp2px(this, 280), AbScreenUtils.dp2px(this, 45), c.logBtnOffsetY, true);
		final ImageView check = new ImageView(this);
		check.setImageDrawable(c.uncheckedImg);
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checked = !checked;
				check.setImageDrawable(checked ? c.checkedImg : c.uncheckedImg);
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(this, 20), AbScreenUtils.dp2px(this, 20));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		page.addView(check, lp);
		TextView privacy = text("同意《" + c.privacyName + "》", c.privacyColor);
		lp = new RelativeLayout.LayoutParams(wrap, wrap);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.leftMargin = AbScreenUtils.dp2px(this, 24);
		page.addView(privacy, lp);
		for (int i = 0; i < c.customViews.size(); i++) {
			final View v = c.customViews.get(i);
			final int index = i;
			if (v.getParent() != null) ((RelativeLayout) v.getParent()).removeView(v);
			page.addView(v);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					c.customListeners.get(index).onClick(AuthActivity.this, view);
					if (c.customFinish.get(index)) finish();
				}
			});
		}
		m.openListener.getOpenLoginAuthStatus(OneKeyLoginManager.SUCCESS_AUTH, "{\"innerDesc\":\"auth page opened\"}");
	}

	@Override
	protected void onDestroy() {
		if (OneKeyLoginManager.getInstance().authActivity == this) OneKeyLoginManager.getInstance().authActivity = null;
		super.onDestroy();
	}
}

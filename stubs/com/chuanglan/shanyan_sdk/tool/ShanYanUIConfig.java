/* Stand-in for the one-tap sign-in SDK (a sign-in service, not rebuilt): the auth page's look. */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A holder of public fields that Builder fills one setter at a time and AuthActivity reads. build
 * returns the same instance the builder keeps editing, and addCustomView appends to three parallel
 * lists that share one index per view.
 */
public class ShanYanUIConfig {

	public int navColor, navTextColor, logoWidth, logoHeight, logoOffsetY, numberColor, numFieldOffsetY;
	public int logBtnTextColor, logBtnOffsetY, privacyBaseColor, privacyColor, sloganTextColor, sloganOffsetY;
	public String navText, logBtnText, privacyName, privacyUrl;
	public boolean navHidden, navTransparent, logoHidden;
	public Drawable navReturnImg, authBgImg, logoImg, logBtnImg, uncheckedImg, checkedImg;
	public final List<View> customViews = new ArrayList<View>();
	public final List<ShanYanCustomInterface> customListeners = new ArrayList<ShanYanCustomInterface>();
	public final List<Boolean> customFinish = new ArrayList<Boolean>();

	public static class Builder {

		private final ShanYanUIConfig c = new ShanYanUIConfig();

		public Builder setNavColor(int color) {
			c.navColor = color;
			return this;
		}

		public Builder setNavText(String text) {
			c.navText = text;
			return this;
		}

		public Builder setNavTextColor(int color) {
			c.navTextColor = color;
			return this;
		}

		public Builder setAuthNavHidden(boolean hidden) {
			c.navHidden = hidden;
			return this;
		}

		public Builder setAuthNavTransparent(boolean transparent) {
			c.navTransparent = transparent;
			return this;
		}

		public Builder setLogoWidth(int dp) {
			c.logoWidth = dp;
			return this;
		}

		public Builder setLogoHeight(int dp) {
			c.logoHeight = dp;
			return this;
		}

		public Builder setLogoOffsetY(int dp) {
			c.logoOffsetY = dp;
			return this;
		}

		public Builder setLogoHidden(boolean hidden) {
			c.logoHidden = hidden;
			return this;
		}

		public Builder setNumberColor(int color) {
			c.numberColor = color;
			return this;
		}

		public Builder setNumFieldOffsetY(int dp) {
			c.numFieldOffsetY = dp;
			return this;
		}

		public Builder setLogBtnText(String text) {
			c.logBtnText = text;
			return this;
		}

		public Builder setLogBtnTextColor(int color) {
			c.logBtnTextColor = color;
			return this;
		}

		public Builder setLogBtnOffsetY(int dp) {
			c.logBtnOffsetY = dp;
			return this;
		}

		public Builder setAppPrivacyOne(String name, String url) {
			c.privacyName = name;
			c.privacyUrl = url;
			return this;
		}

		public Builder setAppPrivacyColor(int baseColor, int color) {
			c.privacyBaseColor = baseColor;
			c.privacyColor = color;
			return this;
		}

		public Builder setSloganTextColor(int color) {
			c.sloganTextColor = color;
			return this;
		}

		public Builder setSloganOffsetY(int dp) {
			c.sloganOffsetY = dp;
			return this;
		}

		public Builder addCustomView(View view, boolean finishOnClick, boolean type, ShanYanCustomInterface listener) {
			c.customViews.add(view);
			c.customListeners.add(listener);
			c.customFinish.add(finishOnClick);
			return this;
		}

		public Builder setNavReturnImgPath(Drawable d) {
			c.navReturnImg = d;
			return this;
		}

		public Builder setAuthBGImgPath(Drawable d) {
			c.authBgImg = d;
			return this;
		}

		public Builder setLogoImgPath(Drawable d) {
			c.logoImg = d;
			return this;
		}

		public Builder setLogBtnImgPath(Drawable d) {
			c.logBtnImg = d;
			return this;
		}

		public Builder setUncheckedImgPath(Drawable d) {
			c.uncheckedImg = d;
			return this;
		}

		public Builder setCheckedImgPath(Drawable d) {
			c.checkedImg = d;
			return this;
		}

		public ShanYanUIConfig build() {
			return c;
		}
	}
}

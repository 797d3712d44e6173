/* Stand-in for the one-tap sign-in SDK (a sign-in service, not rebuilt): opening the auth page. */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
	void getOpenLoginAuthStatus(int code, String result);
}

/* Stand-in for the one-tap sign-in SDK (a sign-in service, not rebuilt): the login button. */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
	void getOneKeyLoginStatus(int code, String result);
}

/* Stand-in for the one-tap sign-in SDK (a sign-in service, not rebuilt): SDK start-up. */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
	void getInitStatus(int code, String result);
}

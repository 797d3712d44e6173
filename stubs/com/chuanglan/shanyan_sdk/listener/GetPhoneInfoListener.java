/* Stand-in for the one-tap sign-in SDK (a sign-in service, not rebuilt): the number prefetch. */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
	void getPhoneInfoStatus(int code, String result);
}

/* Stand-in for the one-tap sign-in SDK (a sign-in service, not rebuilt): a custom view's click. */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
	void onClick(Context context, View view);
}

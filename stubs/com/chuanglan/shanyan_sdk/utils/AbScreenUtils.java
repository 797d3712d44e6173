/* Stand-in for the one-tap sign-in SDK (a sign-in service, not rebuilt): screen units. */
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

public class AbScreenUtils {

	public static int dp2px(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}

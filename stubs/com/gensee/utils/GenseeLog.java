/* Stand-in for the live-class and recordings SDK (no registry serves it): its log. */
package com.gensee.utils;

import android.util.Log;

public class GenseeLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}

/*
 * Stand-in for the live-class and recordings SDK (no registry serves it): the recordings site.
 * It serves the catalogue that the system property gensee.vod names, "number=durationMs,...".
 * Answers arrive on the main thread, as the SDK's do.
 */
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;

import java.util.List;

public class VodSite {

	public interface OnVodListener {
		void onVodObject(String vodId);

		void onVodErr(int errCode);

		void onVodDetail(VodObject vodObject);

		void onQaHistory(String vodId, List<QAMsg> qaList, int pageIndex, boolean more);

		void onChatHistory(String vodId, List<ChatMsg> chatList, int pageIndex, boolean end);
	}

	/** The SDK's code for a number the site does not have. */
	public static final int ERR_NUMBER_UNEXIST = 0;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnVodListener listener;

	public VodSite(Context context) {
	}

	public static void init(Context context, Object taskRet) {
	}

	public static void release() {
	}

	public void setVodListener(OnVodListener listener) {
		this.listener = listener;
	}

	/** Duration in ms of a listed number, else -1. */
	public static int duration(String number) {
		for (String entry : System.getProperty("gensee.vod", "").split(",")) {
			String[] kv = entry.split("=");
			if (kv.length == 2 && kv[0].trim().equals(number)) return Integer.parseInt(kv[1].trim());
		}
		return -1;
	}

	public void getVodObject(final InitParam param) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (duration(param.getNumber()) >= 0) listener.onVodObject(param.getNumber());
				else listener.onVodErr(ERR_NUMBER_UNEXIST);
			}
		});
	}

	public void getVodDetail(final String vodId) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onVodDetail(new VodObject(duration(vodId)));
			}
		});
	}
}

/*
 * Stand-in for the live-class and recordings SDK (no registry serves it): the recording player.
 * It plays a recording of the site's catalogue on the clock and reports its position each second
 * on the main thread.
 */
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gensee.entity.DocInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.ArrayList;

public class VODPlayer {

	private final Handler main = new Handler(Looper.getMainLooper());
	private GSOLPlayer.OnOLPlayListener listener;
	private int duration, start;
	private long startedAt;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			int position = position();
			listener.onPosition(position);
			if (position >= duration) stop();
			else main.postDelayed(this, 1000);
		}
	};

	/**
	 * Empty here, so nothing is shown; the SDK's player renders the recording's video into this
	 * view.
	 */
	public void setGSVideoView(GSVideoView view) {
	}

	/**
	 * Empty here; the SDK draws the recording's documents into this view.
	 */
	public void setGSDocViewGx(GSDocViewGx view) {
	}

	private int position() {
		return (int) Math.min(duration, start + SystemClock.uptimeMillis() - startedAt);
	}

	public boolean play(final String vodId, GSOLPlayer.OnOLPlayListener l, String cachePath, boolean isCache) {
		listener = l;
		duration = com.gensee.vod.VodSite.duration(vodId);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (duration < 0) {
					listener.onInit(-1, false, 0, new ArrayList<DocInfo>());
					return;
				}
				startedAt = SystemClock.uptimeMillis();
				main.postDelayed(tick, 1000);
				listener.onInit(0, true, 0, new ArrayList<DocInfo>());
			}
		});
		return true;
	}

	public boolean seekTo(int position) {
		if (listener == null || duration < 0) return false;
		start = Math.max(0, Math.min(position, duration));
		startedAt = SystemClock.uptimeMillis();
		main.removeCallbacks(tick);
		listener.onSeek(start);
		main.postDelayed(tick, 1000);
		return true;
	}

	public boolean stop() {
		main.removeCallbacks(tick);
		if (listener != null) listener.onPlayStop();
		return true;
	}

	public void release() {
		stop();
		listener = null;
	}
}

/*
 * Stand-in for the LiteAV video player SDK (its AAR needs native libraries the JVM cannot load).
 * It renders nothing: startPlay opens the media (a file path or http URL), reads its duration
 * from the MP4 header's mvhd box, and then plays on the clock, position = elapsed time x rate,
 * with the SDK's events on the main thread.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class TXVodPlayer {

	private final Handler main = new Handler(Looper.getMainLooper());
	private ITXVodPlayListener listener;
	private long durationMs, startMs, startedAt;
	private float rate = 1f;
	private boolean playing;
	private int netSpeed, session;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long position = positionMs();
			if (position >= durationMs) {
				playing = false;
				startMs = durationMs;
				event(TXLiveConstants.PLAY_EVT_PLAY_END, null);
				return;
			}
			Bundle progress = new Bundle();
			progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) position);
			progress.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) durationMs);
			event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
			Bundle status = new Bundle();
			status.putInt(TXLiveConstants.NET_STATUS_NET_SPEED, netSpeed);
			if (listener != null) listener.onNetStatus(TXVodPlayer.this, status);
			main.postDelayed(this, 500);
		}
	};

	public TXVodPlayer(Context context) {
	}

	/**
	 * Ignored here; the SDK uses the mode to fit video in the player view.
	 */
	public void setRenderMode(int mode) {
	}

	public void setVodListener(ITXVodPlayListener listener) {
		this.listener = listener;
	}

	/**
	 * Empty here, so no frame is ever drawn; the SDK renders the video into this view.
	 */
	public void setPlayerView(TXCloudVideoView view) {
	}

	private void event(int code, Bundle param) {
		if (param == null) param = new Bundle();
		if (listener != null) listener.onPlayEvent(this, code, param);
	}

	private long positionMs() {
		return playing ? Math.min(durationMs, startMs + (long) ((SystemClock.uptimeMillis() - startedAt) * rate)) : startMs;
	}

	/**
	 * Only MP4 with a moov/mvhd box prepares here; an HLS playlist or FLV ends in
	 * PLAY_ERR_FILE_NOT_FOUND, though the SDK plays those formats.
	 */
	public int startPlay(final String url) {
		stopPlay(true);
		final int mine = ++session;
		new Thread(new Runnable() {
			@Override
			public void run() {
				long began = System.currentTimeMillis();
				int code;
				long duration = -1;
				try (InputStream in = url.startsWith("http") ? new URL(url).openStream()
						: new FileInputStream(url.startsWith("file://") ? url.substring(7) : url)) {
					CountingStream counted = new CountingStream(in);
					duration = mvhdDurationMs(new DataInputStream(counted), Long.MAX_VALUE);
					// Measured once over the header read, in bytes per millisecond (40000 bytes in
					// 20 ms gives 2000), and repeated on each tick; the SDK reports its current
					// receive rate.
					netSpeed = (int) (counted.count / Math.max(1, System.currentTimeMillis() - began));
					code = duration < 0 ? TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND : 0;
				} catch (FileNotFoundException e) {
					code = TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND;
				} catch (IOException e) {
					code = TXLiveConstants.PLAY_ERR_NET_DISCONNECT;
				}
				final int result = code;
				final long ms = duration;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (mine != session) return;
						if (result < 0) {
							event(result, null);
							return;
						}
						durationMs = ms;
						event(TXLiveConstants.PLAY_EVT_PLAY_LOADING, null);
						event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, null);
						if (mine != session) return;
						resume();
						event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, null);
					}
				});
			}
		}).start();
		return 0;
	}

	/** Walks the boxes of an MP4 to moov/mvhd; -1 when there is none. */
	private static long mvhdDurationMs(DataInputStream in, long left) throws IOException {
		while (left >= 8) {
			long size;
			try {
				size = in.readInt() & 0xffffffffL;
			} catch (java.io.EOFException e) {
				return -1;
			}
			String type = new String(new byte[] { in.readByte(), in.readByte(), in.readByte(), in.readByte() }, "ISO-8859-1");
			long header = 8;
			if (size == 1) {
				size = in.readLong();
				header = 16;
			}
			if (size < header) return -1;
			if (type.equals("moov")) return mvhdDurationMs(in, size - header);
			if (type.equals("mvhd")) {
				int version = in.readUnsignedByte();
				in.skipBytes(3 + (version == 1 ? 16 : 8));
				long timescale = in.readInt() & 0xffffffffL;
				long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
				return timescale == 0 ? -1 : duration * 1000 / timescale;
			}
			for (long skip = size - header; skip > 0;) {
				long n = in.skip(skip);
				if (n <= 0) return -1;
				skip -= n;
			}
			left -= size;
		}
		return -1;
	}

	public void setRate(float rate) {
		startMs = positionMs();
		startedAt = SystemClock.uptimeMillis();
		this.rate = rate;
	}

	public int seek(int seconds) {
		startMs = Math.max(0, Math.min(durationMs, seconds * 1000L));
		startedAt = SystemClock.uptimeMillis();
		return 0;
	}

	public float getDuration() {
		return durationMs / 1000f;
	}

	public float getCurrentPlaybackTime() {
		return positionMs() / 1000f;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void pause() {
		startMs = positionMs();
		playing = false;
		main.removeCallbacks(tick);
	}

	public void resume() {
		if (playing || durationMs <= 0) return;
		startedAt = SystemClock.uptimeMillis();
		playing = true;
		main.postDelayed(tick, 500);
	}

	/**
	 * clearLastFrame is ignored, as nothing is drawn here.
	 */
	public int stopPlay(boolean clearLastFrame) {
		pause();
		session++;
		startMs = 0;
		durationMs = 0;
		return 0;
	}

	private static class CountingStream extends java.io.FilterInputStream {
		long count;

		CountingStream(InputStream in) {
			super(in);
		}

		@Override
		public int read() throws IOException {
			int b = super.read();
			if (b >= 0) count++;
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = super.read(b, off, len);
			if (n > 0) count += n;
			return n;
		}

		@Override
		public long skip(long n) throws IOException {
			long s = super.skip(n);
			count += s;
			return s;
		}
	}
}

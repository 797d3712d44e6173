/*
 * On its first start, the service runs logcat for this process's pid, with errors merged into its
 * output. A background thread appends that output to logcat.txt. A later start while logcat runs
 * does nothing. onDestroy kills the process, which ends the stream and the copying thread.
 */
package com.gensee.playerdemo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the app's log in files/gensee/logcat.txt while a live session runs: it copies what logcat
 * prints into the file until it is stopped. Where logcat can't run, the file says why.
 */
public class LogCatService extends Service {

	private Process logcat;

	public File logFile() {
		return new File(new File(getFilesDir(), "gensee"), "logcat.txt");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start must not launch a second logcat.
		if (logcat != null) return START_STICKY;
		logFile().getParentFile().mkdirs();
		try {
			// Opened for appending, so logs from earlier runs are kept.
			final OutputStream out = new FileOutputStream(logFile(), true);
			try {
				logcat = new ProcessBuilder("logcat", "-v", "time", "--pid=" + android.os.Process.myPid()).redirectErrorStream(true).start();
			} catch (IOException e) {
				out.write(("logcat: " + e.getMessage() + "\n").getBytes());
				out.close();
				return START_STICKY;
			}
			final InputStream in = logcat.getInputStream();
			new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] buffer = new byte[4096];
					// The thread owns out and closes it when logcat's output ends, for example
					// after destroy.
					try (OutputStream o = out) {
						for (int n; (n = in.read(buffer)) > 0;) o.write(buffer, 0, n);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (logcat != null) logcat.destroy();
		// Cleared so that a later start launches a new process.
		logcat = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

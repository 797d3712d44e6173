package com.dorrobex.pdfReader;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Finds the file behind a script path and copies files out of the app's assets. */
public class FileUtils {

	public static class FileInfo {
		/** true when filePath names an asset of the app rather than a file. */
		public boolean isAsset;
		public String filePath;

		FileInfo(boolean isAsset, String filePath) {
			this.isAsset = isAsset;
			this.filePath = filePath;
		}
	}

	/**
	 * widget://x is the asset widget/x; a file path, file:// or fs:// (the app's files folder) is a
	 * file. null when nothing is there.
	 */
	public static FileInfo getRealPath(Context context, UZModuleContext uzContext, String path) {
		if (path.startsWith("widget://")) {
			String asset = "widget/" + path.substring("widget://".length());
			try {
				context.getAssets().open(asset).close();
				return new FileInfo(true, asset);
			} catch (IOException e) {
				return null;
			}
		}
		File file;
		if (path.startsWith("fs://")) {
			file = new File(context.getFilesDir(), path.substring("fs://".length()));
		} else {
			file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
		}
		return file.isFile() ? new FileInfo(false, file.getAbsolutePath()) : null;
	}

	/** Copies the asset to dir/name; false when it can't. */
	public static boolean copyToSdcard(Context context, String assetPath, String dir, String name) {
		try {
			new File(dir).mkdirs();
			copy(context.getAssets().open(assetPath), new File(dir, name));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Writes the whole stream to the file and closes the stream. */
	public static void copy(InputStream in, File file) throws IOException {
		try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		}
	}
}

/*
 * Helpers for a module's script answers and paths. success wraps the values in a JSONObject. error
 * sends {"msg": ...} with no return value and delete set to false. getReadPath turns a script path
 * into a file path.
 */
package com.dorrobex.barteksc.pdfviewer.util;

import com.dorrobex.pdfReader.FileUtils;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Answers to script, and script paths turned into files. */
public class ModuleUtil {

	public static void success(UZModuleContext uzContext, HashMap<String, Object> values, boolean delete) {
		uzContext.success(new JSONObject(values), delete);
	}

	public static void error(UZModuleContext uzContext, String msg) {
		JSONObject err = new JSONObject();
		try {
			err.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		uzContext.error(null, err, false);
	}

	/** A widget file is copied out of the app's assets into the external cache, as open does. */
	public static String getReadPath(UZModule module, String path) {
		String realPath = module.makeRealPath(path);
		// An asset is copied into the external cache under the md5 of its name, so the same asset
		// always lands in the same file and is copied again on each call.
		if (realPath.startsWith(UZUtility.ASSET_URL)) {
			String asset = realPath.substring(UZUtility.ASSET_URL.length());
			File copy = new File(module.context().getExternalCacheDir(), com.dorrobex.pdfReader.PdfReader.md5(asset));
			FileUtils.copyToSdcard(module.context(), asset, copy.getParent(), copy.getName());
			return copy.getAbsolutePath();
		}
		return realPath.startsWith("file://") ? realPath.substring(7) : realPath;
	}
}

/*
 * Base module that renders PDFs with PDFView: loadPdf downloads "http" paths into the external
 * cache through DownLoadAsyncTask and resolves other paths with ModuleUtil.getReadPath, and both
 * routes end in load. load sets up and starts pdfView, shows a progress dialog if asked, and
 * reports a "show" event with the page count or an error. The subclass must create pdfView before
 * loadPdf is called.
 */
package com.dorrobex.pdfReader;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorrobex.barteksc.pdfviewer.PDFView;
import com.dorrobex.barteksc.pdfviewer.listener.OnErrorListener;
import com.dorrobex.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.dorrobex.barteksc.pdfviewer.util.FitPolicy;
import com.dorrobex.barteksc.pdfviewer.util.ModuleUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Pdfium extends UZModule {

	/**
	 * Created and removed by the subclass; load expects it to be non-null.
	 */
	protected PDFView pdfView;
	/**
	 * Shared by all loads so the load and error callbacks can cancel the dialog that load opened.
	 */
	private ProgressDialog mDialog = null;

	public Pdfium(UZWebView pWebView) {
		super(pWebView);
	}

	protected void loadPdf(final UZModuleContext uzModuleContext) {

		String path = uzModuleContext.optString("path");
		// showLoading is also passed as the task's isOpenView flag, so it controls the download
		// dialog too.
		if (path.startsWith("http")) {
			boolean showLoading = uzModuleContext.optBoolean("showLoading",
					true);
			String mCachePath = context().getExternalCacheDir()
					.getAbsolutePath();
			new DownLoadAsyncTask(mCachePath, showLoading, uzModuleContext)
					.execute(path);
		} else {
			String realPath = ModuleUtil.getReadPath(this, path);
			load(uzModuleContext, realPath);
		}
	}

	protected void load(final UZModuleContext uzModuleContext,
			final String path) {

		final boolean showLoading = uzModuleContext.optBoolean("showLoading",
				true);
		if (showLoading) {
			// The dialog is stored in the field so the error and load callbacks can cancel it. A
			// dialog still shown by an earlier load is cancelled first.
			if (mDialog != null) mDialog.cancel();
			mDialog = ProgressDialog.show(context(), "", "加载中 ...");
		}

		// Opens at page 0 with annotations, 10 spacing and a fit on both axes; load() starts
		// rendering asynchronously.
		pdfView.fromFile(new File(path)).defaultPage(0)
				.enableAnnotationRendering(true).spacing(10)
				.pageFitPolicy(FitPolicy.BOTH).onError(new OnErrorListener() {

					@Override
					public void onError(Throwable t) {
						if (mDialog != null && showLoading) {
							mDialog.cancel();
							mDialog = null;
						}
						// Errors go to the caller through ModuleUtil.error, while success is
						// reported as a "show" event.
						ModuleUtil.error(uzModuleContext, t.getMessage());
					}

				}).onLoad(new OnLoadCompleteListener() {

					@Override
					public void loadComplete(int nbPages) {
						if (mDialog != null && showLoading) {
							mDialog.cancel();
							mDialog = null;
						}

						HashMap<String, Object> par = new HashMap<String, Object>();
						par.put("eventType", "show");
						par.put("pdfCachePath", path);
						par.put("totalPage", nbPages);
						ModuleUtil.success(uzModuleContext, par, false);
					}
				}).load();
	}

	/**
	 * Each download gets a new file named by the current time, so URLs are not cached between
	 * calls; the result goes to load on the main thread.
	 */
	public class DownLoadAsyncTask extends AsyncTask<String, Integer, String> {
		private String cacheDir;
		private ProgressDialog mDialog;
		private boolean isOpenView;
		private UZModuleContext uzContext;

		public DownLoadAsyncTask(String cacheDir, boolean isOpenView,
				UZModuleContext context) {
			this.cacheDir = cacheDir;
			this.isOpenView = isOpenView;
			this.uzContext = context;
		}

		@Override
		protected void onPreExecute() {
			if (isOpenView) {
				mDialog = ProgressDialog.show(context(), "", "加载中 ...");
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The download dialog closes before load can show its own.
			if (mDialog != null) {
				mDialog.cancel();
			}
			// Failure is reported through success with eventType "loadFail", not through an error
			// callback.
			if (TextUtils.isEmpty(result)) {
				JSONObject jObject = new JSONObject();
				try {
					jObject.put("eventType", "loadFail");
					uzContext.success(jObject, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				load(uzContext, result);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (params == null || TextUtils.isEmpty(params[0])) {
				return null;
			}

			String urlPath = params[0];
			// With a timestamp name the exists check finds a file only if one was written in the
			// same millisecond.
			File cacheFile = new File(cacheDir, System.currentTimeMillis() + "_apicloud.pdf");
			if (cacheFile.exists()) {
				return cacheFile.getAbsolutePath();
			} else {
				try {
					URL url = new URL(urlPath);
					URLConnection connection = url.openConnection();
					InputStream inputStream = connection.getInputStream();
					FileUtils.copy(inputStream, cacheFile);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}

				return cacheFile.getAbsolutePath();
			}
		}
	}
}

/*
 * Shows PDFs to script code in three ways: jsmethod_open starts MuPDFActivity full screen,
 * jsmethod_openView embeds a MuPDF ReaderView at a given rect, and jsmethod_openPdfView embeds the
 * PDFView that the Pdfium base class loads. Paths starting with "http" are downloaded into the
 * external cache dir first, while local paths are resolved through FileUtils, and assets are
 * copied into the cache under the MD5 of their path. openFile fills core, which createPdfReader
 * then reads, so a successful openFile must come first. The rect and fixing options are kept in
 * fields because createPdfReader runs later, from a posted Runnable or a download callback.
 */
package com.dorrobex.pdfReader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrobex.barteksc.pdfviewer.PDFView;
import com.dorrobex.barteksc.pdfviewer.util.ModuleUtil;
import com.artifex.mupdf.MuPDFActivity;
import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.MuPDFPageView;
import com.artifex.mupdf.OutlineActivityData;
import com.artifex.mupdf.PageView;
import com.artifex.mupdf.ReaderView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfReader extends Pdfium {

	/**
	 * Embedded view built by createPdfReader; null before openView succeeds and after closeView.
	 */
	private ReaderView mReaderView;
	/**
	 * x, y, w and h hold the rect from the last jsmethod_openView, and w and h start as
	 * parseCssPixel("auto") from the constructor.
	 */
	private int x;
	private int y;
	private int w;
	private int h;
	private String fixedOn;
	private boolean fixed;
	private String mCachePath;
	private String mFileName = null;
	/**
	 * Set by openFile, read by createPdfReader, cleared by closeView or a failed open.
	 */
	private MuPDFCore core;

	/**
	 * Divides the view width into edge strips: for a width of 1000, taps below 200 go back and
	 * taps above 800 go forward.
	 */
	private final int TAP_PAGE_MARGIN = 5;

	/**
	 * No shown code moves mLinkState away from DEFAULT, so only INHIBIT would stop link
	 * hit-testing.
	 */
	private enum LinkState {
		DEFAULT, HIGHLIGHT, INHIBIT
	};

	private LinkState mLinkState = LinkState.DEFAULT;
	/**
	 * Built from the arguments of jsmethod_open and passed to MuPDFActivity as an intent extra.
	 */
	private BtnConfig mBackBtnConfig;

	public PdfReader(UZWebView pWebView) {
		super(pWebView);
		this.w = UZUtility.parseCssPixel("auto");
		this.h = UZUtility.parseCssPixel("auto");
		this.fixedOn = "";
		this.fixed = true;
	}

	/**
	 * Remote files go through DownLoadAsyncTask with isOpenView false. Local files are resolved on
	 * a plain thread because copying an asset can take time.
	 */
	public void jsmethod_open(final UZModuleContext uzContext){
		final String path = uzContext.optString("path");
		mBackBtnConfig = new BtnConfig(uzContext);
		if (!TextUtils.isEmpty(path)){
			mCachePath = context().getExternalCacheDir().getAbsolutePath();
			if (path.startsWith("http")){
				new DownLoadAsyncTask(mCachePath,false,uzContext).execute(path);
			}else{
				new Thread(new Runnable() {
					@Override
					public void run() {
						// When the path cannot be resolved, nothing is opened and no event is
						// sent.
						FileUtils.FileInfo fileInfo = FileUtils.getRealPath(mContext, uzContext, path);
						if (fileInfo != null){
							// The copy is named by the MD5 of the asset path, so opening the same
							// asset again reuses the same cache file name.
							if (fileInfo.isAsset){
								FileUtils.copyToSdcard(context(), fileInfo.filePath
										,mCachePath,md5(fileInfo.filePath));
								viewPDFFile(new File(mCachePath,md5(fileInfo.filePath)),mBackBtnConfig);
							}else{
								viewPDFFile(new File(fileInfo.filePath),mBackBtnConfig);
							}

							// On this local branch the "show" event is sent right after the
							// activity is started.
							JSONObject jObject = new JSONObject();
							try {
								jObject.put("eventType", "show");
								uzContext.success(jObject, false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}

		}
	}
	/**
	 * Replaces core and mFileName. On failure it returns null and clears the core field, so an
	 * earlier document is not taken for this one.
	 */
	public MuPDFCore openFile(String path) {
		// Keeps the last path segment, so "a/b/c.pdf" gives "c.pdf", and a path with no slash is
		// kept whole.
		int lastSlashPos = path.lastIndexOf('/');
		mFileName = lastSlashPos == -1 ? path : path.substring(lastSlashPos + 1);
		System.out.println("Trying to open " + path);
		try {
			core = new MuPDFCore(path);
			// New file: drop the old outline data
			OutlineActivityData.set(null);
		} catch (Exception e) {
			System.out.println(e);
			core = null;
			return null;
		}
		return core;
	}
	/**
	 * The rect and fixing options are stored before the branch because the view is built later on
	 * another path; fixed defaults to true and missing w or h fall back to "auto".
	 */
	public void jsmethod_openView(final UZModuleContext uzContext) {
		final String path = uzContext.optString("path");
		JSONObject rectObj = uzContext.optJSONObject("rect");
		if (rectObj != null){
			this.x = rectObj.optInt("x");
			this.y = rectObj.optInt("y");
			this.w = UZUtility.parseCssPixel(rectObj.optString("w", "auto"));
			this.h = UZUtility.parseCssPixel(rectObj.optString("h", "auto"));
		}
		this.fixedOn = uzContext.optString("fixedOn");
		this.fixed = uzContext.optBoolean("fixed", true);
		if (!TextUtils.isEmpty(path)){
			mCachePath = context().getExternalCacheDir().getAbsolutePath();
			if (path.startsWith("http")){
				new DownLoadAsyncTask(mCachePath,true,uzContext).execute(path);
			}else{
				new Thread(new Runnable() {

					@Override
					public void run() {
						FileUtils.FileInfo fileInfo = FileUtils.getRealPath(mContext, uzContext, path);
						if (fileInfo != null){
							if (fileInfo.isAsset){
								FileUtils.copyToSdcard(mContext, fileInfo.filePath
										,mCachePath,md5(fileInfo.filePath));
								openFile(new File(mCachePath,md5(fileInfo.filePath)).getAbsolutePath());
							}else{
								openFile(new File(fileInfo.filePath).getAbsolutePath());
							}
							// A failed openFile leaves core null, so no view is built and no event
							// is sent; view creation is posted to the main looper because it
							// touches the window.
							if (core != null){
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										createPdfReader(uzContext,x,y,w,h,fixedOn,fixed);
									}
								});
							}
						}
					}
				}).start();
			}
		}
	}
	/**
	 * Needs a non-null core and must run on the main thread; its parameters shadow the fields of
	 * the same names.
	 */
	public void createPdfReader(UZModuleContext uzContext,int x,int y,int w,int h,String fixedon,boolean _fixed){

		// A view from an earlier openView without closeView is replaced, not left behind.
		if (mReaderView != null) removeViewFromCurWindow(mReaderView);
		mReaderView = new ReaderView(context())
		{
			private boolean showButtonsDisabled;

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Taps near the left or right edge turn the page, otherwise follow a hit link
				if (e.getX() < super.getWidth()/TAP_PAGE_MARGIN) {
					super.moveToPrevious();
				} else if (e.getX() > super.getWidth()*(TAP_PAGE_MARGIN-1)/TAP_PAGE_MARGIN) {
					super.moveToNext();
				} else if (!showButtonsDisabled) {
					int linkPage = -1;
					if (mLinkState != LinkState.INHIBIT) {
						// A link page of -1 is treated as no link, so the displayed page stays.
						MuPDFPageView pageView = (MuPDFPageView)mReaderView.getDisplayedView();
						if (pageView != null){
							linkPage = pageView.hitLinkPage(e.getX(),e.getY());
						}
					}
					if (linkPage != -1) {
						mReaderView.setDisplayedViewIndex(linkPage);
					}
				}

				// The base class still handles the tap after any page turn or link jump.
				return super.onSingleTapUp(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
									float distanceX, float distanceY) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector d) {
				return super.onScaleBegin(d);
			}

			@Override
			@SuppressWarnings("deprecation")
			public boolean onTouchEvent(MotionEvent event) {

				return super.onTouchEvent(event);
			}

			// Left empty: no per-child setup or move handling is needed here.
			@Override
			protected void onChildSetup(int i, View v) {
			}

			@Override
			protected void onMoveToChild(int i) {
			}


			@Override
			protected void onSettle(View v) {
				// When the layout has settled ask the page to render
				// in HQ
				((PageView) v).addHq();
			}

			@Override
			protected void onUnsettle(View v) {
				// When something changes making the previous settled
				// view
				// no longer appropriate, tell the page to remove HQ
				((PageView) v).removeHq();
			}


		};
		// The adapter draws pages from core, which is why core must already be open.
		mReaderView.setAdapter(new MuPDFPageAdapter(context(), core));

		int count = core.countPages(); // 当前pdf的总页数

		mReaderView.setBackgroundColor(Color.WHITE);
		// Width and height come from the rect, and the margins place the view at x, y.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.topMargin = y;
		params.leftMargin = x;
		insertViewToCurWindow(mReaderView, params, fixedon, _fixed);
		HashMap<String, Object> par = new HashMap<String, Object>();
		par.put("eventType", "show");
		par.put("totalPage", count);
		// Reports core.getPagePath() as the cache path, next to the page count.
		par.put("pdfCachePath", core.getPagePath());
		ModuleUtil.success(uzContext,par,false);
	}
	/**
	 * Only changes visibility; the view and core stay loaded.
	 */
	public void jsmethod_hideView(UZModuleContext uzContext){
		if (mReaderView != null){
			mReaderView.setVisibility(View.GONE);
		}
	}
	public void jsmethod_showView(UZModuleContext uzContext){
		if (mReaderView != null){
			mReaderView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Drops both the view and core; a later openView opens the file again.
	 */
	public void jsmethod_closeView(UZModuleContext uzContext){
		if (mReaderView != null){
			removeViewFromCurWindow(mReaderView);
			this.mReaderView = null;
			this.core = null;
		}
	}

	/**
	 * Unlike the Pdfium version, this task always shows a dialog and names the file after the MD5
	 * of the URL, so a repeated URL is served from the cache without downloading.
	 */
	public class DownLoadAsyncTask extends AsyncTask<String, Integer, String> {
		private String cacheDir;
		private ProgressDialog mDialog;
		private boolean isOpenView;
		private UZModuleContext uzContext;
		public DownLoadAsyncTask(String cacheDir,boolean isOpenView,UZModuleContext context) {
			this.cacheDir = cacheDir;
			this.isOpenView = isOpenView;
			this.uzContext = context;
		}

		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialog.show(context(), "", "加载中 ...");
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null) {
				mDialog.cancel();
			}
			// An empty result means the download failed: a toast is shown and a "loadFail" event
			// is sent.
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(context(), "加载失败", Toast.LENGTH_LONG)
						.show();
				JSONObject jObject = new JSONObject();
				try {
					jObject.put("eventType", "loadFail");
					uzContext.success(jObject, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				File pdfFile = new File(result);
				// onPostExecute runs on the main thread, so createPdfReader can be called directly
				// here.
				if (pdfFile.exists() && isOpenView == false) {
					//直接走 open
					viewPDFFile(pdfFile,mBackBtnConfig);
				}else if (pdfFile.exists() && isOpenView == true){
					if (openFile(pdfFile.getAbsolutePath()) != null)
						createPdfReader(uzContext,x,y,w,h,fixedOn,fixed);
				} else {
					Toast.makeText(context(), "文件不存在", Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (params == null || TextUtils.isEmpty(params[0])) {
				return null;
			}

			String urlPath = params[0];
			File cacheFile = new File(cacheDir, md5(params[0]) + ".pdf");
			if (cacheFile.exists()) {
				return cacheFile.getAbsolutePath();
			} else {
				try {
					URL url = new URL(urlPath);
					URLConnection connection = url.openConnection();
					InputStream inputStream = connection.getInputStream();
					// Writes the response stream into cacheFile, which later calls then find as a
					// cache hit.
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
	/**
	 * Intent extra key under which viewPDFFile passes the back button config.
	 */
	public static final String BACK_BTN_TAG = "backBtn";
	/**
	 * Gives the lowercase hex MD5 of the UTF-8 bytes (32 characters), or null for empty input or
	 * when hashing fails.
	 */
	public static String md5(final String string) {
		if (TextUtils.isEmpty(string))
			return null;

		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}

		byte[] data = null;
		try {
			data = digest.digest(string.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		StringBuilder builder = new StringBuilder(data.length << 1);
		for (byte b : data) {
			// Pads bytes below 0x10 so each byte takes two characters: 0x0a becomes "0a", not "a".
			if ((b & 0xFF) < 0x10)
				builder.append("0");

			builder.append(Integer.toHexString(b & 0xFF));
		}

		return builder.toString();
	}
	/**
	 * Hands the file to MuPDFActivity as an ACTION_VIEW intent with a file Uri.
	 */
	public void viewPDFFile(File file, final BtnConfig btnCfg) {
		final Uri path = Uri.fromFile(file);
		Intent newIntent =new Intent(mContext, MuPDFActivity.class);
		newIntent.setAction(Intent.ACTION_VIEW);
		newIntent.setData(path);
		newIntent.putExtra(BACK_BTN_TAG,btnCfg);
		startActivity(newIntent);
	}

	/**
	 * Any earlier PDFView is removed first. x and y default to 0 here and fixed defaults to false,
	 * unlike openView. The view must be in place before loadPdf, which configures pdfView.
	 */
	public void jsmethod_openPdfView(final UZModuleContext uzModuleContext) {
		if (pdfView != null) {
			removeViewFromCurWindow(pdfView);
		}
		pdfView = new PDFView(context(), null);
		int x = 0, y = 0, w, h;

		w = UZUtility.parseCssPixel("auto");
		h = UZUtility.parseCssPixel("auto");
		JSONObject rect = uzModuleContext.optJSONObject("rect");
		if (rect != null) {
			x = rect.optInt("x", 0);
			y = rect.optInt("y", 0);
			w = UZUtility.parseCssPixel(rect.optString("w", "auto"));
			h = UZUtility.parseCssPixel(rect.optString("h", "auto"));
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		String frameName = uzModuleContext.optString("fixedOn");
		boolean fixed = uzModuleContext.optBoolean("fixed");
		// Only a non-empty fixedOn uses the frame-aware insert.
		if (frameName !=null && !TextUtils.equals("", frameName)) {
			insertViewToCurWindow(pdfView, layoutParams, frameName, fixed);
		}else {
			insertViewToCurWindow(pdfView,layoutParams);
		}
		loadPdf(uzModuleContext);
	}

	/**
	 * Removes only the PDFView; a ReaderView from openView is unaffected.
	 */
	public void jsmethod_closePdfView(final UZModuleContext uzModuleContext) {
		if (pdfView != null) {
			removeViewFromCurWindow(pdfView);
			pdfView = null;
		}
	}

	public void jsmethod_clearCache(UZModuleContext uzContext){
		clearCache();
	}
	/**
	 * Deletes each entry directly in the external cache dir, which includes downloads and asset
	 * copies; File.delete leaves non-empty subdirectories in place.
	 */
	public void clearCache(){
		String cacheDir = mContext.getExternalCacheDir().getAbsolutePath();
		File file = new File(cacheDir);
		int count = file.listFiles().length;
		File[] filesList = file.listFiles();
		for (int i = 0;i<count;i++){
			filesList[i].delete();
		}
	}
}

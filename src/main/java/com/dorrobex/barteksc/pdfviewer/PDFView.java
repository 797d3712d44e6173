/*
 * Shows a PDF as a vertical column of pages. Configurator gathers options, and load parses the
 * document on the worker thread, then posts the renderer, page sizes and settings to the main
 * thread, which clears the cache and scroll state. Layout is recomputed from sizes on each use:
 * scale fits a page per FitPolicy, pageRect stacks pages with spacing and offsets them by scrollY,
 * and scrollTo clamps scrollY. onDraw draws cached bitmaps of visible pages and queues a worker
 * render for any that are missing. That render invalidates the view when done.
 */
package com.dorrobex.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.barteksc.pdfviewer.listener.OnErrorListener;
import com.dorrobex.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.dorrobex.barteksc.pdfviewer.util.Constants;
import com.dorrobex.barteksc.pdfviewer.util.FitPolicy;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a PDF's pages one below the other, each fitted to the view, spacing apart, scrolled by
 * dragging. The document is parsed and its pages rendered off the main thread (pdfbox-android).
 */
public class PDFView extends View {

	/**
	 * load posts its results here, so every view field it sets is written on the main thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * One thread runs load and renders in the order they were queued, so a render queued after a
	 * load sees the new renderer.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Keyed by page index; bitmaps match the width they were drawn for, so the cache is emptied on
	 * a size change and on each load.
	 */
	private final LruCache<Integer, Bitmap> rendered = new LruCache<Integer, Bitmap>(Constants.Cache.CACHE_SIZE);
	private final GestureDetector gestures;
	/**
	 * Stays null until a load finishes, so renders do nothing before then; an empty sizes array
	 * makes the page count 0, draws nothing and makes scrollTo a no-op.
	 */
	private PDFRenderer renderer;
	private PDRectangle[] sizes = new PDRectangle[0];
	private int spacing;
	private FitPolicy fitPolicy = FitPolicy.WIDTH;
	private int defaultPage;
	private float scrollY;
	private boolean scrolled;

	public PDFView(Context context, AttributeSet set) {
		super(context, set);
		// Readies pdfbox-android's resources before any document is parsed.
		PDFBoxResourceLoader.init(context.getApplicationContext());
		setBackgroundColor(Color.LTGRAY);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dy is the previous minus the current position, so dragging up gives a positive
				// dy and moves the pages up.
				scrollTo(scrollY + dy);
				return true;
			}
		});
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public int getPageCount() {
		return sizes.length;
	}

	private float scale(int page) {
		// Example: a 1080 px wide view and a page 612 units wide give sw ≈ 1.76; BOTH takes the
		// smaller factor so the whole page fits.
		float sw = getWidth() / sizes[page].getWidth(), sh = getHeight() / sizes[page].getHeight();
		return fitPolicy == FitPolicy.WIDTH ? sw : fitPolicy == FitPolicy.HEIGHT ? sh : Math.min(sw, sh);
	}

	/** The page's place in the view, scrolled. */
	public RectF pageRect(int page) {
		float top = -scrollY;
		// Example: two pages 792 high at scale 1.5 with spacing 20 put the second page's top at
		// 1208 − scrollY.
		for (int i = 0; i < page; i++) top += sizes[i].getHeight() * scale(i) + spacing;
		// left goes negative, centring the page, when a HEIGHT fit makes it wider than the view.
		float w = sizes[page].getWidth() * scale(page), left = (getWidth() - w) / 2;
		return new RectF(left, top, left + w, top + sizes[page].getHeight() * scale(page));
	}

	private void scrollTo(float y) {
		if (sizes.length == 0) return;
		RectF last = pageRect(sizes.length - 1);
		// last.bottom + scrollY is the content height. With 3000 px of content in a 1000 px view,
		// scrollY is kept in [0, 2000]; when the content is shorter than the view, end is negative
		// and scrollY stays 0.
		float end = last.bottom + scrollY - getHeight();
		scrollY = Math.max(0, Math.min(y, Math.max(0, end)));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Bitmaps drawn for the old width are dropped, and the default-page jump, which waits for
		// a nonzero width, is tried again.
		rendered.evictAll();
		scrollToDefaultPage();
	}

	/** Once a document is laid out, it opens at its default page. */
	private void scrollToDefaultPage() {
		// Runs once per load, only when a page exists at defaultPage and the view is laid out.
		// scrollY is reset first so pageRect gives an absolute top.
		if (!scrolled && defaultPage < sizes.length && getWidth() > 0) {
			scrolled = true;
			scrollY = 0;
			scrollTo(pageRect(defaultPage).top);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < sizes.length && getWidth() > 0; i++) {
			final RectF r = pageRect(i);
			// Pages off screen are neither drawn nor rendered.
			if (r.bottom < 0 || r.top > getHeight()) continue;
			Bitmap page = rendered.get(i);
			if (page != null) {
				canvas.drawBitmap(page, null, r, null);
			} else {
				// This can be queued again on each draw while a render is pending; the check on
				// the worker drops the repeats.
				render(i, r.width());
			}
		}
	}

	private void render(final int page, final float width) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (rendered.get(page) != null || renderer == null) return;
					// Makes the bitmap as wide in pixels as the page is on screen.
					float scale = width / sizes[page].getWidth();
					rendered.put(page, renderer.renderImage(page, scale));
					// postInvalidate, because this runs on the worker thread.
					postInvalidate();
				} catch (Exception e) {
					if (Constants.DEBUG_MODE) Log.e("PDFView", "page " + page, e);
				}
			}
		});
	}

	/**
	 * Options only take effect when load posts them to the view.
	 */
	public class Configurator {
		private final File file;
		private int page;
		private boolean annotations;
		private int space;
		private FitPolicy policy = FitPolicy.WIDTH;
		private OnErrorListener onError;
		private OnLoadCompleteListener onLoad;

		Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int page) {
			this.page = page;
			return this;
		}

		public Configurator enableAnnotationRendering(boolean annotations) {
			this.annotations = annotations;
			return this;
		}

		public Configurator spacing(int dp) {
			this.space = dp;
			return this;
		}

		public Configurator pageFitPolicy(FitPolicy policy) {
			this.policy = policy;
			return this;
		}

		public Configurator onError(OnErrorListener onError) {
			this.onError = onError;
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener onLoad) {
			this.onLoad = onLoad;
			return this;
		}

		public void load() {
			worker.execute(new Runnable() {
				@Override
				public void run() {
					try {
						final PDDocument doc = PDDocument.load(file);
						final PDRectangle[] pages = new PDRectangle[doc.getNumberOfPages()];
						for (int i = 0; i < pages.length; i++) pages[i] = doc.getPage(i).getMediaBox();
						final PDFRenderer r = new PDFRenderer(doc);
						// A filter that rejects every annotation, so pages render without them.
						if (!annotations) r.setAnnotationsFilter(new AnnotationFilter() {
							@Override
							public boolean accept(PDAnnotation annotation) {
								return false;
							}
						});
						main.post(new Runnable() {
							@Override
							public void run() {
								renderer = r;
								sizes = pages;
								// Example: 10 dp at density 3 gives 30 px.
								spacing = Math.round(space * getResources().getDisplayMetrics().density);
								fitPolicy = policy;
								// Example: page 7 of a 5-page document becomes 4, and a negative
								// page becomes 0; with no pages the result is 0, which the check
								// in scrollToDefaultPage rejects.
								defaultPage = Math.max(0, Math.min(page, pages.length - 1));
								rendered.evictAll();
								// Lets the new document jump to its default page; if the view
								// isn't laid out yet, onSizeChanged does it later.
								scrolled = false;
								scrollToDefaultPage();
								invalidate();
								if (onLoad != null) onLoad.loadComplete(pages.length);
							}
						});
					} catch (final Throwable t) {
						main.post(new Runnable() {
							@Override
							public void run() {
								if (onError != null) onError.onError(t);
							}
						});
					}
				}
			});
		}
	}
}

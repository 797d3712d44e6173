/* Stand-in for the MuPDF renderer (a renderer, not rebuilt; the PDF work is pdfbox-android's): one page, fitted to the view. It shows a quarter-resolution render at once and a
 * full-resolution one after addHq.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Draws one page fitted and centred, from a quarter-scale render and, after addHq, a full-scale
 * one; all page views render on one shared background thread and apply the results on the UI
 * thread through post.
 */
public class PageView extends View {

	private static final ExecutorService RENDERER = Executors.newSingleThreadExecutor();
	protected final MuPDFCore core;
	protected final int page;
	private Bitmap low, hq;
	private boolean wantHq;

	public PageView(Context context, MuPDFCore core, int page) {
		super(context);
		PDFBoxResourceLoader.init(context.getApplicationContext());
		this.core = core;
		this.page = page;
		setBackgroundColor(Color.WHITE);
	}

	public int getPage() {
		return page;
	}

	/** Pixels a PDF point, fitting the whole page. */
	public float scale() {
		PointF size = core.getPageSize(page);
		return Math.min(getWidth() / size.x, getHeight() / size.y);
	}

	public RectF pageRect() {
		PointF size = core.getPageSize(page);
		float s = scale(), w = size.x * s, h = size.y * s;
		return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
	}

	public boolean isHq() {
		return hq != null;
	}

	private void render(final boolean full) {
		final float s = full ? scale() : scale() / 4;
		if (s <= 0) return;
		RENDERER.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap b = core.drawPage(page, s);
					post(new Runnable() {
						@Override
						public void run() {
							if (full && wantHq) hq = b;
							if (!full) low = b;
							invalidate();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		low = null;
		hq = null;
		render(false);
		if (wantHq) render(true);
	}

	public void addHq() {
		wantHq = true;
		if (hq == null) render(true);
	}

	public void removeHq() {
		wantHq = false;
		hq = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap b = hq != null ? hq : low;
		if (b != null) canvas.drawBitmap(b, null, pageRect(), null);
	}
}

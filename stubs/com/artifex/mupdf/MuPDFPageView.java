/* Stand-in for the MuPDF renderer (a renderer, not rebuilt; the PDF work is pdfbox-android's): a page whose links can be hit. */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.RectF;

public class MuPDFPageView extends PageView {

	public MuPDFPageView(Context context, MuPDFCore core, int page) {
		super(context, core, page);
	}

	/** The page a link under the view point (x, y) goes to, or -1. */
	public int hitLinkPage(float x, float y) {
		RectF r = pageRect();
		if (!r.contains(x, y)) return -1;
		return core.hitLinkPage(page, (x - r.left) / scale(), (y - r.top) / scale());
	}
}

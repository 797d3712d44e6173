/* Stand-in for the MuPDF renderer (a renderer, not rebuilt; the PDF work is pdfbox-android's): an open document. */
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Opens the file at the given path with PDFBox and answers page count, media-box sizes in points,
 * rendered bitmaps and link targets; drawPage and hitLinkPage are synchronized, so renders and
 * link lookups on one instance run one at a time.
 */
public class MuPDFCore {

	private final String path;
	private final PDDocument document;
	private final PDFRenderer renderer;

	/** Throws for a missing file or one that is not a PDF. */
	public MuPDFCore(String path) throws Exception {
		this.path = path;
		this.document = PDDocument.load(new File(path));
		this.renderer = new PDFRenderer(document);
	}

	public int countPages() {
		return document.getNumberOfPages();
	}

	public String getPagePath() {
		return path;
	}

	/** In PDF points. */
	public PointF getPageSize(int page) {
		PDRectangle box = document.getPage(page).getMediaBox();
		return new PointF(box.getWidth(), box.getHeight());
	}

	public synchronized Bitmap drawPage(int page, float scale) throws IOException {
		return renderer.renderImage(page, scale);
	}

	/** The page a link at (x, y) in PDF points from the page's top left goes to, or -1. */
	public synchronized int hitLinkPage(int page, float x, float y) {
		try {
			PDPage p = document.getPage(page);
			float pdfY = p.getMediaBox().getUpperRightY() - y;
			float pdfX = p.getMediaBox().getLowerLeftX() + x;
			for (PDAnnotation a : p.getAnnotations()) {
				if (!(a instanceof PDAnnotationLink) || !a.getRectangle().contains(pdfX, pdfY)) continue;
				PDAnnotationLink link = (PDAnnotationLink) a;
				PDDestination dest = link.getDestination();
				PDAction action = link.getAction();
				if (dest == null && action instanceof PDActionGoTo) dest = ((PDActionGoTo) action).getDestination();
				if (dest instanceof PDNamedDestination)
					dest = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
				if (dest instanceof PDPageDestination) return ((PDPageDestination) dest).retrievePageNumber();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}
}

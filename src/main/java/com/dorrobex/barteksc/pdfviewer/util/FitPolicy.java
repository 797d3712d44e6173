package com.dorrobex.barteksc.pdfviewer.util;

/** How a page is fitted to the view: its width, its height, or whole inside both. */
public enum FitPolicy {
	WIDTH, HEIGHT, BOTH
}

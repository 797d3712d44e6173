package com.dorrobex.barteksc.pdfviewer.listener;

/** Called on the main thread when a document can't be opened. */
public interface OnErrorListener {
	void onError(Throwable t);
}

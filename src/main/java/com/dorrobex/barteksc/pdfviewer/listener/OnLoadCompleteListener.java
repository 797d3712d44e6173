package com.dorrobex.barteksc.pdfviewer.listener;

/** Called on the main thread once a document is open, with its page count. */
public interface OnLoadCompleteListener {
	void loadComplete(int nbPages);
}

/*
 * Stand-in for the APICloud engine's web view: the page whose script calls the modules. It is
 * handed to every module's constructor and gives the module its page activity.
 */
package com.uzmap.pkg.uzcore;

public class UZWebView {

	private final UZAppActivity activity;

	public UZWebView(UZAppActivity activity) {
		this.activity = activity;
	}

	public UZAppActivity getContext() {
		return activity;
	}
}

/* Stand-in for the live-class and recordings SDK (no registry serves it): taps on the document view. */
package com.gensee.doc;

import com.gensee.pdu.IGSDocView;

public interface OnDocViewEventListener {
	boolean onSingleClicked(IGSDocView view);

	boolean onDoubleClicked(IGSDocView view);

	boolean onEndHDirection(IGSDocView view, int x, int y);
}

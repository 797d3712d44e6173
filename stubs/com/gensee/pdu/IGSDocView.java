/* Stand-in for the live-class and recordings SDK (no registry serves it): the document view type. */
package com.gensee.pdu;

public interface IGSDocView {
}

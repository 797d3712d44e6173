/* Stand-in for the live-class and recordings SDK (no registry serves it): the kind of site. */
package com.gensee.common;

public enum ServiceType {
	ST_CASTLINE, TRAINING
}

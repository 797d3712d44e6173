/* Stand-in for the live-class and recordings SDK (no registry serves it): a recording. */
package com.gensee.entity;

public class VodObject {

	private final int duration;

	public VodObject(int duration) {
		this.duration = duration;
	}

	/** In milliseconds. */
	public int getDuration() {
		return duration;
	}
}

/* Stand-in for the live-class and recordings SDK (no registry serves it): the video view. */
package com.gensee.view;

import android.content.Context;
import android.view.View;

public class GSVideoView extends View {

	public enum RenderMode {
		RM_FILL_XY, RM_ADPT_XY, RM_CENTER, RM_FILL_CENTER_CROP
	}

	private RenderMode renderMode = RenderMode.RM_ADPT_XY;

	public GSVideoView(Context context) {
		super(context);
	}

	public void setRenderMode(RenderMode renderMode) {
		this.renderMode = renderMode;
	}

	public RenderMode getRenderMode() {
		return renderMode;
	}
}

/* Stand-in for the LiteAV video player SDK (its AAR needs native libraries): the video surface. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

	public TXCloudVideoView(Context context) {
		super(context);
	}
}

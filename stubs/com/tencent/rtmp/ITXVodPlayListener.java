/* Stand-in for the LiteAV video player SDK (its AAR needs native libraries): the player's events. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
	void onPlayEvent(TXVodPlayer player, int event, Bundle param);

	void onNetStatus(TXVodPlayer player, Bundle status);
}

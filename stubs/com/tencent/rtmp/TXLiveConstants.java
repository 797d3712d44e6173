/* Stand-in for the LiteAV video player SDK (its AAR needs native libraries): event codes and keys. */
package com.tencent.rtmp;

public class TXLiveConstants {

	public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
	public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
	public static final int PLAY_EVT_PLAY_END = 2006;
	public static final int PLAY_EVT_PLAY_LOADING = 2007;
	public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
	public static final int PLAY_ERR_NET_DISCONNECT = -2301;
	public static final int PLAY_ERR_FILE_NOT_FOUND = -2303;
	public static final String EVT_PLAY_PROGRESS_MS = "EVT_PLAY_PROGRESS_MS";
	public static final String EVT_PLAY_DURATION_MS = "EVT_PLAY_DURATION_MS";
	public static final String NET_STATUS_NET_SPEED = "NET_SPEED";
}

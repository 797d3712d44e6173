/* Stand-in for the live-class and recordings SDK (no registry serves it): the recording player's events. */
package com.gensee.media;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

public class GSOLPlayer {

	public interface OnOLPlayListener {
		void onInit(int result, boolean isVideo, int pageSize, List<DocInfo> docs);

		void onPosition(int position);

		void onVideoStart();

		void onVideoSize(int position, int width, int height);

		void onSeek(int position);

		void onPlayStop();

		void onPlayResume();

		void onPlayPause();

		void onPageSize(int pageNum, int width, int height);

		void onError(int errCode);

		void onChatCensor(String word, String censored);

		void onChat(List<ChatMsg> msgs);

		void onCaching(boolean start);

		void onDocInfo(List<DocInfo> docs);

		void onAudioLevel(int level);
	}
}

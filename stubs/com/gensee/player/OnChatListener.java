/* Stand-in for the live-class and recordings SDK (no registry serves it): chat. */
package com.gensee.player;

import com.gensee.entity.ChatMsg;

public interface OnChatListener {
	void onChatWithPerson(ChatMsg msg);

	void onChatWithPublic(ChatMsg msg);

	void onMute(boolean isMute);

	void onPublish(boolean isPublish);

	void onRoomMute(boolean isMute);

	void onReconnection();

	void onChatcensor(String word, String censored);
}

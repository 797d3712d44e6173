/* Stand-in for the live-class and recordings SDK (no registry serves it): questions and answers. */
package com.gensee.player;

public interface OnQaListener {
	void onQa(String questionId, String question, String questionOwner, String answerId, String answer,
			String answerOwner, int questionTime, int answerTime, long qaOwnerId, boolean isCancel);

	void onQaMute(boolean isMute);

	void onRoomMute(boolean isMute);
}

/* Stand-in for the live-class and recordings SDK (no registry serves it): votes. */
package com.gensee.vote;

public interface OnVoteListener {
	void onVotePublish(VotePlayerGroup vote);

	void onVotePublishResult(VotePlayerGroup vote);

	void onVoteSubmitRet(int result);

	void onVotePostUrl(String url, long optUser);
}

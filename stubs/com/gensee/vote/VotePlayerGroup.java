/* Stand-in for the live-class and recordings SDK (no registry serves it): a published vote. The
 * stand-in room keeps no tally, so its totals are 0 and it is never closed. */
package com.gensee.vote;

import java.util.List;

public class VotePlayerGroup {

	private final String id, text, type;
	private final boolean force;
	private final List<VotePlayerQuestion> questions;

	public VotePlayerGroup(String id, String text, String type, boolean force, List<VotePlayerQuestion> questions) {
		this.id = id;
		this.text = text;
		this.type = type;
		this.force = force;
		this.questions = questions;
	}

	public String getVoteType() {
		return type;
	}

	public String getM_strId() {
		return id;
	}

	public String getM_strText() {
		return text;
	}

	public boolean isM_bForce() {
		return force;
	}

	public boolean isM_bPublish() {
		return true;
	}

	public boolean isM_bPublishResult() {
		return false;
	}

	public boolean isM_bDeadline() {
		return false;
	}

	public int getTotal() {
		return 0;
	}

	public List<VotePlayerQuestion> getM_questions() {
		return questions;
	}
}

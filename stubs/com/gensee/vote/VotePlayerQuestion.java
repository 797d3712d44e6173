/* Stand-in for the live-class and recordings SDK (no registry serves it): a vote question. */
package com.gensee.vote;

import java.util.List;

public class VotePlayerQuestion {

	private final String id, text, type;
	private final int score;
	private final List<VotePlayerAnswer> answers;
	private String answer;

	/** type is "text" for an essay question, else "single" or "multi". */
	public VotePlayerQuestion(String id, String text, String type, int score, List<VotePlayerAnswer> answers) {
		this.id = id;
		this.text = text;
		this.type = type;
		this.score = score;
		this.answers = answers;
	}

	public String getM_strId() {
		return id;
	}

	public String getM_strText() {
		return text;
	}

	public String getM_strType() {
		return type;
	}

	public int getM_nScore() {
		return score;
	}

	public List<VotePlayerAnswer> getM_answers() {
		return answers;
	}

	public String getM_strAnwser() {
		return answer;
	}

	public void setM_strAnwser(String answer) {
		this.answer = answer;
	}

	public int getTotal() {
		return 0;
	}
}

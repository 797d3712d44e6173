/* Stand-in for the live-class and recordings SDK (no registry serves it): an option of a vote question. */
package com.gensee.vote;

public class VotePlayerAnswer {

	private final String id, text;
	private final boolean correct;
	private boolean choose;

	public VotePlayerAnswer(String id, String text, boolean correct) {
		this.id = id;
		this.text = text;
		this.correct = correct;
	}

	public String getM_strId() {
		return id;
	}

	public String getM_strText() {
		return text;
	}

	public boolean isM_bCorrect() {
		return correct;
	}

	public boolean isM_bChoose() {
		return choose;
	}

	public void setM_bChoose(boolean choose) {
		this.choose = choose;
	}

	public int getTotal() {
		return 0;
	}
}

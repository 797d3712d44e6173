/* Stand-in for the live-class and recordings SDK (no registry serves it): a chat message. */
package com.gensee.entity;

public class ChatMsg {

	private String content, richText, id, sender;
	private long senderId, chatId;
	private int senderRole;

	public void setContent(String content) {
		this.content = content;
	}

	public void setRichText(String richText) {
		this.richText = richText;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Stamped by the room with the sending user. */
	public void setSender(String sender, long senderId, int senderRole) {
		this.sender = sender;
		this.senderId = senderId;
		this.chatId = senderId;
		this.senderRole = senderRole;
	}

	public String getContent() {
		return content;
	}

	public String getRichText() {
		return richText;
	}

	public String getSender() {
		return sender;
	}

	public long getSenderId() {
		return senderId;
	}

	public long getChatId() {
		return chatId;
	}

	public int getSenderRole() {
		return senderRole;
	}
}

/*
 * Stand-in for the live-class and recordings SDK (no registry serves it): the live room player.
 * The room is this process: a join with domain and number succeeds, public chat and questions
 * come back to the room's listeners, and every event arrives on the main thread as the SDK's do.
 */
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vote.OnVoteListener;
import com.gensee.vote.VotePlayerGroup;

public class Player {

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnPlayListener playListener;
	private OnChatListener chatListener;
	private OnQaListener qaListener;
	private OnVoteListener voteListener;
	private InitParam param;
	private boolean joined;

	public void setOnChatListener(OnChatListener l) {
		chatListener = l;
	}

	public void setOnQaListener(OnQaListener l) {
		qaListener = l;
	}

	public void setOnVoteListener(OnVoteListener l) {
		voteListener = l;
	}

	public void setGSDocViewGx(GSDocViewGx view) {
	}

	public void setGSVideoView(GSVideoView view) {
	}

	/** -107 when the domain or number is missing, else joined (6). */
	public void join(Context context, final InitParam p, OnPlayListener listener) {
		playListener = listener;
		param = p;
		final boolean ok = p.getDomain() != null && !p.getDomain().isEmpty() && p.getNumber() != null
				&& !p.getNumber().isEmpty();
		main.post(new Runnable() {
			@Override
			public void run() {
				if (playListener == null) return; // released while joining
				joined = ok;
				if (ok) playListener.onJoin(6);
				else playListener.onErr(-107);
			}
		});
	}

	public boolean leave() {
		if (!joined) return false;
		joined = false;
		final OnPlayListener l = playListener;
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onLeave(1);
			}
		});
		return true;
	}

	public void release(Context context) {
		playListener = null;
		chatListener = null;
		qaListener = null;
		voteListener = null;
	}

	public boolean inviteAck(int type, boolean accept, Object taskRet) {
		return joined;
	}

	public boolean rollCallAck(boolean accept, Object taskRet) {
		return joined;
	}

	public boolean handUp(boolean up, Object taskRet) {
		return joined;
	}

	public boolean question(final String id, final String text) {
		if (!joined || qaListener == null) return joined;
		main.post(new Runnable() {
			@Override
			public void run() {
				int now = (int) (System.currentTimeMillis() / 1000);
				qaListener.onQa(id, text, param.getNickName(), "", "", "", now, 0, param.getUserId(), false);
			}
		});
		return true;
	}

	public boolean voteSubmit(VotePlayerGroup vote) {
		if (!joined || voteListener == null) return false;
		main.post(new Runnable() {
			@Override
			public void run() {
				voteListener.onVoteSubmitRet(0);
			}
		});
		return true;
	}

	/** The room brings a public message back to everybody in it, the sender too. */
	public boolean chatToPublic(final ChatMsg msg, Object taskRet) {
		if (!joined) return false;
		msg.setSender(param.getNickName(), param.getUserId(), 0);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (chatListener != null) chatListener.onChatWithPublic(msg);
			}
		});
		return true;
	}

	public boolean chatToPersion(ChatMsg msg, Object taskRet) {
		if (!joined) return false;
		msg.setSender(param.getNickName(), param.getUserId(), 0);
		return true;
	}
}

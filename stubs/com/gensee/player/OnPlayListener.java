/* Stand-in for the live-class and recordings SDK (no registry serves it): the live room's events. */
package com.gensee.player;

import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.routine.UserInfo;

import java.util.List;

public interface OnPlayListener {
	void onJoin(int result);

	void onReconnecting();

	void onLeave(int leaveType);

	void onCaching(boolean isCaching);

	void onAudioLevel(int level);

	void onDocSwitch(int docType, String docName);

	void onVideoBegin();

	void onVideoEnd();

	void onErr(int errCode);

	void onPublish(boolean isPlaying);

	void onPageSize(int docId, int w, int h);

	void onSubject(String subject);

	void onLottery(int cmd, String info);

	void onRosterTotal(int total);

	void onPublicMsg(long userId, String msg);

	void onIdcList(List<PingEntity> list);

	void onGotoPay(PayInfo info);

	void onFileShare(int eventId, String fileName, String fileUrl);

	void onFileShareDl(int eventId, String fileName, String fileUrl);

	void onScreenStatus(boolean isDesktop);

	void onVideoDataNotify();

	void onVideoSize(int width, int height, boolean isHScreen);

	void onUserJoin(UserInfo user);

	void onUserLeave(UserInfo user);

	void onUserUpdate(UserInfo user);

	void onThirdVote(String url);

	void onRollcall(int time);

	void onLiveText(String des, String desId);

	void onLiveInfo(LiveInfo info);

	void onCameraNotify(int state);

	void onMicNotify(int state);

	void onInvite(int type, boolean isOpen);

	void onModuleFocus(int focus);

	void onGetUserInfo(UserInfo[] users);

	void onRewordEnable(boolean enable, boolean hasReward);

	void onRedBagTip(RewardResult result);
}

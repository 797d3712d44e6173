/* Stand-in for the live-class and recordings SDK (no registry serves it): what a join needs. */
package com.gensee.entity;

import com.gensee.common.ServiceType;

public class InitParam {

	String domain, number, loginAccount, loginPwd, nickName, joinPwd;
	long userId;
	ServiceType serviceType;

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setJoinPwd(String joinPwd) {
		this.joinPwd = joinPwd;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	public String getDomain() {
		return domain;
	}

	public String getNumber() {
		return number;
	}

	public String getNickName() {
		return nickName;
	}

	public long getUserId() {
		return userId;
	}
}

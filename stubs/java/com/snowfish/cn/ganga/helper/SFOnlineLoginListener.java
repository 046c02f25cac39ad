// Stand-in for the channel's sign-in and payment SDK: its login listener.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object ext);

	void onLoginFailed(String msg, Object ext);

	void onLogout(Object ext);
}

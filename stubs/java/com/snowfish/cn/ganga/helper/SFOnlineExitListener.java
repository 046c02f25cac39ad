// Stand-in for the channel's sign-in and payment SDK: its exit listener.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onNoExiterProvide();

	void onSDKExit(boolean exists);
}

// Stand-in for the channel's sign-in and payment SDK: its payment listener.
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onSuccess(String data);

	void onOderNo(String orderNo);

	void onFailed(String msg);
}

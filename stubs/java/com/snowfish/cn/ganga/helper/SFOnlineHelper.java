// Stand-in for the channel's sign-in and payment SDK (no registry serves it): a sign-in screen that takes any
// account, logout, no exit screen of its own, payment that always answers unpaid, and a log line for each call.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import java.util.Arrays;
import java.util.UUID;

public class SFOnlineHelper {
	public static final String CHANNEL_ID = "{5F0C3A21-STAND-IN}";
	private static final String TAG = "SFOnlineHelper";
	private static SFOnlineLoginListener loginListener;

	private static void log(String method, Object... args) {
		Log.i(TAG, method + "(" + TextUtils.join(", ", Arrays.asList(args)) + ")");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, String customParams) {
		final EditText account = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("Sign in").setView(account)
				.setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = account.getText().toString();
						if (name.isEmpty()) {
							loginListener.onLoginFailed("no account", null);
						} else {
							loginListener.onLoginSuccess(new SFOnlineUser(CHANNEL_ID, name, UUID.randomUUID().toString()), null);
						}
					}
				}).show();
	}

	public static void logout(Activity activity, String customParams) {
		loginListener.onLogout(null);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		listener.onNoExiterProvide();
	}

	public static void pay(Activity activity, int unitPrice, String unitName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		log("pay", unitPrice, unitName, count, callBackInfo, callBackUrl);
		listener.onFailed("unpaid");
	}

	public static void setData(Activity activity, String key, String value) {
		log("setData", key, value);
	}

	public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		log("setRoleData", roleId, roleName, roleLevel, zoneId, zoneName);
	}

	public static void onCreate(Activity activity) {
		log("onCreate");
	}

	public static void onPause(Activity activity) {
		log("onPause");
	}

	public static void onResume(Activity activity) {
		log("onResume");
	}

	public static void onRestart(Activity activity) {
		log("onRestart");
	}

	public static void onStop(Activity activity) {
		log("onStop");
	}

	public static void onDestroy(Activity activity) {
		log("onDestroy");
	}
}

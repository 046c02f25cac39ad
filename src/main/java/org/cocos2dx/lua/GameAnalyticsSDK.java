package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

/**
 * The game's analytics reporter. The code names no analytics service and none can be
 * reached here, so each call reports its event with its values to the Android log.
 */
public class GameAnalyticsSDK {
	private static String TAG = "GameAnalyticsSDK";

	public GameAnalyticsSDK(Activity context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onChargeRequest(String orderId, String iapId, double currencyAmount,
			String currencyType, double virtualCurrencyAmount, String paymentType) {
		Log.i(TAG, "onChargeRequest(" + orderId + ", " + iapId + ", " + currencyAmount + ", "
				+ currencyType + ", " + virtualCurrencyAmount + ", " + paymentType + ")");
	}

	public void onChargeSuccess(String orderId) {
		Log.i(TAG, "onChargeSuccess(" + orderId + ")");
	}

	public void setRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		Log.i(TAG, "setRoleInfo(" + roleId + ", " + roleName + ", " + roleLevel + ", " + serverId + ", " + serverName + ")");
	}

	public void setLevelUp(String roleId, String roleName, String roleLevel) {
		Log.i(TAG, "setLevelUp(" + roleId + ", " + roleName + ", " + roleLevel + ")");
	}
}

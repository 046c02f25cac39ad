/*
 * Android activity that hosts the game: loading the class loads the native cocos2dlua library,
 * onCreate sets StorageUtil's context and creates the PlatformSDK, and each later lifecycle
 * callback calls super first and then the SDK method of the same name.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	/**
	 * Set anew by each onCreate, so the callbacks below need onCreate to have run first.
	 */
	public static PlatformSDK platformSDK;

	static {
		System.loadLibrary("cocos2dlua");
	}

	public static native void nativeSetUserData(String uid, String arg1, String arg2, String arg3, String arg4);

	public static native void nativeReLogin(String arg);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StorageUtil.context = this;
		platformSDK = new PlatformSDK(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		platformSDK.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		platformSDK.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		platformSDK.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		platformSDK.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		platformSDK.onDestroy();
	}
}

package org.cocos2dx.lua;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Starts the game and signs in with -Daccount=NAME; the Android log goes to standard output. */
public class SignInExample extends GameHost {
	@Override
	public void launch() {
		ShadowLog.stream = System.out;
		super.launch();
	}

	@Test
	public void signIn() {
		signedIn(System.getProperty("account", "alice"));
	}
}

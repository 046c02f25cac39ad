/*
 * Tests sign-in through the stub SDK screen and the local GameServer check, judging by what the
 * cocos2dlua log shows reached the game.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import org.junit.Test;

public class PlatformSDKLoginTest extends GameHost {
	@Test
	public void signInHandsTheVerifiedUidToTheGame() {
		// The expected uid is ZGBY, then the stub's CHANNEL_ID without braces and dashes, an
		// underscore and the account.
		assertEquals("nativeSetUserData(ZGBY5F0C3A21STANDIN_alice,,,,)", signedIn("alice"));
	}

	@Test
	public void sdkPreFromTheServerReplacesTheChannelInTheUid() {
		SERVER.prefix = "QQ";
		try {
			assertEquals("nativeSetUserData(ZGBYQQ_alice,,,,)", signedIn("alice"));
		} finally {
			SERVER.prefix = null;
		}
	}

	@Test
	public void aRefusedCheckAsksForSignInAgain() {
		// An empty token makes the server refuse the check, so no user data reaches the game and
		// the sign-in screen comes back.
		sdk.onLoginSuccess(new SFOnlineUser(SFOnlineHelper.CHANNEL_ID, "bob", ""), null);
		assertNotNull(await(GameHost::dialog));
		assertNull(line("cocos2dlua", "nativeSetUserData"));
	}

	@Test
	public void anotherAccountMakesTheGameLogInAgain() {
		assertNotNull(signedIn("alice"));
		sdk.doLogin(false);
		signIn("bob");
		assertEquals("nativeReLogin(null)", line("cocos2dlua", "nativeReLogin"));
	}
}

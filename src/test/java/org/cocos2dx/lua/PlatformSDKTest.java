/*
 * Tests PlatformSDK's calls into the channel SDK and analytics by matching their log lines: the
 * payment request and charge report, role data chosen by level, level-up data built from the
 * stored role's zone, the exit confirmation, and the sign-in screen shown on login or account
 * switch.
 */
package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PlatformSDKTest extends GameHost {
	private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"%s\",\"zoneId\":\"s1\","
			+ "\"zoneName\":\"Zone 1\",\"balance\":\"0\",\"vip\":\"1\",\"partyName\":\"无帮派\"}";

	@Test
	public void payReachesTheSdkAndAnalyticsButStaysUnpaid() {
		assertNotNull(signedIn("alice"));
		sdk.onPay("1001", "650", "1", "650元宝");
		// For onPay("1001", "650", "1", "650元宝") the SDK must get unit price 650, unit name 元宝,
		// count 1, callback info made of a 36-character UUID, the signed-in uid and 1001 joined by
		// |, and the server's /sdk/pay.php as callback URL.
		Matcher pay = Pattern.compile("pay\\(650, 元宝, 1, ([-0-9a-f]{36})\\|ZGBY5F0C3A21STANDIN_alice\\|1001, "
				+ Pattern.quote(SERVER.address() + "/sdk/pay.php") + "\\)").matcher(line("SFOnlineHelper", "pay("));
		assertTrue(pay.matches());
		String charge = line("GameAnalyticsSDK", "onChargeRequest");
		// The same UUID serves as the analytics order id, and 650 is reported as 6.5 CNY and 650.0
		// of virtual currency.
		assertTrue(charge, charge.startsWith("onChargeRequest(" + pay.group(1) + ", 650元宝, 6.5, CNY, 650.0, "));
		// The stub's pay always fails, so a charge success must never be reported.
		assertNull(line("GameAnalyticsSDK", "onChargeSuccess"));
	}

	@Test
	public void roleOfLevelZeroIsCreatedElseItsDataIsSet() {
		// Level "0" must go out as setData with key createrole, while level 5 goes out through
		// setRoleData instead.
		sdk.setRoleInfo("r1", "Hero", "0", "s1", "Zone 1");
		assertEquals("setData(createrole, " + String.format(ROLE, "0") + ")", line("SFOnlineHelper", "setData"));
		assertNotNull(line("GameAnalyticsSDK", "setRoleInfo(r1, Hero, 0, s1, Zone 1)"));
		sdk.setRoleInfo("r1", "Hero", "5", "s1", "Zone 1");
		assertNotNull(line("SFOnlineHelper", "setRoleData(r1, Hero, 5, s1, Zone 1)"));
	}

	@Test
	public void levelUpCarriesTheZoneOfTheRole() {
		sdk.setRoleInfo("r1", "Hero", "5", "s1", "Zone 1");
		sdk.setRoleLvUp("r1", "Hero", "6");
		assertEquals("setData(levelup, " + String.format(ROLE, "6") + ")", line("SFOnlineHelper", "setData"));
		assertNotNull(line("GameAnalyticsSDK", "setLevelUp(r1, Hero, 6)"));
	}

	@Test
	public void exitAsksAndCancelKeepsTheGame() {
		sdk.exitGame();
		AlertDialog exit = dialog();
		assertEquals("确定要退出游戏吗？", shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(game.get().isFinishing());
	}

	@Test
	public void switchingAccountLogsOutAndShowsTheSignInScreen() {
		assertNull(dialog());
		sdk.doLogin(true);
		assertTrue(dialog().isShowing());
	}

	@Test
	public void anEmptyAccountShowsTheSignInScreenAgain() {
		sdk.doLogin(false);
		AlertDialog first = dialog();
		signIn("");
		assertNotSame(first, dialog());
		assertTrue(dialog().isShowing());
	}
}

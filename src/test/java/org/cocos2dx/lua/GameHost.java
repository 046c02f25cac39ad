package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import gameserver.GameServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The host's part: the game's-server stand-in, the launched game, and the player at the SDK's sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	static final GameServer SERVER = startServer();
	ActivityController<Cocos2dxActivity> game;
	PlatformSDK sdk;

	private static GameServer startServer() {
		try {
			GameServer server = new GameServer(0, null);
			System.setProperty("game.server", server.address());
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Before
	public void launch() {
		game = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		sdk = Cocos2dxActivity.platformSDK;
	}

	/** Runs the main looper until the value is there; null after 5 s. */
	static <T> T await(Supplier<T> value) {
		for (int i = 0; i < 250; i++) {
			shadowOf(getMainLooper()).idle();
			T found = value.get();
			if (found != null) {
				return found;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

	/** The first line logged under the tag that contains the text, or null. */
	static String line(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return item.msg;
			}
		}
		return null;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void signIn(String account) {
		AlertDialog screen = dialog();
		((EditText) shadowOf(screen).getView()).setText(account);
		screen.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** Signs in as the game does at start; what reached the game, or null. */
	String signedIn(String account) {
		sdk.doLogin(false);
		signIn(account);
		return await(() -> line("cocos2dlua", "nativeSetUserData"));
	}
}

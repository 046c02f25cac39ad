/*
 * Checks that launching sets StorageUtil's context to the activity and that every lifecycle step
 * reaches the channel SDK in order, by reading Robolectric's captured log; analytics hears only
 * pause and resume.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class Cocos2dxActivityTest extends GameHost {
	private static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void startCreatesPlatformSdkAndLifecycleReachesTheSdk() {
		assertSame(game.get(), StorageUtil.context);
		assertEquals(List.of("onCreate()", "onResume()"), log("SFOnlineHelper"));
		// Drops the two launch lines so that the next list holds only the seven steps driven
		// below.
		ShadowLog.clear();
		game.pause().stop().restart().resume().pause().stop().destroy();
		assertEquals(List.of("onPause()", "onStop()", "onRestart()", "onResume()", "onPause()", "onStop()", "onDestroy()"),
				log("SFOnlineHelper"));
		assertEquals(List.of("onPause", "onResume", "onPause"), log("GameAnalyticsSDK"));
	}
}

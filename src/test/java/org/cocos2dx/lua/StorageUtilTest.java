/*
 * Tests how StorageUtil picks its files directory: with no card mounted it takes the app's
 * internal files dir and remembers it under filesDir in the Game preferences until clean(), and a
 * mounted card with more free space wins.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class StorageUtilTest extends GameHost {
	@Test
	public void withoutCardTheInternalFilesDirIsChosenAndKeptUntilClean() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// clean() forgets the remembered dir, so the next call chooses again under the storage
		// state set just above.
		StorageUtil.clean();
		assertEquals(0, StorageUtil.getAvailableMemorySize());
		String dir = StorageUtil.getOptimalFilesDir();
		assertEquals(game.get().getFilesDir().getAbsolutePath() + File.separator, dir);
		SharedPreferences prefs = game.get().getSharedPreferences("Game", Context.MODE_PRIVATE);
		assertEquals(dir, prefs.getString("filesDir", null));
		StorageUtil.clean();
		assertNull(prefs.getString("filesDir", null));
	}

	@Test
	public void aMountedCardWithMoreFreeSpaceIsChosen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(card, 1000, 800, 800);
		StorageUtil.clean();
		String dir = StorageUtil.getOptimalFilesDir();
		assertTrue(dir, dir.startsWith(card.getPath() + "/Android/data/com.dw.zgby"));
		// 800 free blocks of 4096 bytes give 800*4096/1024/1024 = 3.125, which integer division
		// cuts to 3 MB.
		assertEquals(800 * 4096 / 1024 / 1024, StorageUtil.getAvailableMemorySize());
	}
}

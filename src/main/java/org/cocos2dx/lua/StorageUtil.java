/*
 * Picks and remembers a writable directory for game files, comparing the app's internal files
 * directory with app directories on mounted external volumes. getOptimalFilesDir checks the static
 * cache first, then SharedPreferences, and only then probes storage. Probing keeps the candidate
 * with the most free megabytes and saves it under "filesDir". The static context must be set
 * before any method that reads preferences or probes storage. clean clears both caches so the next
 * call probes again.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class StorageUtil {
	/**
	 * Returned by getAvailableExternalMemorySize when external storage is not mounted.
	 */
	private static final int ERROR = -1;
	private static final String SDCARD = "sdcard";
	private static final StringBuffer errorBuffer = new StringBuffer();
	/**
	 * Must be assigned before getOptimalFilesDir, clean or getPreferences; those methods
	 * dereference it.
	 */
	public static Context context = null;
	/**
	 * null means not yet resolved; "" means probing found no candidate.
	 */
	private static String filesDir = null;
	private static final String FILES_DIR = "filesDir";

	protected static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	// ensure a trailing separator
	private static String fixPath(String path) {
		if (!path.endsWith(File.separator)) {
			path += File.separatorChar;
		}
		return path;
	}

	protected static int getAvailableInternalMemorySize() {
		return calculateAvailableMemorySize(android.os.Environment
				.getDataDirectory().getPath());
	}

	protected static long getTotalInternalMemorySize() {
		File path = android.os.Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	// available size, in bytes
	protected static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = android.os.Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return ERROR;
		}
	}

	/**
	 * Returns the free megabytes of the external storage directory, computed the same way as the
	 * internal free space.
	 */
	protected static float getTotalExternalMemorySize() {
		return calculateAvailableMemorySize(android.os.Environment
				.getExternalStorageDirectory().getPath());
	}

	/**
	 * Returns free space in whole megabytes, truncated; for example, 2,000,000 free blocks of 4096
	 * bytes are 8,192,000,000 bytes, which gives 7812. A path that is missing or not a directory
	 * gives 0.
	 */
	private static int calculateAvailableMemorySize(String pathStr) {
		int size = 0;
		File path = new File(pathStr);
		if (path.exists() && path.isDirectory()) {
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			size = (int) (availableBlocks * blockSize / 1024 / 1024);
		} else {
			Log.i(StorageUtil.class.getName(), "can't not analyse the path: "
					+ pathStr);
		}
		return size;
	}

	private static class StorageInfo {
		public String path;
		public float size; // in Ms
	}

	/**
	 * Counts a directory as usable only if a test file can be created, written, read back
	 * unchanged as UTF-8 and deleted; any IOException gives false.
	 */
	private static boolean validateSDCard(String path) {
		boolean result = false;
		File sd_path = new File(path + "test.txt");
		try {
			if (!sd_path.exists()) {
				sd_path.getParentFile().mkdirs();
				sd_path.createNewFile();
			}
			String test = "This a test!这是一个测试！";
			byte[] testBytes = test.getBytes();
			String result1;
			try (FileOutputStream fos = new FileOutputStream(sd_path);
					FileInputStream fis = new FileInputStream(sd_path)) {
				fos.write(testBytes);
				// The read buffer is sized from available(), so the comparison fails if the
				// written bytes are not all readable at once.
				int len = fis.available();
				byte[] temp = new byte[len];
				fis.read(temp);
				result1 = EncodingUtils.getString(temp, "UTF-8");
			}
			if (test.equals(result1)) {
				sd_path.delete();
				if (!sd_path.exists()) {
					result = true;
				}
			}

		} catch (IOException e) {
		}
		return result;
	}

	private static void addExternalStorage(List<StorageInfo> list, Context cxt) {
		if (!externalMemoryAvailable()) {
			Log.i(StorageUtil.class.getName(),
					"the external storage is not available!");
			return;
		}
		File parent = null;
		File[] files = null;

		parent = android.os.Environment.getExternalStorageDirectory()
				.getParentFile();
		// Keeps only siblings of the external storage directory whose names contain "sdcard",
		// ignoring case.
		files = parent.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName()
						.toLowerCase(Locale.getDefault()).indexOf(SDCARD) != -1;
			}
		});

		// With no matching sibling, the primary external storage directory is the only candidate.
		if (files == null || files.length == 0) {
			File f = android.os.Environment.getExternalStorageDirectory();
			if (f == null) {
				Log.i(StorageUtil.class.getName(), "no sdcard");
				return;
			}
			files = new File[] { f };
		}

		String sdcardPath = null;
		if (cxt.getExternalFilesDir(null) != null) {
			sdcardPath = cxt.getExternalFilesDir(null).getAbsolutePath();
			// Strips the volume prefix to keep the app-relative part; for example, parent
			// "/storage" and "/storage/sdcard0/Android/data/pkg/files" give
			// "/Android/data/pkg/files".
			sdcardPath = sdcardPath.substring(sdcardPath
					.toLowerCase(Locale.getDefault()).indexOf(File.separatorChar,
							parent.getAbsolutePath().length() + 2));
		} else {
			sdcardPath = "/Android/data/" + cxt.getPackageName() + "/files";
		}
		for (int i = 0; i < files.length; i++) {
			StorageInfo si = new StorageInfo();
			File sc = files[i];
			si.path = fixPath(sc.getAbsolutePath() + sdcardPath);
			si.size = calculateAvailableMemorySize(sc.getAbsolutePath());
			// A volume is kept only if the test file round-trips and it reports at least 1 MB
			// free.
			if (validateSDCard(si.path) && si.size > 0) {
				list.add(si);
			}
		}
	}

	/**
	 * The internal files directory is always added, without the write test.
	 */
	private static void addInternalStorage(List<StorageInfo> list, Context cxt) {
		StorageInfo si = new StorageInfo();
		si.path = fixPath(cxt.getFilesDir().getAbsolutePath());
		si.size = getAvailableInternalMemorySize();
		list.add(si);
	}

	/**
	 * Clears the memory cache and the saved preference, so the next getOptimalFilesDir probes
	 * storage again.
	 */
	public static void clean() {
		filesDir = null;
		SharedPreferences.Editor e = getPreferences().edit();
		e.remove(FILES_DIR);
		e.commit();
	}

	public static int getAvailableMemorySize() {
		if (filesDir == null || filesDir == "") {
			return 0;
		} else {
			return calculateAvailableMemorySize(filesDir);
		}
	}

	public static String getOptimalFilesDir() {
		if (filesDir != null) {
			return filesDir;
		}

		SharedPreferences sp = getPreferences();
		filesDir = sp.getString(FILES_DIR, null);
		if (filesDir != null) {
			return filesDir;
		}
		List<StorageInfo> list = new ArrayList<StorageInfo>();
		addInternalStorage(list, context);
		addExternalStorage(list, context);
		StorageInfo info[] = new StorageInfo[list.size()];
		list.toArray(info);
		// ascending by free space; the last one has the most
		Arrays.sort(info, new Comparator<StorageInfo>() {
			public int compare(StorageInfo arg0, StorageInfo arg1) {
				float diff = (arg0.size - arg1.size);
				return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
			}
		});
		if (info.length > 0) {
			// After the ascending sort, the last entry wins; for example, internal at 500 MB and
			// external at 2000 MB selects the external path, which is created and saved.
			filesDir = info[info.length - 1].path;
			new File(filesDir).mkdirs();
			SharedPreferences.Editor e = sp.edit();
			e.putString(FILES_DIR, filesDir);
			e.commit();
		} else {
			filesDir = "";
		}

		if (errorBuffer.length() > 0) {
			errorBuffer.append("correct path: " + filesDir + "\n");
		}

		return filesDir;
	}

	/**
	 * All saved values use the private "Game" preferences file.
	 */
	public static SharedPreferences getPreferences() {
		return context.getSharedPreferences("Game", Context.MODE_PRIVATE);
	}
}

package cn.taldeno.core.util;

import java.io.File;
import java.util.Locale;

public class FileUtil {

	/**
	 * Total bytes of the file, or of every file under the directory; 0 when it doesn't exist.
	 */
	public static long getDirSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	/**
	 * A byte count as text: "0 B", "512 B", "1.5 KB", "2.0 MB", "1.2 GB".
	 */
	public static String convertFileSize(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		if (size >= gb) {
			return String.format(Locale.US, "%.1f GB", (double) size / gb);
		} else if (size >= mb) {
			return String.format(Locale.US, "%.1f MB", (double) size / mb);
		} else if (size >= kb) {
			return String.format(Locale.US, "%.1f KB", (double) size / kb);
		}
		return size + " B";
	}

	/**
	 * Deletes the directory with everything under it (or the single file). True when it is gone.
	 */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}
}

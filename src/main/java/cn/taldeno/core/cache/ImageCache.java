package cn.taldeno.core.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.FileUtil;

/**
 * The image cache on disk: one PNG file per key in its folder.
 */
public class ImageCache {

	private final File dir;

	public ImageCache(File dir) {
		this.dir = dir;
	}

	/** The bitmap stored under key, or null when there is none. */
	public Bitmap getCachedBitMap(String key) {
		File file = new File(dir, key);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void putCacheBitmap(String key, Bitmap bitmap) {
		dir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(new File(dir, key));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			CorePreferences.ERROR("cannot cache image " + key, e);
		}
	}

	/** Removes every cached image. */
	public void clear() {
		FileUtil.deleteDir(dir);
	}
}

package cn.taldeno.core.sop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image helpers for the share thumbnails.
 */
public class Util {

	/** The bitmap as PNG bytes; recycles it when needRecycle. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * Reads an image from the stream (and closes it) and returns it as JPEG of at most maxKb
	 * kilobytes: the quality drops step by step, then the image is halved until it fits.
	 */
	public static byte[] compressInputStreamToByte(InputStream in, int maxKb) throws IOException {
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bmp == null) {
			throw new IOException("not an image");
		}
		int quality = 100;
		while (true) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			if (out.size() <= maxKb * 1024 || (quality <= 10 && bmp.getWidth() <= 1)) {
				bmp.recycle();
				return out.toByteArray();
			}
			if (quality > 10) {
				quality -= 10;
			} else {
				Bitmap half = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 2), Math.max(1, bmp.getHeight() / 2), true);
				bmp.recycle();
				bmp = half;
			}
		}
	}
}

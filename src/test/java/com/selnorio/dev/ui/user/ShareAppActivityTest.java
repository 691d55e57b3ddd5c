/*
 * Opens ShareAppActivity, takes the bitmap shown in iv_qrcode, and decodes it with ZXing's
 * QRCodeReader. The text must be the download link carrying the device, version and city
 * parameters. The same bitmap must also be in the app's disk cache, keyed by the MD5 of that text.
 */
package com.selnorio.dev.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.taldeno.core.http.MD5Util;

import com.selnorio.dev.R;
import com.selnorio.dev.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ShareAppActivityTest {

	@Test
	public void qrCodeDecodesToTheDownloadLink() throws Exception {
		ShareAppActivity a = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] px = new int[w * h];
		// getPixels fills px row by row with a stride of w, the ARGB layout that
		// RGBLuminanceSource(w, h, px) expects.
		qr.getPixels(px, 0, w, 0, 0, w, h);
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))))
				.getText();
		assertTrue(text, text.startsWith("http://www.house-app.example/index.php?m=touch&c=download&a=dev&deviceid="));
		assertTrue(text, text.contains("&v=") && text.contains("&city="));
		// The cache key is the MD5 of the decoded link, so a change in the link changes the key as
		// well.
		assertTrue(TestSupport.app().getDiskCache().getCachedBitMap(MD5Util.GetMD5Code(text)) != null);
	}
}

/*
 * Saves a Photo as a JPEG in the DCIM/Camera folder on external storage while an indeterminate
 * progress dialog is shown. doInBackground first looks for a cached copy named after the photo
 * plus ".jpg" under the filename directory and writes it out with storeInSD. If there is no cached
 * copy, getItemPic downloads it from the photo URL and stores it the same way. After a successful
 * write, scanPhoto broadcasts the file to the media scanner, and a non-null bitmap tells
 * onPostExecute which toast to show.
 */
package com.selnorio.dev.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import cn.taldeno.core.constant.CorePreferences;

import com.selnorio.dev.model.Photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 图片保存
 * 
 */
public class SaveImageAsync extends AsyncTask<Photo, Void, Bitmap> {

	private ProgressDialog myDialog;
	private Context context;
	private String albumPath;
	private String filename;
	private Photo photoItem;

	public SaveImageAsync(Context context, String filename) {
		this.context = context;
		this.filename = filename;
		this.albumPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/DCIM/Camera";
		CorePreferences.DEBUG("Album Path: " + albumPath);
	}

	@Override
	protected void onPreExecute() {
		myDialog = ProgressDialog.show(context, "保存图片", "正在保存图片中，请稍等...", true);
	}

	@Override
	protected Bitmap doInBackground(Photo... params) {
		// 初始化页面数据
		photoItem = params[0];
		CorePreferences.DEBUG(photoItem.getP_name() + ", "
				+ photoItem.getP_url());
		Bitmap pic = getBitmap();
		// 如果没有事先下载好相关图片，则进行下载
		if (pic == null) {
			// getItemPic stores the download itself and returns null if decoding or saving fails.
			pic = getItemPic(photoItem.getP_url());
		} else if (storeInSD(pic)) {
			scanPhoto(context, new File(albumPath, photoItem.getP_name()));
		} else {
			// A cached bitmap that can't be written is reported as a failure.
			pic = null;
		}
		return pic;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			myDialog.dismiss();
			Toast.makeText(context, "图片保存成功", Toast.LENGTH_LONG).show();
		} else {
			myDialog.dismiss();
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 得到url所对应的图片
	 * 
	 * @param url
	 *            图片的url
	 * @return Bitmap 图片
	 */
	private Bitmap getItemPic(String url) {
		URL picUrl = null;
		URLConnection conn = null;
		InputStream in = null;
		Bitmap pic = null;
		try {
			picUrl = new URL(url);
			conn = picUrl.openConnection();
			// Connecting gives up after 3000 ms; no read timeout is set here.
			conn.setConnectTimeout(3000);
			conn.connect();
			in = conn.getInputStream();
			pic = BitmapFactory.decodeStream(in);
			// 无法解码时不保存
			if (pic != null) {
				File imageFile = new File(albumPath, photoItem.getP_name());
				// storeInSD refuses a name such as "../x", which resolves outside the album
				// directory, and fails on a file that can't be written; the result then becomes null.
				// 将图片保存至SD卡中
				if (storeInSD(pic)) {
					// 如果图片保存成功，在相册视图中显示
					scanPhoto(context, imageFile);
				} else {
					pic = null;
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether or not saving succeeded; a URL or IO failure leaves pic
			// null.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return pic;
	}

	/**
	 * 将图片对象保存至SD卡
	 * 
	 * @param pic
	 *            图片对象
	 * @return whether the file was written
	 */
	private boolean storeInSD(Bitmap pic) {
		File pathFile = new File(albumPath);
		if (!pathFile.exists()) {
			pathFile.mkdir();
		}
		File imageFile = new File(pathFile, photoItem.getP_name());
		// The check runs on canonical paths before createNewFile, so nothing is created for a
		// rejected name.
		if (!isInsideDir(pathFile, imageFile)) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			imageFile.createNewFile();
			CorePreferences.DEBUG(imageFile.getPath());
			fos = new FileOutputStream(imageFile);
			// Writes JPEG at quality 50; the compress flag decides the result, and any exception
			// falls through to false.
			boolean written = pic.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			return written;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 让后影响系统相册
	 * 
	 * @param context
	 *            当前的上下文
	 * @param f
	 *            图片的File
	 */
	private static void scanPhoto(Context context, File f) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	// 根据当前图片名称得到，在SD卡中的图片相关内容
	private Bitmap getBitmap() {
		// The cached copy lives under filename with a ".jpg" suffix, while storeInSD writes the
		// bare photo name into the album.
		File imageFile = new File(filename, photoItem.getP_name() + ".jpg");
		Bitmap bmp = null;
		if (!isInsideDir(new File(filename, ""), imageFile)) {
			return bmp;
		}
		// A missing file or a failed read leaves bmp null, which sends doInBackground to the
		// download path.
		if (imageFile.exists()) {
			try (FileInputStream in = new FileInputStream(imageFile)) {
				bmp = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}

	// 判断文件是否位于指定目录之内
	private static boolean isInsideDir(File dir, File f) {
		try {
			String base = dir.getCanonicalPath();
			// Adding the separator stops a sibling such as /a/bc/x.jpg from passing as inside
			// /a/b, whose base becomes /a/b/.
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			// Canonical paths resolve "..", so /a/b/../c/x.jpg becomes /a/c/x.jpg and fails; an IO
			// error also counts as outside.
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

}

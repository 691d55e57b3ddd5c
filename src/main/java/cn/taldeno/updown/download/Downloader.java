/*
 * Fetches a URL with HttpURLConnection on a new thread per call. It reports through the listener
 * on the main looper: onComplete when no error was caught, onError otherwise. The Handler is bound
 * to the main looper rather than the caller's, so download may be called from any thread.
 */
package cn.taldeno.updown.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file on a worker thread and reports the result on the main thread.
 */
public class Downloader {

	public interface DownloadCompleteListener {
		void onComplete(DFile f);

		void onError(DFile f);
	}

	public static void download(final String url, final File target,
			final DownloadCompleteListener listener) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread("download " + url) {

			@Override
			public void run() {
				Exception error = null;
				try {
					fetch(url, target);
				} catch (Exception e) {
					error = e;
					// On any failure the target is deleted, so a partly written file is not left
					// looking like a finished download.
					target.delete();
				}
				final DFile result = new DFile(url, target, error);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (result.getError() == null) {
							listener.onComplete(result);
						} else {
							listener.onError(result);
						}
					}
				});
			}
		}.start();
	}

	private static void fetch(String url, File target) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts are in milliseconds: 15 s to connect, and 30 s for each read to block.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			int code = conn.getResponseCode();
			// Any code outside 200 to 299, such as 404 or 304, counts as a failure.
			// HttpURLConnection follows same-protocol redirects itself, so only the final code
			// arrives here.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			File dir = target.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			// FileOutputStream truncates an existing file, so a repeat download overwrites the
			// target.
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}

package cn.taldeno.updown.download;

import java.io.File;

/**
 * One download: where it came from, where it went, and what went wrong (null when it worked).
 */
public class DFile {

	private final String url;
	private final File file;
	private final Exception error;

	public DFile(String url, File file, Exception error) {
		this.url = url;
		this.file = file;
		this.error = error;
	}

	public String getUrl() {
		return url;
	}

	public File getFile() {
		return file;
	}

	public Exception getError() {
		return error;
	}
}

package cn.taldeno.core.http.exception;

/**
 * The request failed: an HTTP error status or an I/O failure.
 */
@SuppressWarnings("serial")
public class HtppApiException extends Exception {

	public HtppApiException(String message) {
		super(message);
	}

	public HtppApiException(Exception cause) {
		super(cause);
	}
}

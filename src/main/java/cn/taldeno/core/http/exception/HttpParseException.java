package cn.taldeno.core.http.exception;

/**
 * The answer could not be read into the expected object.
 */
@SuppressWarnings("serial")
public class HttpParseException extends Exception {

	public HttpParseException(Exception cause) {
		super(cause);
	}
}

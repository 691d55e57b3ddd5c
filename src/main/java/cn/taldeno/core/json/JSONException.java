package cn.taldeno.core.json;

/**
 * JSON text that can't be read, or a value missing or of the wrong type.
 */
@SuppressWarnings("serial")
public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}

package cn.taldeno.core.http.exception;

/**
 * The device has no network connection.
 */
@SuppressWarnings("serial")
public class NetworkUnavailableException extends Exception {
}

/*
 * Stand-in for the xtom.frame library (no registry serves it): thrown where a server answer
 * cannot be parsed.
 */
package xtom.frame.exception;

public class DataParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataParseException(Throwable cause) {
		super(cause);
	}

	public DataParseException(String message) {
		super(message);
	}
}

package com.teltelix.persistence.exception;

/**
 * <p>Thrown when a factory cannot set up the object it has to provide.
 * Unchecked, like the other setup failures.</p>
 */
public class InitializationException extends RuntimeException {

	public InitializationException(String msg) { super(msg); }
	public InitializationException(String msg, Throwable cause) { super(msg, cause); }
	
}

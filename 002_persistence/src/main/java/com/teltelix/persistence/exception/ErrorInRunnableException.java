package com.teltelix.persistence.exception;

import java.lang.reflect.InvocationTargetException;

/**
 * <p>Thrown by TransactionContextRunner implementations if an exception occurs
 * in the Runnable object.</p>
 */
public class ErrorInRunnableException extends InvocationTargetException {

	/**
	 * Leaves no target, so getCause returns null; TransactionFilter then logs this exception
	 * itself.
	 */
	@Deprecated
	public ErrorInRunnableException() {}
	public ErrorInRunnableException(Throwable cause) { super(cause); }
	public ErrorInRunnableException(String msg, Throwable cause) { super(cause, msg); }
	
}

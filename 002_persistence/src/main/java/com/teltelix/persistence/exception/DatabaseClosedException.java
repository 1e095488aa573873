package com.teltelix.persistence.exception;

/**
 * <p>Thrown when functionality is accessed that needs an opened Database
 * when the Database has been closed.</p>
 */
public class DatabaseClosedException extends IllegalStateException {

	/**
	 * Unchecked, so callers need not declare it. The cause-taking forms attach the cause with
	 * initCause.
	 */
	public DatabaseClosedException() {}
	public DatabaseClosedException(String msg) { super(msg); }
	public DatabaseClosedException(String msg, Throwable cause) { super(msg); initCause(cause); }
	public DatabaseClosedException(Throwable cause) { initCause(cause); }
	
}

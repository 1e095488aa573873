package com.teltelix.persistence.exception;

/**
 * <p>Thrown when a persistence operation fails. Checked, so callers must
 * declare or handle it.</p>
 */
public class PersistenceException extends Exception {

	public PersistenceException(String msg) { super(msg); }
	public PersistenceException(Throwable cause) { super(cause); }
	public PersistenceException(String msg, Throwable cause) { super(msg, cause); }
	
}

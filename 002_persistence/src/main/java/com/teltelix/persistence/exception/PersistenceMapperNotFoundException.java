package com.teltelix.persistence.exception;

import java.util.NoSuchElementException;

/**
 * <p>Thrown by PersistenceMapperFactory when the PersistenceMapper to 
 * be returned cannot be provided.</p>
 */
public class PersistenceMapperNotFoundException extends NoSuchElementException {

	/**
	 * Unchecked, so callers need not declare it. The cause-taking constructors attach the cause
	 * with initCause after construction.
	 */
	public PersistenceMapperNotFoundException() {}
	public PersistenceMapperNotFoundException(String msg) { super(msg); }
	public PersistenceMapperNotFoundException(String msg, Throwable cause) { super(msg); initCause(cause); }
	public PersistenceMapperNotFoundException(Throwable cause) { initCause(cause); }
	
}

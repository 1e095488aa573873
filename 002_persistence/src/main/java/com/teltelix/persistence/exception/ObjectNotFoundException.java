package com.teltelix.persistence.exception;

/**
 * <p>Thrown when a requested object does not exist in the Database.</p>
 */
public class ObjectNotFoundException extends PersistenceException {

	public ObjectNotFoundException(String msg) { super(msg); }
	public ObjectNotFoundException(Throwable cause) { super(cause); }
	
}

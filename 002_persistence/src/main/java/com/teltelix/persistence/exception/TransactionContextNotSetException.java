package com.teltelix.persistence.exception;

/**
 * <p>Thrown when methods from TransactionContext that require a Transaction to
 * be present are called while no Transaction is present.</p>
 */
public class TransactionContextNotSetException extends IllegalStateException {

	/**
	 * Unchecked, so TransactionContext methods can throw it without declaring it. Causes are
	 * attached through initCause.
	 */
	public TransactionContextNotSetException() {}
	public TransactionContextNotSetException(String msg) { super(msg); }
	public TransactionContextNotSetException(String msg, Throwable cause) { super(msg); initCause(cause); }
	public TransactionContextNotSetException(Throwable cause) { initCause(cause); }
	
}

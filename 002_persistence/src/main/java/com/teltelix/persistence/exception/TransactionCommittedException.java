package com.teltelix.persistence.exception;

/**
 * <p>Thrown when an action is performed that requires an uncommitted Transaction
 * when the Transaction has already been committed.</p>
 */
public class TransactionCommittedException extends IllegalStateException {

	/**
	 * Also thrown after a rollback, because HibernateTransaction marks both outcomes as committed.
	 */
	public TransactionCommittedException() {}
	public TransactionCommittedException(String msg) { super(msg); }
	public TransactionCommittedException(String msg, Throwable cause) { super(msg); initCause(cause); }
	public TransactionCommittedException(Throwable cause) { initCause(cause); }
	
}

package com.teltelix.persistence.database;

import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.transaction.Transaction;

/**
 * <p>Represents an abstract database.</p>
 */
public interface Database {

	/**
	 * <p>Closes this Database and associated resources.</p>
	 */
	public void close() throws PersistenceException;
	
	/**
	 * <p>Opens a new Transaction with this Database.</p>
	 */
	public Transaction openTransaction() throws PersistenceException;
	
	/**
	 * <p>Returns whether this Database has been closed.</p>
	 */
	public boolean isClosed() throws PersistenceException;
	
}

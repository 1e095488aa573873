package com.teltelix.persistence.transaction;

import com.teltelix.persistence.exception.PersistenceException;

/**
 * <p>Provides the Transaction that persistence mappers work with.</p>
 */
public interface TransactionFactory {

	public Transaction getTransaction() throws PersistenceException;
	
}

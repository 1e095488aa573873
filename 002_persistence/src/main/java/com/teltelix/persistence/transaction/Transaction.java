package com.teltelix.persistence.transaction;

import com.teltelix.persistence.exception.PersistenceException;

import java.io.Serializable;

/**
 * <p>Represents a transaction with a Database. Once committed or rolled back
 * it cannot be used again.</p>
 */
public interface Transaction {

	public <T> T load(Class<T> clazz, Serializable id) throws PersistenceException;
	
	public <T> Serializable create(T o) throws PersistenceException;
	
	public <T> void delete(T o) throws PersistenceException;
	
	public <T> boolean isPersistent(T o) throws PersistenceException;
	
	public void commit() throws PersistenceException;
	
	public void rollback() throws PersistenceException;
	
	public boolean isCommitted();
	
}

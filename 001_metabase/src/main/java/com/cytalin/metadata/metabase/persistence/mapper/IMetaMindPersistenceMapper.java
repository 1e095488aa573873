package com.cytalin.metadata.metabase.persistence.mapper;

import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.mapper.PersistenceMapper;

import java.util.Set;

public interface IMetaMindPersistenceMapper<T> extends PersistenceMapper<T> {

	/**
	 * Load all existing T.
	 * 
	 * @return A set with all T.
	 * @throws PersistenceException
	 */
	public Set<T> findAll() throws PersistenceException;
}

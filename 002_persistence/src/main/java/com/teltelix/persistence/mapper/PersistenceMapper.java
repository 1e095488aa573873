/*
 * Declares the operations a mapper offers on the stored objects of one class T, each one able to
 * fail with the checked PersistenceException.
 */
package com.teltelix.persistence.mapper;

import com.teltelix.persistence.exception.PersistenceException;

import java.io.Serializable;
import java.util.Set;

/**
 * <p>Loads, stores and deletes the objects of one class.</p>
 */
public interface PersistenceMapper<T> {

    public T load(Serializable id) throws PersistenceException;

    public Serializable create(T o) throws PersistenceException;

    public void delete(T o) throws PersistenceException;

    public boolean isPersistent(T o) throws PersistenceException;

    /**
     * Returns a Set, so callers get no order among the objects.
     */
    public Set<T> findAll() throws PersistenceException;

}

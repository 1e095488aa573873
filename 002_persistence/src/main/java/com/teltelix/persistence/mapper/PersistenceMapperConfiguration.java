package com.teltelix.persistence.mapper;

import com.teltelix.persistence.exception.PersistenceException;

/**
 * <p>Tells which PersistenceMapper class handles the objects of a class.</p>
 */
public interface PersistenceMapperConfiguration {

    /**
     * returns the persistence mapper class for objects of the specified class,
     * or null if none is configured.
     */
    public Class<?> getMapperForClass(Class<?> clazz) throws PersistenceException;

}

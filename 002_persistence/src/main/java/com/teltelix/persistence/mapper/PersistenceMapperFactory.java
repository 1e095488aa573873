package com.teltelix.persistence.mapper;

/**
 * <p>Provides the PersistenceMapper for a class of objects.</p>
 */
public interface PersistenceMapperFactory {

    public <T> PersistenceMapper<T> getMapper(Class<T> clazz);

}

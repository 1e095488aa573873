/*
 * Looks up persistence mappers through the PersistenceMapperFactory stored in the
 * ServiceRepository singleton, which must be registered under that class beforehand, as
 * SchemaCreator.main does. Callers cast the result to the entity's mapper interface.
 */
package com.cytalin.metadata.metabase.persistence.util;

import com.cytalin.metadata.metabase.application.repository.impl.ServiceRepository;
import com.teltelix.persistence.mapper.PersistenceMapper;
import com.teltelix.persistence.mapper.PersistenceMapperFactory;

public final class Persistence {

    private Persistence() {
    }

    public static final <T> PersistenceMapper<T> getMapper(Class<T> clazz) {
        ServiceRepository locator = ServiceRepository.getInstance();
        PersistenceMapperFactory factory = (PersistenceMapperFactory) locator.get(PersistenceMapperFactory.class);
        return factory.getMapper(clazz);
    }
}

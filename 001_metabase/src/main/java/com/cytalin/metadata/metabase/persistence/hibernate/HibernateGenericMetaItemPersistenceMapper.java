/*
 * Binds the base Hibernate mapper to GenericMetaItem; it adds no queries of its own, so findAll
 * loads every item through the transaction's session.
 */
package com.cytalin.metadata.metabase.persistence.hibernate;

import com.cytalin.metadata.metabase.domain.impl.GenericMetaItem;
import com.cytalin.metadata.metabase.persistence.mapper.IGenericMetaItemPersistenceMapper;
import com.teltelix.persistence.transaction.Transaction;

public class HibernateGenericMetaItemPersistenceMapper extends AbstractPersistenceMapper<GenericMetaItem> implements IGenericMetaItemPersistenceMapper {

    public HibernateGenericMetaItemPersistenceMapper(Class<GenericMetaItem> clazz, Transaction transaction) {
        super(clazz, transaction);
    }

}

/*
 * Binds the base Hibernate mapper to GenericMetaKeyword; it adds no queries of its own, so findAll
 * loads every keyword through the transaction's session.
 */
package com.cytalin.metadata.metabase.persistence.hibernate;

import com.cytalin.metadata.metabase.domain.impl.GenericMetaKeyword;
import com.cytalin.metadata.metabase.persistence.mapper.IGenericMetaKeywordPersistenceMapper;
import com.teltelix.persistence.transaction.Transaction;

public class HibernateGenericMetaKeywordPersistenceMapper extends AbstractPersistenceMapper<GenericMetaKeyword> implements IGenericMetaKeywordPersistenceMapper {

    public HibernateGenericMetaKeywordPersistenceMapper(Class<GenericMetaKeyword> clazz, Transaction transaction) {
        super(clazz, transaction);
    }
}

/*
 * Base class for the Hibernate mappers in this package; it passes the entity class and transaction
 * to TransactionPersistenceMapper and implements findAll through HibernateHelper.
 */
package com.cytalin.metadata.metabase.persistence.hibernate;

import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.hibernate.HibernateTransaction;
import com.teltelix.persistence.mapper.TransactionPersistenceMapper;
import com.teltelix.persistence.transaction.Transaction;

import java.util.Set;

abstract class AbstractPersistenceMapper<T> extends TransactionPersistenceMapper<T> {

    public AbstractPersistenceMapper(Class<T> clazz, Transaction tx) {
        super(clazz, tx);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<T> findAll() throws PersistenceException {
        // The mapper's transaction must be a HibernateTransaction, or the cast fails; the result
        // is a set, so rows whose entities are equal appear once.
        return HibernateHelper.findAll((HibernateTransaction)getTransaction(), getClazz());
    }

}

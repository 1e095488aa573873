package com.teltelix.persistence.mapper;

import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.transaction.Transaction;

import java.io.Serializable;

/**
 *
 * persistence mapper which relies on a reference to a transaction object
 */
public abstract class TransactionPersistenceMapper<T> implements PersistenceMapper<T> {


    /** the transaction used by this mapper */
    private Transaction transaction;

    /** the class this mapper is working with */
    private Class<T> clazz;


    /**
     * subclasses must keep a public constructor taking exactly (Class, Transaction), because the
     * factory finds it by reflection with getConstructor. A constructor with other parameter
     * types, or one that is not public, makes mapper creation fail.
     */
    public TransactionPersistenceMapper(Class<T> clazz, Transaction transaction) {
        this.clazz = clazz;
        this.transaction = transaction;
    }


    public T load(Serializable id) throws PersistenceException {
        // the class passed at construction is used for every load, so one mapper instance serves a
        // single object class.
        return transaction.load(clazz, id);
    }


    public Serializable create(T o) throws PersistenceException {
        return transaction.create(o);
    }


    public void delete(T o) throws PersistenceException {
        transaction.delete(o);
    }


    public boolean isPersistent(T o) throws PersistenceException {
        return transaction.isPersistent(o);
    }


    protected Transaction getTransaction() {
        return transaction;
    }


    protected Class<T> getClazz() {
        return clazz;
    }

}

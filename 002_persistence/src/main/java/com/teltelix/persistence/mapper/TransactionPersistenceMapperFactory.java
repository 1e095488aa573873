package com.teltelix.persistence.mapper;

import com.teltelix.persistence.exception.InitializationException;
import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.transaction.Transaction;
import com.teltelix.persistence.transaction.TransactionFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 *
 * factory for transaction persistence mappers
 */
public class TransactionPersistenceMapperFactory implements PersistenceMapperFactory {

    /** persistence mapper configuration used to instantiate the mappers */
    private PersistenceMapperConfiguration configuration;

    /** the transaction factory used to get a transaction. this transaction factory is used
     * by all mappers created with this factory!
     */
    private TransactionFactory transactionFactory;


    /**
     * Constructor
     *
     * @param configuration the persistence mapper configuration
     * @param transactionFactory the transaction factory used to get a transaction. this
     * transaction factory is used by all mappers created with this factory!
     */
    public TransactionPersistenceMapperFactory(PersistenceMapperConfiguration configuration, TransactionFactory transactionFactory) {
        this.configuration = configuration;
        this.transactionFactory = transactionFactory;
    }


    /**
     * each call creates a new mapper instance and asks the transaction factory for a transaction
     * again; nothing is cached here.
     */
    @SuppressWarnings("unchecked")
    public <T> PersistenceMapper<T> getMapper(Class<T> clazz) {
        // get mapper class for object class 'clazz'
        Class mapperClass = null;
        try {
            mapperClass = configuration.getMapperForClass(clazz);
        } catch (PersistenceException e) {
            throw new InitializationException("couldn't get persistence mapper class for objects class " + clazz.getName(), e);
        }
        // a null answer from the configuration is treated like a failed lookup, so callers never
        // get a null mapper.
        if (mapperClass == null) {
            throw new InitializationException("couldn't get persistence mapper class for objects class " + clazz.getName());
        }

        // check if mapper class is a sub class of TransactionPersistenceMapper
        if (!TransactionPersistenceMapper.class.isAssignableFrom(mapperClass)) {
            throw new InitializationException("class " + mapperClass.getName() + " is not a TransactionPersistenceMapper");
        }

        // get constructor for persistence mapper class
        Constructor constructor = null;
        try {
            // getConstructor only matches public constructors whose parameter types are exactly
            // Class and Transaction; subtypes of these in the signature do not match.
            constructor = mapperClass.getConstructor(new Class<?>[] { Class.class, Transaction.class });
        } catch (SecurityException e) {
            throw new InitializationException("cannot access constructor of class " + mapperClass.getName(), e);
        } catch (NoSuchMethodException e) {
            throw new InitializationException("required constructor not found in class " + mapperClass.getName(), e);
        }
        if (constructor == null) {
            throw new InitializationException("required constructor not found in class " + mapperClass.getName());
        }

        // get transaction
        Transaction transaction = null;
        try {
            // the transaction is requested only after the mapper class and constructor passed
            // their checks, so a misconfigured mapper class fails without asking the factory for a
            // transaction.
            transaction = transactionFactory.getTransaction();
        } catch (PersistenceException e) {
            throw new InitializationException("couldn't get a transaction", e);
        }
        if (transaction == null) {
            throw new InitializationException("couldn't get a transaction (unknown reason)");
        }

        // create persistence mapper instance
        PersistenceMapper<T> persistenceMapper = null;
        try {
            // the cast is unchecked: the subclass check above guarantees a PersistenceMapper, but
            // nothing verifies that the mapper's type parameter matches clazz.
            persistenceMapper = (PersistenceMapper<T>) constructor.newInstance(clazz, transaction);
        } catch (IllegalArgumentException e) {
            throw new InitializationException("error while invoking constructor of class " + mapperClass.getName(), e);
        } catch (InstantiationException e) {
            throw new InitializationException("error while invoking constructor of class " + mapperClass.getName(), e);
        } catch (IllegalAccessException e) {
            throw new InitializationException("cannot access constructor of class " + mapperClass.getName(), e);
        } catch (InvocationTargetException e) {
            // this wraps an exception thrown by the mapper constructor itself; the thrown cause is
            // kept as the cause of the InitializationException.
            throw new InitializationException("error while invoking constructor of class " + mapperClass.getName(), e);
        }

        return persistenceMapper;
    }
}

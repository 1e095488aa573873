package com.teltelix.persistence.transaction;

import com.teltelix.persistence.exception.TransactionContextAlreadySetException;
import com.teltelix.persistence.exception.TransactionContextNotSetException;
import com.teltelix.persistence.mapper.PersistenceMapper;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * a transaction context object defines an environment for persistence related
 * operations. it consists of:<br>
 * <ul>
 *    <li>a transaction object which is used inside this context</li>
 *    <li>a list of persistence mappers, which are instantiated inside this context</li>
 * </ul>
 * 
 * an associated context can only be used inside the same thread.<br/>
 * within the same thread, the context must not been changed during it's usage. The only exception is, if it's
 * released (and closed).
 *
 */
public class TransactionContext {

    /** associated transaction contexts to thread instances */
    private static final ThreadLocal<TransactionContext> currentContext = new ThreadLocal<TransactionContext>();

    /** the transaction used within this context */
    private Transaction transaction;

    /** map from class object to persistence mappers */
    private Map<Class<?>, PersistenceMapper<?>> persistenceMappers = new HashMap<Class<?>, PersistenceMapper<?>>();

    /** contains arbitrary attributes assigned with this object */
    private Map<String, Object> attributes = new HashMap<String, Object>();


    /**
     * Constructor
     *
     * @param transaction the transaction being active within this transaction context
     */
    public TransactionContext(Transaction transaction) {
        // a non-null transaction is an invariant of every context, so getTransaction never returns
        // null.
        if (transaction == null) {
            throw new IllegalArgumentException("no transaction specified");
        }
        this.transaction = transaction;
    }


    /**
     * returns a transaction context associated with the current thread
     * 
     * @throws TransactionContextNotSetException if there is no context associated with the
     * calling thread
     */
    public static TransactionContext getCurrentContext() {
        // the ThreadLocal gives each thread only its own context; a newly started thread sees none
        // until it sets one.
        TransactionContext transactionContext = currentContext.get();
        if (transactionContext == null) {
            throw new TransactionContextNotSetException("no transaction context associated with current thread");
        }
        return transactionContext;
    }


    /**
     * sets a transaction context associated with the current thread
     * 
     * @throws TransactionContextAlreadySetException there is already a context associated with the
     * calling thread. the context has to be cleared first using clearCurrentContext().
     */
    public static void setCurrentContext(TransactionContext transactionContext) {
        if (transactionContext == null) {
            throw new IllegalArgumentException("no transaction context specified");
        }
        // an existing context is never silently replaced, even by the same instance; the caller
        // must clear it first.
        if (currentContext.get() != null) {
            throw new TransactionContextAlreadySetException("transaction context already associated with current thread");
        }
        currentContext.set(transactionContext);
    }


    /**
     * clears a transaction context associated with the current thread
     * 
     * @throws TransactionContextNotSetException there is no context associated with the
     * calling thread
     */
    public static void clearCurrentContext() {
        // clearing twice fails, so every clear must be paired with exactly one earlier set on the
        // same thread.
        if (currentContext.get() == null) {
            throw new TransactionContextNotSetException("no transaction context associated with current thread");
        }
        currentContext.set(null);
    }


    /**
     * returns the transaction being active within this transaction context
     */
    public Transaction getTransaction() {
        return transaction;
    }


    /**
     * returns the persistence mapper added for the specified class, or null
     * if there is none.
     */
    public <T> PersistenceMapper<T> getPersistenceMapper(Class<T> clazz) {
        // the maps are plain HashMaps without synchronization, matching the rule that a context is
        // used by one thread only. The cast holds because the map is only filled through
        // addPersistenceMapper, whose signature ties each mapper's type to its class key.
        PersistenceMapper<T> mapper = (PersistenceMapper<T>) persistenceMappers.get(clazz);
        return mapper;
    }


    /**
     * adds a persistence mapper to this context. calls to getPersistenceMapper()
     * with the specified class type will return the specified persistence mapper
     * object.
     */
    public <T> void addPersistenceMapper(Class<T> clazz, PersistenceMapper<T> persistenceMapper) {
        // a second mapper for the same class replaces the first. A null mapper is accepted and
        // then looks the same as a missing one to getPersistenceMapper.
        persistenceMappers.put(clazz, persistenceMapper);
    }


    /**
     * sets an attribute associated with this context
     */
    public void setAttribute(String attributeName, Object attributeValue) {
        // an existing value under the same name is replaced; a stored null cannot be told apart
        // from a missing attribute.
        attributes.put(attributeName, attributeValue);
    }


    /**
     * returns an attribute associated with this context
     */
    public <T> T getAttribute(String attributeName) {
        // T is inferred at the call site and not checked here, so a wrong type fails with a
        // ClassCastException in the caller.
        T result = (T) attributes.get(attributeName);
        return result;
    }
}

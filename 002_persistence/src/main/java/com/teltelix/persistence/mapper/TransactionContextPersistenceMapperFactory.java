package com.teltelix.persistence.mapper;

import com.teltelix.persistence.transaction.Transaction;
import com.teltelix.persistence.transaction.TransactionContext;
import com.teltelix.persistence.transaction.TransactionFactory;

/**
 *
 * factory for persistence mappers working with the transaction of the current
 * transaction context. the mappers are kept in that context, so one context
 * gets one mapper per class.
 */
public class TransactionContextPersistenceMapperFactory extends TransactionPersistenceMapperFactory {

    public TransactionContextPersistenceMapperFactory(PersistenceMapperConfiguration configuration) {
        super(configuration, new TransactionFactory() {
            public Transaction getTransaction() {
                return TransactionContext.getCurrentContext().getTransaction();
            }
        });
    }


    @Override
    public <T> PersistenceMapper<T> getMapper(Class<T> clazz) {
        TransactionContext context = TransactionContext.getCurrentContext();
        PersistenceMapper<T> mapper = context.getPersistenceMapper(clazz);
        if (mapper == null) {
            mapper = super.getMapper(clazz);
            context.addPersistenceMapper(clazz, mapper);
        }
        return mapper;
    }
}

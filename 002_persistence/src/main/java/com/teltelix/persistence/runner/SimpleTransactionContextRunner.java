package com.teltelix.persistence.runner;

import com.teltelix.persistence.database.DatabaseFactory;
import com.teltelix.persistence.exception.ErrorInRunnableException;
import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.transaction.Transaction;
import com.teltelix.persistence.transaction.TransactionContext;

/**
 *
 * runs a runnable in the current thread with a new transaction of the database
 * from DatabaseFactory. the transaction is committed when the runnable returns
 * and rolled back when it throws. the context is cleared in every case.
 */
public class SimpleTransactionContextRunner implements TransactionContextRunner {

    public void run(Runnable runnable) throws ErrorInRunnableException, PersistenceException {
        Transaction transaction = DatabaseFactory.getDatabase().openTransaction();
        TransactionContext.setCurrentContext(new TransactionContext(transaction));
        try {
            try {
                runnable.run();
            } catch (Throwable t) {
                transaction.rollback();
                throw new ErrorInRunnableException(t);
            }
            try {
                transaction.commit();
            } catch (PersistenceException e) {
                // commit leaves the transaction open when it fails
                transaction.rollback();
                throw e;
            }
        } finally {
            TransactionContext.clearCurrentContext();
        }
    }

}

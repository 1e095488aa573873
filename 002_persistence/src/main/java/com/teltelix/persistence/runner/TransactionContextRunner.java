package com.teltelix.persistence.runner;

import com.teltelix.persistence.exception.ErrorInRunnableException;
import com.teltelix.persistence.exception.PersistenceException;

/**
 *
 * runs a runnable inside a transaction context
 */
public interface TransactionContextRunner {

    /**
     * runs the runnable; an exception thrown by it leaves as the cause of an
     * ErrorInRunnableException.
     */
    public void run(Runnable runnable) throws ErrorInRunnableException, PersistenceException;

}

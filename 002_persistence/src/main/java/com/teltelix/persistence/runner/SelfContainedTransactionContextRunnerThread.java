/*
 * Runs a runnable through another runner on a separate thread and keeps whichever of that runner's
 * two checked exceptions occurred in a field, since Thread.run cannot throw them.
 */
package com.teltelix.persistence.runner;

import com.teltelix.persistence.exception.ErrorInRunnableException;
import com.teltelix.persistence.exception.PersistenceException;

/**
 *
 * child thread of SelfContainedTransactionContextRunner. it runs the runnable
 * through the inner runner and keeps what that threw for the parent thread.
 */
class SelfContainedTransactionContextRunnerThread extends Thread {

    private Runnable runnable;
    private TransactionContextRunner innerRunner;

    /**
     * At most one of these is set per run, and both stay null when the runner finishes normally;
     * unchecked exceptions are not caught and end the thread.
     */
    private ErrorInRunnableException errorInRunnableException;
    private PersistenceException persistenceException;


    SelfContainedTransactionContextRunnerThread(Runnable runnable, TransactionContextRunner innerRunner) {
        this.runnable = runnable;
        this.innerRunner = innerRunner;
    }


    @Override
    public void run() {
        try {
            innerRunner.run(runnable);
        } catch (ErrorInRunnableException e) {
            errorInRunnableException = e;
        } catch (PersistenceException e) {
            persistenceException = e;
        }
    }


    ErrorInRunnableException getErrorInRunnableException() {
        return errorInRunnableException;
    }


    PersistenceException getPersistenceException() {
        return persistenceException;
    }
}

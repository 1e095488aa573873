package com.teltelix.persistence.runner;

import com.teltelix.persistence.exception.ErrorInRunnableException;
import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.exception.TransactionContextNotSetException;
import com.teltelix.persistence.transaction.TransactionContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * executes a runnable with access to a transaction context. a transaction is
 * created, the runnable is executed and finally the transaction is released/committed.
 *
 * inside the runnable, the transaction is associated with the running thread and can be
 * accessed using TransactionContext.getCurrentContext().
 */
public class SelfContainedTransactionContextRunner implements TransactionContextRunner {

    /** the log */
    private static final Log log = LogFactory.getLog(SelfContainedTransactionContextRunner.class);


    /**
     * executes the specified runnable while the thread has a transaction context associated.
     *
     * if the current thread has already a transaction context associated, a child thread is
     * spawned and the runnable is run in this child thread. otherwise the runnable is executed
     * in the current thread. the thread priority of a spawned child thread is inherited from
     * the current thread.
     */
    public final void run(Runnable runnable) throws ErrorInRunnableException, PersistenceException {
        // checked before the inner runner is created, so a null runnable fails without creating a
        // runner.
        if (runnable == null) {
            throw new IllegalArgumentException("no runnable specified");
        }

        // get a transaction context runner
        TransactionContextRunner innerRunner = createTransactionContextRunner();
        if (innerRunner == null) {
            throw new PersistenceException("no transaction context runner returned");
        }

        // decide where the runnable must be executed
        if (isTransactionContextAssociatedWithCurrentThread()) {
            // a thread can hold only one context, since setCurrentContext rejects a second one.
            // The context lives in a plain ThreadLocal, so a new thread starts without one and the
            // inner runner can set its own there.
            runInChildThread(runnable, innerRunner);
        } else {
            runInCurrentThread(runnable, innerRunner);
        }
    }


    /**
     * returns true if the current thread has a transaction context associated with
     * it - false else
     */
    private boolean isTransactionContextAssociatedWithCurrentThread() {
        // getCurrentContext throws instead of returning null, so a missing context can only be
        // detected through the exception.
        boolean result = true;
        try {
            TransactionContext.getCurrentContext();
        } catch (TransactionContextNotSetException e) {
            result = false;
        }
        return result;
    }


    /**
     * run the runnable with the specified transaction context runner in a child thread.
     * may throw a persistence exception or an error in runnable exception if one occurs
     * inside the child thread
     */
    private void runInChildThread(Runnable runnable, TransactionContextRunner innerRunner) throws ErrorInRunnableException, PersistenceException {
        // create runner thread
        SelfContainedTransactionContextRunnerThread runnerThread =
            new SelfContainedTransactionContextRunnerThread(runnable, innerRunner);

        // set priority of child thread equal to priority of current thread
        runnerThread.setPriority(Thread.currentThread().getPriority());

        // start child thread
        runnerThread.start();

        // wait for thread to finish and check for errors
        boolean done = false;
        // the caller always blocks until the child thread has finished. Interrupts are logged and
        // the wait is repeated; catching InterruptedException leaves the interrupt flag cleared.
        while (!done) {
            try {
                runnerThread.join();
                done = true;
            } catch (InterruptedException e) {
                log.warn("got interrupted while waiting for transaction context runner, ignoring");
            }
        }

        // check if the child thread ran into an exception and re-throw
        ErrorInRunnableException errorInRunnableException = runnerThread.getErrorInRunnableException();
        // an error from the runnable takes precedence: if the child recorded both exceptions, only
        // this one reaches the caller.
        if (errorInRunnableException != null) {
            throw errorInRunnableException;
        }

        PersistenceException persistenceException = runnerThread.getPersistenceException();
        if (persistenceException != null) {
            throw persistenceException;
        }
    }


    /**
     * run the runnable in the current thread
     */
    private void runInCurrentThread(Runnable runnable, TransactionContextRunner runner) throws ErrorInRunnableException, PersistenceException {
        // no thread handover here; setting and clearing the context are left to the inner runner.
        runner.run(runnable);
    }


    /**
     * creates a transaction context runner. this method should
     * be overridden by subclasses to create an own runner type
     * 
     * @return a transaction context runner instance - never null!
     */
    protected TransactionContextRunner createTransactionContextRunner() {
        return new SimpleTransactionContextRunner();
    }
}

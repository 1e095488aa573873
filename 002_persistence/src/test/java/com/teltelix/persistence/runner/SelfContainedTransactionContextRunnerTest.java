/*
 * Tests the self-contained runner, with the inner runner it creates replaced per test. Without a
 * current TransactionContext the runnable runs on the calling thread; with one, it runs on another
 * thread. Errors from there, whether ErrorInRunnableException or PersistenceException, are
 * expected to reach the caller.
 */
package com.teltelix.persistence.runner;

import static org.junit.Assert.*;

import com.teltelix.persistence.exception.ErrorInRunnableException;
import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.hibernate.HibernateDatabase;
import com.teltelix.persistence.transaction.TransactionContext;

import org.junit.Test;

public class SelfContainedTransactionContextRunnerTest {

	private static SelfContainedTransactionContextRunner runnerWith(final TransactionContextRunner inner) {
		return new SelfContainedTransactionContextRunner() {
			protected TransactionContextRunner createTransactionContextRunner() { return inner; }
		};
	}

	/**
	 * Inner runner that turns a runtime failure of the runnable into ErrorInRunnableException,
	 * which the outer runner should pass back with the original error as its cause.
	 */
	private static final TransactionContextRunner WRAPPING = runnable -> {
		try {
			runnable.run();
		} catch (RuntimeException e) {
			throw new ErrorInRunnableException(e);
		}
	};

	@Test
	public void runsInChildThreadWhenContextIsSetAndHandsBackItsError() throws Exception {
		// A one-slot array lets the lambda record which thread ran it.
		final Thread[] ranIn = new Thread[1];
		runnerWith(WRAPPING).run(() -> ranIn[0] = Thread.currentThread());
		assertSame(Thread.currentThread(), ranIn[0]);

		TransactionContext.setCurrentContext(new TransactionContext(new HibernateDatabase().openTransaction()));
		try {
			runnerWith(WRAPPING).run(() -> ranIn[0] = Thread.currentThread());
			assertNotSame(Thread.currentThread(), ranIn[0]);

			final IllegalStateException error = new IllegalStateException("in child");
			ErrorInRunnableException thrown = assertThrows(ErrorInRunnableException.class,
					() -> runnerWith(WRAPPING).run(() -> { throw error; }));
			assertSame(error, thrown.getCause());
			// An inner runner that fails before running anything should still surface its
			// PersistenceException across threads.
			assertThrows(PersistenceException.class,
					() -> runnerWith(runnable -> { throw new PersistenceException("inner"); }).run(() -> {}));
		} finally {
			TransactionContext.clearCurrentContext();
		}
	}

	@Test
	public void rejectsMissingRunnableOrRunner() {
		// A null runnable is an argument error, while a null inner runner shows up as
		// PersistenceException.
		assertThrows(IllegalArgumentException.class, () -> runnerWith(WRAPPING).run(null));
		assertThrows(PersistenceException.class, () -> runnerWith(null).run(() -> {}));
	}
}

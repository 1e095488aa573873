/*
 * Checks the rules of the current transaction context: getting or clearing it when none is set
 * fails, null contexts and null transactions are refused, and setting it twice without clearing
 * fails.
 */
package com.teltelix.persistence.transaction;

import static org.junit.Assert.*;

import com.teltelix.persistence.exception.TransactionContextAlreadySetException;
import com.teltelix.persistence.exception.TransactionContextNotSetException;
import com.teltelix.persistence.hibernate.HibernateDatabase;

import org.junit.Test;

public class TransactionContextTest {

	@Test
	public void setGetAndClearFollowTheRules() {
		TransactionContext context = new TransactionContext(new HibernateDatabase().openTransaction());
		assertThrows(TransactionContextNotSetException.class, TransactionContext::getCurrentContext);
		assertThrows(TransactionContextNotSetException.class, TransactionContext::clearCurrentContext);
		assertThrows(IllegalArgumentException.class, () -> TransactionContext.setCurrentContext(null));
		assertThrows(IllegalArgumentException.class, () -> new TransactionContext(null));

		TransactionContext.setCurrentContext(context);
		try {
			assertSame(context, TransactionContext.getCurrentContext());
			assertThrows(TransactionContextAlreadySetException.class, () -> TransactionContext.setCurrentContext(context));
		} finally {
			// Cleared in finally so that a failed assertion cannot leave a context set for later
			// tests on this thread.
			TransactionContext.clearCurrentContext();
		}
		// After clearing, the state is back to none set, as it was at the start.
		assertThrows(TransactionContextNotSetException.class, TransactionContext::getCurrentContext);
	}
}

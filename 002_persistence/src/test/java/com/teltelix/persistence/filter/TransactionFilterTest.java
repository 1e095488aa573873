/*
 * Tests the transaction filter by overriding getRunner with a runner chosen per test: one test
 * drives a failing servlet chain through doFilter, and the other checks that init rejects a null
 * runner.
 */
package com.teltelix.persistence.filter;

import static org.junit.Assert.*;

import com.teltelix.persistence.exception.ErrorInRunnableException;
import com.teltelix.persistence.runner.TransactionContextRunner;

import javax.servlet.ServletException;

import org.junit.Test;

public class TransactionFilterTest {

	private static TransactionFilter filterWith(final TransactionContextRunner runner) {
		return new TransactionFilter() {
			protected TransactionContextRunner getRunner() { return runner; }
		};
	}

	@Test
	public void errorInChainBecomesServletExceptionWithRealCause() throws Exception {
		// This runner rethrows any runtime failure from the chain as ErrorInRunnableException,
		// much as a real wrapping runner would.
		TransactionFilter filter = filterWith(runnable -> {
			try {
				runnable.run();
			} catch (RuntimeException e) {
				throw new ErrorInRunnableException(e);
			}
		});
		filter.init(null);
		final IllegalStateException cause = new IllegalStateException("in servlet");
		ServletException thrown = assertThrows(ServletException.class,
				() -> filter.doFilter(null, null, (request, response) -> { throw new ServletException(cause); }));
		// The filter is expected to peel off its wrapping layers and surface the very exception
		// that was passed into the chain's ServletException.
		assertSame(cause, thrown.getRootCause());
	}

	@Test
	public void initFailsWithoutRunner() {
		assertThrows(ServletException.class, () -> filterWith(null).init(null));
	}
}

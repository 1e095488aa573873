/*
 * Servlet filter that runs the rest of each request's filter chain through a runner obtained once
 * in init, reporting every failure as a ServletException. doFilter wraps the chain call in a
 * TransactionFilterRunnable and hands it to that runner. An ErrorInRunnableException is unwrapped
 * to the most specific cause available before it is logged and rethrown. Subclasses choose the
 * runner by overriding getRunner.
 */
package com.teltelix.persistence.filter;

import com.teltelix.persistence.exception.ErrorInRunnableException;
import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.runner.SimpleTransactionContextRunner;
import com.teltelix.persistence.runner.TransactionContextRunner;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TransactionFilter implements Filter {

	private static final Log log = LogFactory.getLog(TransactionFilter.class);
	
	private TransactionContextRunner transactionContextRunner;
	
	public void init(FilterConfig filterConfig) throws ServletException {
		log.debug("getting transaction context runner");
		this.transactionContextRunner = this.getRunner();
		
		// A null runner makes init throw, so the container does not put the filter into service
		// and doFilter never sees a null field.
		if (this.transactionContextRunner == null) {
			log.error("no transaction context runner returned");
			throw new ServletException("no transaction context runner returned");
		}
	}

	public void destroy() {
		// ignore, no action necessary
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filterChain) throws ServletException {
		log.debug("creating runnable");
		TransactionFilterRunnable runnable = new TransactionFilterRunnable(filterChain, request, response);
		
		log.debug("running runnable using transaction context runner");
		try {
			this.transactionContextRunner.run(runnable);
			
		} catch (ErrorInRunnableException e) {
			Throwable cause = e.getCause();
			// TransactionFilterRunnable wraps IOException and ServletException causes in a plain
			// RuntimeException. The exact class comparison strips only that wrapper, so a
			// RuntimeException subclass is reported as it is.
			if (cause == null) cause = e;
			else if (cause.getClass().equals(RuntimeException.class)) {
				Throwable realCause = cause.getCause();
				if (realCause != null) cause = realCause;
			}
			log.error("Error in Runnable:", cause);
			throw new ServletException(cause);
			
		} catch (PersistenceException e) {
			log.error("", e);
			throw new ServletException(e);
		}
	}

	/**
	 * Called only from init, once per filter instance; override to supply a different runner.
	 */
	protected TransactionContextRunner getRunner() {
		return new SimpleTransactionContextRunner();
	}
	
}

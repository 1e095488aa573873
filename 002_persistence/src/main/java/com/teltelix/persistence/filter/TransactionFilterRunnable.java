/*
 * Adapts one request's filter chain call to Runnable so that a runner can execute it. Because run
 * cannot throw checked exceptions, IOException and ServletException are logged and rethrown inside
 * a plain RuntimeException, which TransactionFilter then unwraps.
 */
package com.teltelix.persistence.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Package scope Runnable implementation used by TransactionFilter.</p>
 */
class TransactionFilterRunnable implements Runnable {

	private static final Log log = LogFactory.getLog(TransactionFilterRunnable.class);
	
	private FilterChain filterChain;
	private ServletRequest request;
	private ServletResponse response;
	
	TransactionFilterRunnable(FilterChain filterChain, ServletRequest request, ServletResponse response) {
		this.filterChain = filterChain;
		this.request = request;
		this.response = response;
	}
	
	public void run() {
		try {
			this.filterChain.doFilter(this.request, this.response);
			
		} catch (IOException e) {
			log.error("", e);
			throw new RuntimeException(e);
			
		} catch (ServletException e) {
			// The root cause, when present, takes the ServletException's place, so the wrapper
			// carries the underlying failure.
			Throwable root = e.getRootCause();
			if (root == null) root = e;
			log.error("", root);
			throw new RuntimeException(root);
		}
	}

}

/*
 * Unchecked exception for failed setup of the service repository's dependencies, as when
 * SchemaCreator cannot find or read its mapper configuration; each constructor passes its
 * arguments straight to RuntimeException.
 */
package com.cytalin.metadata.metabase.application.repository.impl;

@SuppressWarnings("serial")
public class ServiceRepositoryInitializationException extends RuntimeException {

	public ServiceRepositoryInitializationException() {
		super();
	}

	public ServiceRepositoryInitializationException(String msg) {
		super(msg);
	}

	public ServiceRepositoryInitializationException(Throwable cause) {
		super(cause);
	}

	public ServiceRepositoryInitializationException(String msg, Throwable cause) {
		super(msg, cause);
	}

}

package com.teltelix.persistence.database;

import com.teltelix.persistence.exception.InitializationException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Implements a pseudo singleton factory for Database objects. This
 * implementation does not use a singleton per specification, but per
 * class loader.</p>
 * 
 * <p>Uses a file named <code>databaseFactory.properties</code> in the 
 * classpath to load entry <code>databaseClass</code> which must contain 
 * the classname of the Database implementation to be used.</p>
 */
public final class DatabaseFactory {

	private static final Log log = LogFactory.getLog(DatabaseFactory.class);
	
	private static Database database = null;
	
	private DatabaseFactory() {}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance per class loader; later
	 * calls return the cached one. A failed load leaves database null, so the next call tries
	 * again.
	 */
	public static synchronized Database getDatabase() {
		if (database == null) {
			InputStream in = null;
			try {
				in = new BufferedInputStream(DatabaseFactory.class.getClassLoader().getResourceAsStream("databaseFactory.properties"));
				Properties props = new Properties();
				props.load(in);
				
				final String className = props.getProperty("databaseClass");
				Class<?> databaseClass = Class.forName(className);
				// Checked before instantiation so that a wrong class fails without being
				// constructed. newInstance needs an accessible no-arg constructor.
				if (Database.class.isAssignableFrom(databaseClass)) {
					database = (Database) databaseClass.newInstance();
				} else {
					// Thrown here only to be caught below and wrapped like the other setup
					// failures.
					throw new IllegalArgumentException("specified class is not a Database subclass");
				}
			} catch (IOException e) {
				throw new InitializationException("couldn't initialize DatabaseFactory", e);
			} catch (ClassNotFoundException e) {
				throw new InitializationException("couldn't initialize DatabaseFactory", e);
			} catch (InstantiationException e) {
				throw new InitializationException("couldn't initialize DatabaseFactory", e);
			} catch (IllegalAccessException e) {
				throw new InitializationException("couldn't initialize DatabaseFactory", e);
			} catch (IllegalArgumentException e) {
				throw new InitializationException("couldn't initialize DatabaseFactory", e);
			} finally {
				// Close failures are only logged so they don't hide the result or the exception
				// already being thrown.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						log.warn("", e);
					}
				}
				
			}
		}
		
		return database;
	}

}

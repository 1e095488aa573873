package com.teltelix.persistence.hibernate;

import com.teltelix.persistence.database.Database;
import com.teltelix.persistence.exception.DatabaseClosedException;
import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.transaction.Transaction;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.jmx.StatisticsService;

/**
 * <p>Implementation of Database to be used with Hibernate.</p>
 */
public class HibernateDatabase implements Database {

	private SessionFactory sessionFactory = null;
	private boolean closed = false;
	
	private Configuration configuration;
	private boolean configured = false;
	
	/**
	 * The Configuration is created eagerly but not read until the session factory is first needed,
	 * so it can be adjusted through getConfiguration before then.
	 */
	public HibernateDatabase() {
		this.configuration = createConfiguration();
	}
	
	/**
	 * Built lazily on first use and then cached. configure() reads the default hibernate.cfg.xml,
	 * once only: a rebuild after resetSessionFactory or a failed build reuses what it read.
	 */
	protected synchronized SessionFactory getSessionFactory() throws HibernateException, PersistenceException {
		if (sessionFactory == null) {
			if (!configured) {
				configuration.configure();
				configured = true;
			}
			sessionFactory = configuration.buildSessionFactory();
			
			if (sessionFactory == null) {
				throw new PersistenceException("couldn't initialize HibernateDatabase (unknown reason)");
			}
		}
		
		return sessionFactory;
	}
	
	protected Configuration createConfiguration() {
		return new Configuration();
	}
	
	/**
	 * <p>Closes this HibernateDatabase. Once closed, the HibernateDatabase cannot be
	 * reopened.</p>
	 */
	@Override
	public synchronized void close() throws PersistenceException {
		// Closing twice throws DatabaseClosedException. If the factory close fails, closed stays
		// false, so close can be retried. A database that was never used builds its factory here
		// only to close it.
		checkClosed();
		try {
			this.getSessionFactory().close();
			this.closed = true;
		} catch (HibernateException e) {
			throw new PersistenceException(e);
		}
	}
	
	@Override
	public synchronized Transaction openTransaction() {
		checkClosed();
		return new HibernateTransaction(this);
	}	
	
	@Override
	public synchronized boolean isClosed() {
		return this.closed;
	}
	
	private void checkClosed() {
		if (this.closed) {
			throw new DatabaseClosedException("this Database has been closed");
		}
	}
	
	public Configuration getConfiguration() {
		return configuration;
	}
	
	/**
	 * <p>In the case the mapping files/configuration has changed, the Hibernate
	 * SessionFactory must be rebuilt. Use this method to have this happen, otherwise 
	 * the changes of the Configuration will not have any effect.</p>
	 */
	public synchronized void resetSessionFactory() {
	  // The next getSessionFactory call builds a new factory from the current configuration. The
	  // previous factory is closed here.
	  if (sessionFactory != null) {
	    sessionFactory.close();
	  }
	  sessionFactory = null;
	}
	
	/**
	 * Builds the session factory if needed and registers its statistics under
	 * Hibernate:type=statistics,application=<name>. Registering the same name twice, or a name
	 * that ObjectName rejects, ends in a RuntimeException.
	 */
	public void enableJMXMonitoring(String applicationName) {
		try {
		    MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
		    ObjectName on = new ObjectName("Hibernate:type=statistics,application=" + applicationName);
		    StatisticsService mBean = new StatisticsService();
		    mBean.setSessionFactory(this.getSessionFactory());
		    mBean.setStatisticsEnabled(true);
		    mbeanServer.registerMBean(mBean, on);
		} catch (Exception e) {
		    throw new RuntimeException(e);
	 	}
	}
	
}

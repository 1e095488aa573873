/*
 * Transaction backed by a single Hibernate Session, opened lazily from the owning
 * HibernateDatabase's session factory. Each data method checks its argument, delegates to the
 * session and converts Hibernate errors into PersistenceException. commit and rollback act on the
 * session's JDBC connection, set the committed flag and close the session. After that, getSession,
 * and so every data method, throws TransactionCommittedException, which makes each instance single
 * use.
 */
package com.teltelix.persistence.hibernate;

import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.exception.TransactionCommittedException;
import com.teltelix.persistence.transaction.Transaction;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;
import org.hibernate.TransientObjectException;

/**
 * <p>Hibernate specific Transaction implementation.</p>
 */
public class HibernateTransaction implements Transaction {

	private static final Log log = LogFactory.getLog(HibernateTransaction.class);
	
	private HibernateDatabase database;
	private Session session = null;
	/**
	 * Set by both commit and rollback. Once it is true, checkCommitted blocks any further session
	 * use.
	 */
	private boolean committed = false;
	
	protected HibernateTransaction(HibernateDatabase database) {
		this.database = database;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <T> T load(Class<T> clazz, Serializable id) throws PersistenceException {
		if (clazz == null) {
			throw new IllegalArgumentException("no class specified");
		} else if (id == null) {
			throw new IllegalArgumentException("no ID specified");
		}
		
		try {
			return (T) this.getSession().load(clazz, id);
		} catch (ObjectNotFoundException e) {
			log.info("", e);
			throw new com.teltelix.persistence.exception.ObjectNotFoundException(e);
		} catch (HibernateException e) {
			log.error("", e);
			throw new PersistenceException(e);
		}
	}
	@Override
	public <T> Serializable create(T o) throws PersistenceException {
		if (o == null) {
			throw new IllegalArgumentException("no object specified");
		}
		
		try {
			// Returns the identifier that Hibernate assigned to the newly saved object.
			return this.getSession().save(o);
		} catch (HibernateException e) {
			log.error("", e);
			throw new PersistenceException(e);
		}
	}
	
	@Override
	public <T> void delete(T o) throws PersistenceException {
		if (o == null) {
			throw new IllegalArgumentException("no object specified");
		}
		
		try {
			this.getSession().delete(o);
		} catch (HibernateException e) {
			log.error("", e);
			throw new PersistenceException(e);
		}
	}
	
	@Override
	public <T> boolean isPersistent(T o) throws PersistenceException {
		if (o == null) {
			throw new IllegalArgumentException("no object specified");
		}
		
		boolean result = false;
		try {
			// getIdentifier throws TransientObjectException for an object this session does not
			// hold. Such an object therefore yields false, even if it was stored through another
			// session.
			Serializable id = this.getSession().getIdentifier(o);
			result = (id != null);
		} catch (TransientObjectException e) {
			// not associated with the session, so not persistent
		} catch (HibernateException e) {
			throw new PersistenceException(e);
		}
		
		return result;
	}
	
	@Override
	public void commit() throws PersistenceException {
		try {
			// Calling commit a second time fails here with TransactionCommittedException, which is
			// unchecked and passes through both catches.
			Session s = this.getSession();
			log.debug("flushing session");
			s.flush();
			log.debug("committing transaction");
			// Commits directly on the JDBC connection. This depends on setupConnection having
			// turned auto-commit off.
			s.connection().commit();
			// The flag is set before close, so if closing fails the transaction is still marked
			// finished and a retry throws TransactionCommittedException.
			this.committed = true;
			log.debug("closing session");
			s.close();
			
		} catch (org.hibernate.HibernateException e) {
			log.error("", e);
			throw new PersistenceException(e);
		} catch (java.sql.SQLException e) {
			log.error("", e);
			throw new PersistenceException(e);
		}
	}

	@Override
	public void rollback() throws PersistenceException {
		Session s = null;
		try {
			// If getSession fails, s stays null and the finally block has nothing to close.
			s = this.getSession();
			log.debug("rolling back transaction");
			s.connection().rollback();
			// Rollback also sets the flag, so isCommitted returns true afterwards and the
			// transaction cannot be reused.
			this.committed = true;
			
		} catch (org.hibernate.HibernateException e) {
			log.error("", e);
			throw new PersistenceException(e);
		} catch (java.sql.SQLException e) {
			log.error("", e);
			throw new PersistenceException(e);
		} finally {
			// The session is closed even when the rollback fails. An exception thrown by close
			// replaces any exception already propagating from the try block.
			if (s != null) {
				try {
					log.debug("closing session");
					s.close();
				} catch (HibernateException e) {
					log.error("", e);
					throw new PersistenceException(e);
				}
			}
		}
	}
	
	@Override
	public boolean isCommitted() {
		return this.committed;
	}
	
	/**
	 * <p>Returns the used Hibernate session.</p>
	 */
	public Session getSession() throws HibernateException, PersistenceException {
		this.checkCommitted();
		
		if (this.session == null) {
			// getSessionFactory builds the factory on its first call, so the first session can
			// also pay the Hibernate configuration cost.
			this.session = this.database.getSessionFactory().openSession();
			
			if (this.session == null) {
				throw new PersistenceException("couldn't open Hibernate session (unknown reason)");
			}
				
			// Set up once, when the session opens. Commit and rollback act on the JDBC connection
			// directly, so it must not auto-commit. A session whose setup fails is closed and dropped.
			try {
				this.setupConnection(this.session.connection());
			} catch (PersistenceException | HibernateException e) {
				this.session.close();
				this.session = null;
				throw e;
			}
		}
		
		return this.session;
	}
	
	/**
	 * Runs once per new session. Any exception it throws makes getSession close and discard that
	 * session, so the next call opens a fresh one.
	 */
	protected void setupConnection(Connection conn) throws PersistenceException {
		log.debug("checking if database supports transactions");
		try {
			// Rejecting a database without transaction support prevents commit and rollback from
			// running against it later.
			if (!conn.getMetaData().supportsTransactions()) {
				throw new PersistenceException("database does not support transactions");
			}
		} catch (SQLException e) {
			log.error("", e);
			throw new PersistenceException("couldn't determine whether database supports transactions", e);
		}
		
		log.debug("disabling auto commit");
		try {
			conn.setAutoCommit(false);
		} catch (SQLException e) {
			log.error("", e);
			throw new PersistenceException("couldn't disable auto commit", e);
		}
	}
		
	private void checkCommitted() {
		if (this.committed) {
			throw new TransactionCommittedException("transaction has been committed/rolled back");
		}
	}

}

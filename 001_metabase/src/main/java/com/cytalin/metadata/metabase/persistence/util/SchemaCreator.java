/*
 * Command-line tool that prints the Hibernate schema update DDL for the configured database. main
 * registers a PersistenceMapperFactory built from persistenceMappers.properties, then runs an
 * instance inside a self-contained transaction context. run calls createSchema, which takes the
 * JDBC connection from that transaction's Hibernate session, stores it in the static conn field,
 * and only then calls getSchema, which reads the existing schema through it. The resulting
 * statements go to standard output, one per line.
 */
package com.cytalin.metadata.metabase.persistence.util;

import com.cytalin.metadata.metabase.application.repository.impl.ServiceRepository;
import com.cytalin.metadata.metabase.application.repository.impl.ServiceRepositoryInitializationException;
import com.teltelix.persistence.exception.ErrorInRunnableException;
import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.hibernate.HibernateTransaction;
import com.teltelix.persistence.mapper.PersistenceMapperConfiguration;
import com.teltelix.persistence.mapper.PersistenceMapperFactory;
import com.teltelix.persistence.mapper.PropertyPersistenceMapperConfiguration;
import com.teltelix.persistence.mapper.TransactionContextPersistenceMapperFactory;
import com.teltelix.persistence.runner.SelfContainedTransactionContextRunner;
import com.teltelix.persistence.transaction.TransactionContext;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.tool.hbm2ddl.DatabaseMetadata;

/**
 * Generates the Schema for the DB
 */
public class SchemaCreator implements Runnable {

	private static final Logger log = Logger.getLogger(SchemaCreator.class);

	private static SessionFactory sessionFactory;

	/**
	 * Set by createSchema and read by getSchema and commit2db, so both of those depend on
	 * createSchema having assigned it first.
	 */
	private static Connection conn;

	public static void main(String[] args) throws SQLException, PersistenceException,
			ErrorInRunnableException {
		// Registered before the runner starts so the factory is already in ServiceRepository for
		// anything that looks it up during the run.
		ServiceRepository.getInstance().set(PersistenceMapperFactory.class,
				createPersistenceMapperFactory());

		SelfContainedTransactionContextRunner runner = new SelfContainedTransactionContextRunner();
		runner.run(new SchemaCreator());
	}

	private void createSchema() throws HibernateException, PersistenceException {
		TransactionContext currentContext = TransactionContext.getCurrentContext();
		HibernateTransaction currentTransaction = (HibernateTransaction) currentContext
				.getTransaction();
		Session session = currentTransaction.getSession();
		// Kept in the static field because the static getSchema reads the connection from there
		// rather than taking it as an argument.
		conn = session.connection();

		
		// true selects the update script, computed against the tables already in the database
		// instead of a full creation script.
		String[] schema = getSchema(true);
		for (int i = 0; i < schema.length; i++) {
			System.out.println(schema[i]);
		}
	}

	private static PersistenceMapperFactory createPersistenceMapperFactory() {
		URL url = SchemaCreator.class.getClassLoader().getResource("persistenceMappers.properties");
		if (url == null) {
			// Both a missing resource and an unreadable file end in
			// ServiceRepositoryInitializationException after a fatal log entry.
			log.fatal("persistenceMappers.properties not found");
			throw new ServiceRepositoryInitializationException(
					"persistenceMappers.properties not found");
		}
		// URL.getFile() leaves spaces percent-encoded, e.g.
		// /opt/my%20app/persistenceMappers.properties; the replace turns that into /opt/my
		// app/persistenceMappers.properties so File can open it. Only %20 is decoded; any other
		// escape stays as it is.
		File file = new File(url.getFile());
		File newFile = new File(file.getAbsolutePath().replace("%20", " "));
		PersistenceMapperConfiguration persistenceMapperConfiguration;
		try {
			persistenceMapperConfiguration = new PropertyPersistenceMapperConfiguration(newFile);
		} catch (IOException e) {
			log.fatal("couldn't load persistence mappers", e);
			throw new ServiceRepositoryInitializationException("couldn't load persistence mappers",
					e);
		}
		return new TransactionContextPersistenceMapperFactory(persistenceMapperConfiguration);
	}

	/**
	 * Only PersistenceException is caught and printed here; HibernateException from schema
	 * generation is unchecked and propagates out of run.
	 */
	public void run() {
		try {
			createSchema();
			insertSomeData();
		} catch (PersistenceException e) {
			e.printStackTrace();
		}
	}

	private static void insertSomeData() throws PersistenceException {
	}

	/**
	 * Executes the given DDL statements directly over the JDBC connection.
	 *
	 * @param schema
	 * @throws SQLException
	 */
	private static void commit2db(String[] schema) throws SQLException {
		conn.clearWarnings();
		Statement st = conn.createStatement();
		for (int i = 0; i < schema.length; i++) {
			// Each statement runs on a freshly created Statement; the printed boolean is JDBC's
			// execute result, true only when the statement produced a ResultSet, so DDL normally
			// prints false.
			st = conn.createStatement();
			boolean execute = st.execute(schema[i]);
			System.out.println(execute);
		}
	}

	/**
	 * @param update
	 *            whether or not to return the update DDL. If false the
	 *            creation DDL is returned
	 * @return get the DDL to create the database schema of the mapped model
	 */
	private static String[] getSchema(boolean update) {
		Configuration config = new Configuration().configure();

		Dialect dialect = Dialect.getDialect(config.getProperties());
		String[] schema = null;
		try {
			// DatabaseMetadata is built in both modes, so conn must be set even when only the
			// creation script is wanted.
			DatabaseMetadata dbMetadata = new DatabaseMetadata(conn, dialect);
			if (update)
				schema = config.generateSchemaUpdateScript(dialect, dbMetadata);
			else
				schema = config.generateSchemaCreationScript(dialect);
		} catch (HibernateException e) {
			throw e;
		} catch (SQLException e) {
			// An SQLException from reading metadata is wrapped in the unchecked
			// HibernateException, which keeps the method free of checked exceptions.
			throw new HibernateException(e);
		}
		return schema;
	}

}

/*
 * Registers a persistence mapper factory in the singleton service repository, then runs itself
 * through a self-contained transaction context runner. Inside run, createSchema takes the JDBC
 * connection from the current Hibernate session, builds a schema update script against the live
 * database and prints each statement to standard output. The connection goes into a static field
 * that getSchema and commit2db read, so createSchema must store it before either of them is
 * called.
 */
package com.cytalin.metadata.metabase.application.repository;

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

public class SchemaCreator implements Runnable {
	private static final Logger log = Logger.getLogger(SchemaCreator.class);

	private static SessionFactory sessionFactory;
	/**
	 * Set only by createSchema from the current session; getSchema and commit2db read it without
	 * checking it, so they depend on createSchema having run first.
	 */
	private static Connection conn;	
      
	/**
	 * Registers the factory under the class name of PersistenceMapperFactory, then hands this
	 * object to the runner, whose transaction context createSchema later reads through
	 * getCurrentContext.
	 */
	public static void main(String[] args) throws SQLException, PersistenceException, ErrorInRunnableException {		
		// Service Repository
		ServiceRepository repository = ServiceRepository.getInstance();
		repository.set(PersistenceMapperFactory.class, createPersistenceMapperFactory());

		SelfContainedTransactionContextRunner runner = new SelfContainedTransactionContextRunner();
		runner.run(new SchemaCreator());
	}

	
	private void createSchema() throws HibernateException, PersistenceException {		
		TransactionContext ctx = TransactionContext.getCurrentContext();
		// The cast assumes the context holds a Hibernate-backed transaction; any other transaction
		// type fails here with a ClassCastException.
		HibernateTransaction htx = (HibernateTransaction) ctx.getTransaction();
		Session session = htx.getSession();
		// Stored before getSchema is called, because getSchema reads the existing tables through
		// this connection.
		conn = session.connection();
		// Passing true selects the update script, which holds only the statements needed to bring
		// the existing tables in line with the mappings.
		String[] schema = getSchema(true);

		// The statements are only printed here, so this step leaves the database as it is.
		for (int i = 0; i < schema.length; i++) {
			System.out.println(schema[i]);
		}
	}
	
	/**
	 * Creates a persistence mapper factory based on the configuration found in a
	 * persistenceMappers.properties in the classpath.
	 * 
	 * @return the configured persistence mapper factory
	 */
	private static PersistenceMapperFactory createPersistenceMapperFactory() {
		// Looked up through the class loader, so the file must sit at the root of the classpath.
		URL url = SchemaCreator.class.getClassLoader().getResource("persistenceMappers.properties");
		if (url == null) {
			log.fatal("persistenceMappers.properties not found");
			throw new ServiceRepositoryInitializationException("persistenceMappers.properties not found");
		}
		File file = new File(url.getFile());
		// url.getFile keeps URL escaping, and only the %20 escape is turned back into a space. For
		// example, /my%20dir/persistenceMappers.properties becomes /my
		// dir/persistenceMappers.properties, while other escapes stay as they are.
		File newFile = new File(file.getAbsolutePath().replace("%20", " "));
		PersistenceMapperConfiguration persistenceMapperConfiguration;
		try {
			// A read failure becomes the unchecked initialization exception, which ends main
			// before the runner starts.
			persistenceMapperConfiguration = new PropertyPersistenceMapperConfiguration(newFile);
		} catch (IOException e) {
			log.fatal("couldn't load persistence mappers", e);
			throw new ServiceRepositoryInitializationException("couldn't load persistence mappers", e);
		}
		return new TransactionContextPersistenceMapperFactory(persistenceMapperConfiguration);
	}	

	/**
	 * Only PersistenceException is caught and printed; a HibernateException from getSchema is
	 * unchecked, so it propagates out of run to the runner.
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
	 * Runs the statements in array order, each on a new Statement from the shared connection, and
	 * prints execute's result, which is true only when a statement yields a result set.
	 */
	private static void commit2db(String[] schema) throws SQLException {
		conn.clearWarnings();
		Statement st = conn.createStatement();

		for (int i = 0; i < schema.length; i++) {
			st = conn.createStatement();
			boolean execute = st.execute(schema[i]);
			System.out.println(execute);
		}
	}	
	

	/**
	 * The dialect comes from the properties of the classpath Hibernate configuration; a
	 * HibernateException, or an SQLException wrapped in one, is thrown on to the caller.
	 */
	private static String[] getSchema(boolean update) {
		Configuration config = new Configuration().configure();
		Dialect dialect = Dialect.getDialect(config.getProperties());
		String[] schema = null;
		try {
			// The metadata reads the existing tables through conn, so conn must already be set; it
			// is built even when update is false.
			DatabaseMetadata databaseMetadata = new DatabaseMetadata(conn, dialect);
			if (update) {
				schema = config.generateSchemaUpdateScript(dialect, databaseMetadata);
			} else {
				schema = config.generateSchemaCreationScript(dialect);
			}
		} catch (HibernateException e) {
			throw e;
		} catch (SQLException e) {
			throw new HibernateException(e);
		}
		
		return schema;
	}
}

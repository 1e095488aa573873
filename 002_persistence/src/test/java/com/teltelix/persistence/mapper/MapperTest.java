/*
 * Exercises the mapper factories and the property-based configuration that pick a mapper class for
 * an entity class. TransactionPersistenceMapperFactory takes a configuration lambda and a
 * transaction supplier, and is expected to throw InitializationException whenever any of these
 * fails. The context factory takes its transaction from the current TransactionContext.
 */
package com.teltelix.persistence.mapper;

import static org.junit.Assert.*;

import com.teltelix.persistence.exception.InitializationException;
import com.teltelix.persistence.exception.PersistenceException;
import com.teltelix.persistence.hibernate.HibernateDatabase;
import com.teltelix.persistence.transaction.Transaction;
import com.teltelix.persistence.transaction.TransactionContext;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;

public class MapperTest {

	/**
	 * Smallest concrete mapper. Its constructor takes the class and transaction the factory passes
	 * in, so the tests can read them back through getClazz and getTransaction.
	 */
	public static class ObjectMapper extends TransactionPersistenceMapper<Object> {
		public ObjectMapper(Class<Object> clazz, Transaction transaction) { super(clazz, transaction); }
		public Set<Object> findAll() { return null; }
	}

	private final Transaction transaction = new HibernateDatabase().openTransaction();

	private static void assertFails(PersistenceMapperConfiguration configuration, Transaction transaction) {
		TransactionPersistenceMapperFactory factory = new TransactionPersistenceMapperFactory(configuration, () -> transaction);
		assertThrows(InitializationException.class, () -> factory.getMapper(Object.class));
	}

	@Test
	public void factoryRejectsWhatItCannotBuild() {
		// The failing cases, in turn: no mapper class, a lookup that throws, a class that is not a
		// mapper, the base mapper class itself, and a usable mapper class given a null
		// transaction.
		assertFails(clazz -> null, transaction);
		assertFails(clazz -> { throw new PersistenceException("no lookup"); }, transaction);
		assertFails(clazz -> String.class, transaction);
		assertFails(clazz -> TransactionPersistenceMapper.class, transaction);
		assertFails(clazz -> ObjectMapper.class, null);
		TransactionPersistenceMapperFactory failing = new TransactionPersistenceMapperFactory(clazz -> ObjectMapper.class,
				() -> { throw new PersistenceException("no transaction"); });
		// When the supplier itself throws, its PersistenceException is expected to be kept as the
		// cause of the InitializationException.
		assertTrue(assertThrows(InitializationException.class, () -> failing.getMapper(Object.class)).getCause() instanceof PersistenceException);
	}

	@Test
	public void factoryBuildsTheConfiguredMapperWithItsTransaction() {
		PersistenceMapper<Object> mapper = new TransactionPersistenceMapperFactory(clazz -> ObjectMapper.class, () -> transaction).getMapper(Object.class);
		assertSame(transaction, ((ObjectMapper) mapper).getTransaction());
		assertSame(Object.class, ((ObjectMapper) mapper).getClazz());
	}

	@Test
	public void contextFactoryKeepsOneMapperPerContext() {
		TransactionContextPersistenceMapperFactory factory = new TransactionContextPersistenceMapperFactory(clazz -> ObjectMapper.class);
		PersistenceMapper<Object> first;
		TransactionContext.setCurrentContext(new TransactionContext(transaction));
		try {
			first = factory.getMapper(Object.class);
			assertSame(transaction, ((ObjectMapper) first).getTransaction());
			assertSame(first, factory.getMapper(Object.class));
		} finally {
			// Clearing here is required, because setCurrentContext below would otherwise throw
			// TransactionContextAlreadySetException.
			TransactionContext.clearCurrentContext();
		}
		TransactionContext.setCurrentContext(new TransactionContext(new HibernateDatabase().openTransaction()));
		try {
			// A second context with its own transaction must not get back the mapper cached for
			// the first one.
			assertNotSame(first, factory.getMapper(Object.class));
		} finally {
			TransactionContext.clearCurrentContext();
		}
	}

	@Test
	public void propertyConfigurationLooksUpMapperClasses() throws Exception {
		File file = File.createTempFile("mappers", ".properties");
		file.deleteOnExit();
		// Object maps to the test mapper and String to a class name that cannot be loaded. Integer
		// has no entry, which the configuration reports as null rather than as an error.
		Files.write(file.toPath(), ("java.lang.Object=" + ObjectMapper.class.getName() + "\njava.lang.String=no.such.Mapper\n").getBytes());
		PropertyPersistenceMapperConfiguration configuration = new PropertyPersistenceMapperConfiguration(file);
		assertSame(ObjectMapper.class, configuration.getMapperForClass(Object.class));
		assertNull(configuration.getMapperForClass(Integer.class));
		assertThrows(PersistenceException.class, () -> configuration.getMapperForClass(String.class));
	}
}

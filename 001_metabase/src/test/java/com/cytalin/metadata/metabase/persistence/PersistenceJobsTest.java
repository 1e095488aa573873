/*
 * Exercises the persistence layer against the tests' database: both transaction runners, direct
 * Transaction use, the mappers of all four domain classes and the Hibernate database object. Most
 * steps go through TestDatabase.run, which wraps a job in its own transaction, and results leave
 * the lambdas through one-element arrays, since lambdas can only capture effectively final locals.
 * Titles and subjects carry System.nanoTime, so rows left by earlier runs do not match.
 */
package com.cytalin.metadata.metabase.persistence;

import static com.cytalin.metadata.metabase.persistence.TestDatabase.*;
import static org.junit.Assert.*;

import com.cytalin.metadata.metabase.domain.IMetaObject;
import com.cytalin.metadata.metabase.domain.impl.DcMetaItem;
import com.cytalin.metadata.metabase.domain.impl.DcMetaSubject;
import com.cytalin.metadata.metabase.domain.impl.GenericMetaItem;
import com.cytalin.metadata.metabase.domain.impl.GenericMetaKeyword;
import com.cytalin.metadata.metabase.persistence.mapper.IDcMetaItemPersistenceMapper;
import com.teltelix.persistence.database.DatabaseFactory;
import com.teltelix.persistence.exception.DatabaseClosedException;
import com.teltelix.persistence.exception.ErrorInRunnableException;
import com.teltelix.persistence.exception.TransactionCommittedException;
import com.teltelix.persistence.hibernate.HibernateDatabase;
import com.teltelix.persistence.runner.SelfContainedTransactionContextRunner;
import com.teltelix.persistence.transaction.Transaction;
import com.teltelix.persistence.transaction.TransactionContext;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.List;

import javax.management.ObjectName;

import org.hibernate.ObjectNotFoundException;
import org.junit.BeforeClass;
import org.junit.Test;

public class PersistenceJobsTest {

	@BeforeClass
	public static void schema() throws Exception {
		// Creates what the database lacks of the schema once, before any test opens a transaction.
		createSchema();
	}

	/**
	 * Looks in a transaction of its own, so it sees only what earlier transactions committed.
	 */
	private static boolean titleStored(final String title) throws Exception {
		final boolean[] found = new boolean[1];
		run(() -> found[0] = mapper(DcMetaItem.class).findAll().stream().anyMatch(item -> title.equals(item.getTitle())));
		return found[0];
	}

	@Test
	public void simpleRunnerCommitsAndRollsBack() throws Exception {
		final String title = "committed " + System.nanoTime();
		final int[] id = new int[1];
		run(() -> id[0] = newItem(title, "eins", "zwei").getId());
		final DcMetaItem[] loaded = new DcMetaItem[1];
		run(() -> {
			loaded[0] = mapper(DcMetaItem.class).load(id[0]);
			// Reads the subject set while the transaction is still open, so the asserts below work
			// on an already loaded collection.
			loaded[0].getSubjects().size();
		});
		assertEquals(title, loaded[0].getTitle());
		assertEquals(2, loaded[0].getSubjects().size());

		// The failing runnable comes out wrapped in ErrorInRunnableException and its item is
		// rolled back, so its title must not be found afterwards.
		assertThrows(ErrorInRunnableException.class, () -> run(() -> {
			newItem(title + " rolled back", "eins");
			throw new IllegalStateException("runnable fails");
		}));
		assertFalse(titleStored(title + " rolled back"));
	}

	@Test
	public void selfContainedRunInsideAnotherRunHasItsOwnTransaction() throws Exception {
		final String title = "inner " + System.nanoTime();
		// Slot 0 takes the outer transaction, slot 1 the one seen inside the self-contained
		// runner.
		final Transaction[] transactions = new Transaction[2];
		assertThrows(ErrorInRunnableException.class, () -> run(() -> {
			transactions[0] = TransactionContext.getCurrentContext().getTransaction();
			// The inner runner commits on its own, so its item survives even though the outer run
			// then fails and rolls back.
			new SelfContainedTransactionContextRunner().run(() -> {
				transactions[1] = TransactionContext.getCurrentContext().getTransaction();
				try {
					newItem(title);
				} catch (Exception e) {
					// A Runnable cannot throw checked exceptions, so the one from newItem is
					// rethrown unchecked.
					throw new RuntimeException(e);
				}
			});
			throw new IllegalStateException("outer run fails");
		}));
		assertNotSame(transactions[0], transactions[1]);
		assertTrue(titleStored(title));
	}

	@Test
	public void transactionLoadsDeletesAndEndsWithCommitOrRollback() throws Exception {
		// Uses transactions directly, without a context or runner, so each one is ended by hand.
		final Transaction tx = DatabaseFactory.getDatabase().openTransaction();
		// Loading an unknown id returns without error; Hibernate's ObjectNotFoundException comes
		// only when a property is first read.
		final DcMetaItem unknown = tx.load(DcMetaItem.class, -1);
		assertThrows(ObjectNotFoundException.class, unknown::getTitle);
		DcMetaItem item = new DcMetaItem();
		assertFalse(tx.isPersistent(item));
		final Serializable id = tx.create(item);
		assertTrue(tx.isPersistent(item));
		tx.commit();
		assertTrue(tx.isCommitted());
		// Once committed, the transaction refuses further use with TransactionCommittedException.
		assertThrows(TransactionCommittedException.class, () -> tx.load(DcMetaItem.class, id));

		Transaction delete = DatabaseFactory.getDatabase().openTransaction();
		delete.delete(delete.load(DcMetaItem.class, id));
		delete.commit();
		final Transaction check = DatabaseFactory.getDatabase().openTransaction();
		assertThrows(ObjectNotFoundException.class, () -> check.load(DcMetaItem.class, id).getTitle());
		// Rollback ends the transaction just as commit does, so a later create throws the same
		// exception.
		check.rollback();
		assertThrows(TransactionCommittedException.class, () -> check.create(new DcMetaItem()));
	}

	/**
	 * Scans every stored object of the class for the id; it is called only inside
	 * TestDatabase.run.
	 */
	private static <T extends IMetaObject> boolean found(Class<T> clazz, int id) throws Exception {
		return mapper(clazz).findAll().stream().anyMatch(o -> o.getId() == id);
	}

	@Test
	public void mappersFindAllAndFindBySubject() throws Exception {
		final String subject = "gesucht " + System.nanoTime();
		// Slot 2 is filled inside the transaction with the item from newItem; the two generic
		// objects are expected to have their ids once create has run.
		final IMetaObject[] created = { new GenericMetaItem(), new GenericMetaKeyword(), null };
		run(() -> {
			created[2] = newItem("found", subject, "other");
			mapper(GenericMetaItem.class).create((GenericMetaItem) created[0]);
			mapper(GenericMetaKeyword.class).create((GenericMetaKeyword) created[1]);
		});
		// Five match results plus the found item's subject count, compared in one assertion so a
		// failure shows all six.
		final Object[] found = new Object[6];
		run(() -> {
			found[0] = found(GenericMetaItem.class, created[0].getId());
			found[1] = found(GenericMetaKeyword.class, created[1].getId());
			found[2] = found(DcMetaItem.class, created[2].getId());
			// Checks the back link: a subject from findAll must point to the created item and
			// carry the searched text.
			found[3] = mapper(DcMetaSubject.class).findAll().stream().anyMatch(s -> s.getItem().getId() == created[2].getId() && s.getSubject().equals(subject));
			// findBySubject exists only on the Dublin Core mapper interface, hence the cast; the
			// unique subject should match exactly one item.
			List<DcMetaItem> items = ((IDcMetaItemPersistenceMapper) mapper(DcMetaItem.class)).findBySubject(Collections.singleton(subject));
			found[4] = items.size() == 1 && items.get(0).getId() == created[2].getId();
			found[5] = items.get(0).getSubjects().size();
		});
		assertArrayEquals(new Object[] { true, true, true, true, true, 2 }, found);
	}

	@Test
	public void hibernateDatabaseResetsMonitorsAndCloses() throws Exception {
		// The factory hands out one shared instance; the rest of this test builds a separate
		// HibernateDatabase, so closing it leaves the shared one open.
		assertTrue(DatabaseFactory.getDatabase() instanceof HibernateDatabase);
		assertSame(DatabaseFactory.getDatabase(), DatabaseFactory.getDatabase());

		final HibernateDatabase database = new HibernateDatabase();
		// Monitoring registers a statistics MBean named after the given application on the
		// platform MBean server.
		database.enableJMXMonitoring("metabase-test");
		assertTrue(ManagementFactory.getPlatformMBeanServer().isRegistered(
				new ObjectName("Hibernate:type=statistics,application=metabase-test")));
		// After a reset the database must still open and commit a transaction.
		database.resetSessionFactory();
		database.openTransaction().commit();

		database.close();
		assertTrue(database.isClosed());
		// A second close throws, and so does opening a transaction on a closed database.
		assertThrows(DatabaseClosedException.class, database::close);
		assertThrows(DatabaseClosedException.class, database::openTransaction);
	}

	@Test
	public void builtConfigurationNamesAllMappings() throws Exception {
		String cfg;
		// Reads hibernate.cfg.xml from the classpath; each class a.b.C must appear as <mapping
		// resource="a/b/C.hbm.xml"/>.
		try (InputStream in = HibernateDatabase.class.getClassLoader().getResourceAsStream("hibernate.cfg.xml")) {
			cfg = new String(in.readAllBytes(), "UTF-8");
		}
		for (Class<?> clazz : new Class<?>[] { DcMetaItem.class, DcMetaSubject.class, GenericMetaItem.class, GenericMetaKeyword.class }) {
			assertTrue(clazz.getName(), cfg.contains("<mapping resource=\"" + clazz.getName().replace('.', '/') + ".hbm.xml\"/>"));
		}
	}
}

/*
 * Lets tests run code in a committed transaction, execute raw SQL, build the schema and store
 * Dublin Core items through the application's own mappers. Every helper that touches the database
 * goes through run, which hands the job to SimpleTransactionContextRunner: commit when it returns,
 * rollback when it throws.
 */
package com.cytalin.metadata.metabase.persistence;

import com.cytalin.metadata.metabase.domain.impl.DcMetaItem;
import com.cytalin.metadata.metabase.domain.impl.DcMetaSubject;
import com.cytalin.metadata.metabase.persistence.util.HibernateUtil;
import com.cytalin.metadata.metabase.persistence.util.Persistence;
import com.cytalin.metadata.metabase.presentation.listener.ServiceRepositoryInitListener;
import com.teltelix.persistence.mapper.PersistenceMapper;
import com.teltelix.persistence.runner.SimpleTransactionContextRunner;

import java.sql.Statement;

/**
 * Runs test code in transactions of the tests' database, with the mapper factory
 * registered as the web application registers it.
 */
public final class TestDatabase {

	public interface Job {
		void run() throws Exception;
	}

	static {
		// Runs once when the class loads, before any helper can ask for a mapper; the event passed
		// is null.
		new ServiceRepositoryInitListener().contextInitialized(null);
	}

	public static void run(final Job job) throws Exception {
		new SimpleTransactionContextRunner().run(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// Checked exceptions cannot leave a Runnable, so they are wrapped here; the runner
				// wraps them again in ErrorInRunnableException.
				throw new RuntimeException(e);
			}
		});
	}

	public static void execute(final String... statements) throws Exception {
		run(() -> {
			// Uses the current Hibernate session's connection, so the statements run in order
			// inside the transaction; a failing one stops the rest and makes run roll back.
			try (Statement statement = HibernateUtil.getSession().connection().createStatement()) {
				for (String sql : statements) {
					statement.execute(sql);
				}
			}
		});
	}

	/** Applies what the database still lacks of the schema. */
	public static void createSchema() throws Exception {
		final String[][] schema = new String[1][];
		// The missing schema is read in one transaction and applied in a second.
		run(() -> schema[0] = HibernateUtil.getSchema(true));
		execute(schema[0]);
	}

	public static <T> PersistenceMapper<T> mapper(Class<T> clazz) {
		return Persistence.getMapper(clazz);
	}

	/**
	 * Stores the item first, then one DcMetaSubject per given text linked to it; call it inside
	 * run. The returned item's own subject set stays empty.
	 */
	public static DcMetaItem newItem(String title, String... subjects) throws Exception {
		DcMetaItem item = new DcMetaItem();
		item.setTitle(title);
		mapper(DcMetaItem.class).create(item);
		for (String subject : subjects) {
			DcMetaSubject dcMetaSubject = new DcMetaSubject(subject);
			dcMetaSubject.setItem(item);
			mapper(DcMetaSubject.class).create(dcMetaSubject);
		}
		return item;
	}
}

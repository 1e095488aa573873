/*
 * Checks that both SchemaCreator classes print exactly the statements the database still lacks,
 * one per line, and that HibernateUtil.getSchema gives either the full script or only the missing
 * part. The public schema is dropped first, so the run starts from an empty database and leaves it
 * rebuilt from the printed statements.
 */
package com.cytalin.metadata.metabase.persistence;

import static org.junit.Assert.*;

import com.cytalin.metadata.metabase.persistence.util.HibernateUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SchemaCreatorTest {

	private static final String[] TABLES = { "dcMetaItem", "dcMetaSubject", "genericMetaItem", "genericMetaKeyword" };

	/**
	 * Calls main with no arguments while System.out is redirected, restoring it even if main
	 * throws, then splits the output on newlines and drops empty lines.
	 */
	private static List<String> printed(Class<?> schemaCreator) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			schemaCreator.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(stdout);
		}
		List<String> lines = new ArrayList<String>();
		for (String line : out.toString().split("\n")) {
			if (!line.isEmpty()) lines.add(line);
		}
		return lines;
	}

	private static void assertCreatesAllTables(List<String> statements) {
		for (String table : TABLES) {
			// Matches on the statement start, such as "create table dcMetaItem (", so column lists
			// are not compared.
			assertTrue(table, statements.stream().anyMatch(s -> s.startsWith("create table " + table + " (")));
		}
	}

	@Test
	public void bothSchemaCreatorsPrintOnlyWhatTheDatabaseLacks() throws Exception {
		TestDatabase.execute("drop schema public cascade", "create schema public");
		List<String> statements = printed(com.cytalin.metadata.metabase.persistence.util.SchemaCreator.class);
		assertCreatesAllTables(statements);
		// Both creators must agree statement for statement.
		assertEquals(statements, printed(com.cytalin.metadata.metabase.application.repository.SchemaCreator.class));

		TestDatabase.execute(statements.toArray(new String[0]));
		assertEquals(Arrays.asList(), printed(com.cytalin.metadata.metabase.persistence.util.SchemaCreator.class));
		assertEquals(Arrays.asList(), printed(com.cytalin.metadata.metabase.application.repository.SchemaCreator.class));

		final String[][] scripts = new String[2][];
		TestDatabase.run(() -> {
			// false asks for the full script, true only for what is missing, which is empty once
			// the tables exist.
			scripts[0] = HibernateUtil.getSchema(false);
			scripts[1] = HibernateUtil.getSchema(true);
		});
		assertCreatesAllTables(Arrays.asList(scripts[0]));
		assertEquals(0, scripts[1].length);
	}
}

/*
 * Checks that the Ant task walks a folder and writes one mapping element per .hbm.xml file into
 * the named project property.
 */
package com.teltelix.persistence.ant;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.junit.Test;

public class HibernateMappingResourceTaskTest {

	@Test
	public void propertyListsMappingsFoundInFolder() throws Exception {
		File dir = Files.createTempDirectory("mappings").toFile();
		new File(dir, "a/b").mkdirs();
		new File(dir, "a/b/Item.hbm.xml").createNewFile();
		// This plain .xml file must be skipped; the expected value gives the path relative to the
		// base folder, with forward slashes and a trailing newline.
		new File(dir, "Other.xml").createNewFile();

		Project project = new Project();
		HibernateMappingResourceTask task = new HibernateMappingResourceTask();
		task.setProject(project);
		task.setProperty("mappings");
		task.setBasedir(dir.getPath());
		task.execute();
		assertEquals("<mapping resource=\"a/b/Item.hbm.xml\"/>\n", project.getProperty("mappings"));
	}
}

package com.teltelix.persistence.ant;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;

/**
 * <p>An Ant Task that finds Hibernate mappings in the specified directory and
 * creates a Ant property from it that contains mapping directives as used by
 * the HibernateTask.</p>
 */
public class HibernateMappingResourceTask extends Task {

	private String property;
	private String basedir;
	
	public void setProperty(String property) {
		this.property = property;
	}
	
	public void setBasedir(String basedir) {
		this.basedir = basedir;
	}
	
	@Override
	public void execute() {
		super.execute();
		
		DirectoryScanner scanner = new DirectoryScanner();
		// DirectoryScanner returns paths with the platform separator, while resource names need
		// forward slashes, so paths found on Windows are converted.
		scanner.setBasedir(this.basedir);
		scanner.setIncludes(new String[] { "**/*.hbm.xml" });
		scanner.scan();
		
		String[] files = scanner.getIncludedFiles();
		StringBuffer mappings = new StringBuffer();
		// One mapping directive per line, in scan order. No matching files give no directives.
		for (int i = 0; i < files.length; i++) {
			mappings.append("<mapping resource=\"");
			mappings.append(files[i].replace('\\', '/'));
			mappings.append("\"/>\n");
		}
		
		this.getProject().setProperty(this.property, mappings.toString());
	}

}

/*
 * Holds a fixed static table from a term to a set of related terms, filled with one entry when the
 * class loads.
 */
package com.cytalin.metadata.metabase.application.repository.impl;

import com.cytalin.metadata.metabase.application.repository.IRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EnrichManager implements IRepository {

	private static Map<String, Set<String>> enrichMap = new HashMap<String, Set<String>>();
	
	static {
		HashSet<String> wasserSet = new HashSet<String>();
		wasserSet.add("blau");
		wasserSet.add("frisch");
		enrichMap.put("wasser", wasserSet);
	}
	
	/**
	 * Returns the stored set itself, or null for a term that has no entry.
	 */
	public static Set<String> getSubjects(String subject) {
		return enrichMap.get(subject);
	}
	
}

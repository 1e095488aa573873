/*
 * Holds a static term-to-term map filled with one entry when the class loads; getEnrichMap hands
 * out that map itself, so all callers share it.
 */
package com.cytalin.metadata.metabase.application.repository.impl;

import com.cytalin.metadata.metabase.application.repository.IRepository;

import java.util.HashMap;
import java.util.Map;

public class EnrichRepository implements IRepository {

	private static Map<String, String> enrichMap = new HashMap<String, String>();
	
	static {
		enrichMap.put("wasser", "blau");
	}
	
	public static Map<String, String> getEnrichMap() {
		return enrichMap;
	}
	
}

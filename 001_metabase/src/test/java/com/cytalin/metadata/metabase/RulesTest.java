/*
 * Checks three small rules without a database: the service repository refusing unknown keys, the
 * enrich manager's related subjects, and Util's conversion between comma lists and XML elements.
 */
package com.cytalin.metadata.metabase;

import static org.junit.Assert.*;

import com.cytalin.metadata.metabase.application.repository.impl.EnrichManager;
import com.cytalin.metadata.metabase.application.repository.impl.ServiceRepository;
import com.cytalin.metadata.metabase.presentation.Util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;

import org.dom4j.Element;
import org.junit.Test;

public class RulesTest {

	@Test
	public void serviceRepositoryRejectsUnknownKey() {
		assertThrows(NoSuchElementException.class, () -> ServiceRepository.getInstance().get("no.such.Service"));
	}

	@Test
	public void enrichManagerKnowsRelatedSubjects() {
		assertEquals(new HashSet<String>(Arrays.asList("blau", "frisch")), EnrichManager.getSubjects("wasser"));
		// A subject with no entry gives null, not an empty set.
		assertNull(EnrichManager.getSubjects("feuer"));
	}

	@Test
	public void utilConvertsBetweenTextAndElements() {
		// Each comma-separated part is trimmed, so " wasser, blau ,frisch" gives three elements
		// named subject with texts wasser, blau and frisch.
		List<Element> elements = Util.stringToElementList(" wasser, blau ,frisch", "subject");
		assertEquals(3, elements.size());
		assertEquals("subject", elements.get(1).getName());
		assertEquals("blau", elements.get(1).getText());
		// The reverse joins the texts with bare commas; an empty list gives an empty string.
		assertEquals("wasser,blau,frisch", Util.elementListToString(elements));
		assertEquals("", Util.elementListToString(elements.subList(0, 0)));
	}
}

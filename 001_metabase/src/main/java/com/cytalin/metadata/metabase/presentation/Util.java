/*
 * Converts between lists of dom4j elements and comma-separated strings of their trimmed texts.
 */
package com.cytalin.metadata.metabase.presentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class Util {

	public static String elementListToString(List<Element> elements) {
		StringBuilder sb = new StringBuilder();
		for (Element element : elements) {
			sb.append(element.getText().trim()).append(",");
		}
		// drop the trailing comma
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	public static List<Element> stringToElementList(String inputString, String name) {
		// split drops trailing empty parts, and an empty input yields one element with empty text,
		// so an empty list turned into a string and back gives one empty element rather than none.
		List<String> items = Arrays.asList(inputString.split(","));
		List<Element> elements = new ArrayList<Element>();
		for (String item : items) {
			Element element = new DefaultElement(name);
			element.setText(item.trim());
			elements.add(element);
		}
		return elements;
	}

}

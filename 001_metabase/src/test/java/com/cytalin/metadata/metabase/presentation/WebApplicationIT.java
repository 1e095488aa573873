/*
 * Drives the running web application over HTTP: Importer takes a Dublin Core XML record in the
 * form field dc, Enrich lists items and shows or enriches one, and Search answers a stored record
 * that shares a subject with the posted one. Helpers build records, post them form-encoded, and
 * read item ids and subject lists back out of the HTML with regular expressions. Titles carry
 * System.nanoTime, so each run finds its own items among those left by earlier runs.
 */
package com.cytalin.metadata.metabase.presentation;

import static org.junit.Assert.*;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Runs against the application as Tomcat serves it from web.xml during the integration tests. */
public class WebApplicationIT {

	/**
	 * The system property metabase.url overrides the base address; each path is appended to it
	 * directly.
	 */
	private static final String URL = System.getProperty("metabase.url", "http://localhost:8080/");
	/**
	 * Redirects are followed, so an enrichItem response is checked at the page it ends on.
	 */
	private static final HttpClient CLIENT = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

	private static HttpResponse<String> get(String path) throws Exception {
		return CLIENT.send(HttpRequest.newBuilder(URI.create(URL + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<String> post(String path, String dc) throws Exception {
		return CLIENT.send(HttpRequest.newBuilder(URI.create(URL + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("dc=" + URLEncoder.encode(dc, "UTF-8"))).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Joins the parts as plain strings with no escaping, so titles and subjects must hold no XML
	 * markup characters.
	 */
	private static String record(String title, String... subjects) {
		StringBuilder dc = new StringBuilder("<dc><title>").append(title).append("</title><description>about ")
				.append(title).append("</description><type>Text</type><date>2026-12-17</date><identifier>id-")
				.append(title).append("</identifier>");
		for (String subject : subjects) {
			dc.append("<subject>").append(subject).append("</subject>");
		}
		return dc.append("</dc>").toString();
	}

	/** Imports a record and returns the id and subjects that the item list shows for it. */
	private static String[] importItem(String title, String... subjects) throws Exception {
		HttpResponse<String> response = post("Importer", record(title, subjects));
		assertEquals(200, response.statusCode());
		assertTrue(response.headers().firstValue("Content-Type").get().startsWith("text/plain"));
		// The importer echoes the posted record as plain text after a "dc: " line.
		assertTrue(response.body().startsWith("dc: \n- <dc><title>" + title));
		// The list shows each item as a link followed by its subjects, like ([eins, zwei]); group
		// 1 is the id and group 2 the subject list.
		Matcher listed = Pattern.compile("itemId=(\\d+)\">" + title + "</a> \\(\\[([^\\]]*)\\]\\)").matcher(get("Enrich").body());
		assertTrue(listed.find());
		return new String[] { listed.group(1), listed.group(2) };
	}

	private static String subjectsOf(String showItemPage) {
		Matcher subjects = Pattern.compile("<td>Subjects</td><td>\\[([^\\]]*)\\]</td>").matcher(showItemPage);
		assertTrue(subjects.find());
		return subjects.group(1);
	}

	@Test
	public void importFormHasDcTextArea() throws Exception {
		assertTrue(get("Importer").body().contains("<form method=\"post\"><textarea name=\"dc\">"));
	}

	@Test
	public void importStoresItemAndListShowsItsSubjects() throws Exception {
		String title = "import" + System.nanoTime();
		String[] item = importItem(title, "eins", "zwei");
		assertEquals(2, item[1].split(", ").length);
		assertTrue(item[1].contains("eins") && item[1].contains("zwei"));

		String bare = "bare" + System.nanoTime();
		// A record with only a title and a subject still imports; Search then returns it with an
		// empty description.
		assertEquals(200, post("Importer", "<dc><title>" + bare + "</title><subject>" + bare + "</subject></dc>").statusCode());
		assertTrue(get("Enrich").body().contains(">" + bare + "</a>"));
		assertTrue(post("Search", "<dc><subject>" + bare + "</subject></dc>").body().contains("<title>" + bare + "</title><description></description>"));
	}

	@Test
	public void malformedImportAnswersErrorAndStoresNothing() throws Exception {
		String title = "malformed" + System.nanoTime();
		// The unclosed dc element makes the importer answer 500, and the title never reaches the
		// list.
		assertEquals(500, post("Importer", "<dc><title>" + title + "</title>").statusCode());
		assertFalse(get("Enrich").body().contains(title));
	}

	@Test
	public void showItemAndEnrichItem() throws Exception {
		String title = "enrich" + System.nanoTime();
		String id = importItem(title, "Wasser")[0];
		String page = get("Enrich?action=showItem&itemId=" + id).body();
		assertTrue(page.contains("<td>Title</td><td>" + title + "</td>"));
		assertTrue(page.contains("<td>Identifier</td><td>id-" + title + "</td>"));
		assertTrue(page.contains("<a href=\"?action=enrichItem&itemId=" + id + "\">enrich</a>"));
		// An unknown id gives a server error.
		assertEquals(500, get("Enrich?action=showItem&itemId=-1").statusCode());

		// Enriching twice must give the same three subjects, Wasser plus blau and frisch, so a
		// second enrich adds no duplicates.
		for (int i = 0; i < 2; i++) {
			HttpResponse<String> enriched = get("Enrich?action=enrichItem&itemId=" + id);
			assertTrue(enriched.uri().toString().endsWith("Enrich?action=showItem&itemId=" + id));
			String subjects = subjectsOf(enriched.body());
			assertEquals(3, subjects.split(", ").length);
			assertTrue(subjects.contains("Wasser") && subjects.contains("blau") && subjects.contains("frisch"));
		}
	}

	@Test
	public void searchAnswersFirstItemWithOneOfTheSubjects() throws Exception {
		String title = "search" + System.nanoTime();
		importItem(title, "suche" + title, "noch" + title);
		// One matching subject is enough; the first posted subject matches nothing.
		String found = post("Search", "<dc><subject>nichts</subject><subject>noch" + title + "</subject></dc>").body();
		assertTrue(found.contains("<dc><title>" + title + "</title><description>about " + title + "</description>"));
		assertTrue(found.contains("<subject>suche" + title + "</subject>") && found.contains("<subject>noch" + title + "</subject>"));
		// With no match the answer ends in an empty dc element.
		assertTrue(post("Search", "<dc><subject>nie" + title + "</subject></dc>").body().endsWith("<dc/>"));
	}
}

/*
 * HTML front end over stored DcMetaItem records, chosen by the action request parameter. Without
 * an action it lists each item from findAll with a link to its detail view; showItem renders one
 * item's fields plus an enrich link; enrichItem asks EnrichManager for subjects related to each
 * existing subject, stores the new ones as DcMetaSubject records linked to the item, and redirects
 * back to showItem. POST is refused with a ServletException.
 */
package com.cytalin.metadata.metabase.presentation;

import com.cytalin.metadata.metabase.application.repository.impl.EnrichManager;
import com.cytalin.metadata.metabase.domain.impl.DcMetaItem;
import com.cytalin.metadata.metabase.domain.impl.DcMetaSubject;
import com.cytalin.metadata.metabase.persistence.mapper.IDcMetaItemPersistenceMapper;
import com.cytalin.metadata.metabase.persistence.mapper.IDcMetaSubjectPersistenceMapper;
import com.cytalin.metadata.metabase.persistence.util.Persistence;
import com.teltelix.persistence.exception.PersistenceException;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * This is a very simple approach to displaying a html-view of the
 * DB-table "dcMetaItem"'s content via Servlet
 * 
 * 
 */
public class EnrichServlet extends HttpServlet {
	/** {@inheritDoc} */
	@Override
	public void init() throws ServletException {
		super.init();
	}

	/** {@inheritDoc} */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		throw new ServletException("not implemented");
	}

	/** {@inheritDoc} */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		try {
			ServletOutputStream out = response.getOutputStream();
			response.setContentType("text/html");
			// The page is built in sb and written in one print at the end, so a
			// PersistenceException thrown midway leaves no partial page in the output.
			StringBuilder sb = new StringBuilder();
			sb.append("<html><body>");

			String action = request.getParameter("action");

			// Items auflisten
			if (action == null || action.trim().length() == 0) {
				IDcMetaItemPersistenceMapper mapper = (IDcMetaItemPersistenceMapper) Persistence.getMapper(DcMetaItem.class);
				Set<DcMetaItem> items = mapper.findAll();
				sb.append("Items: \n").append("<ul>");
				for (DcMetaItem item : items) {
					sb.append(String.format("<li><a href=\"?action=showItem&itemId=%d\">%s</a> (%s)</li>", item
							.getId(), escapeHtml(item.getTitle()), escapeHtml(item.getSubjects())));
				}
				sb.append("</ul>");
			} else if (action.equals("showItem")) {
				// A missing or non-numeric itemId makes parseInt throw NumberFormatException,
				// which this method does not catch.
				Integer itemId = Integer.parseInt(request.getParameter("itemId"));
				IDcMetaItemPersistenceMapper mapper = (IDcMetaItemPersistenceMapper) Persistence.getMapper(DcMetaItem.class);
				DcMetaItem item = mapper.load(itemId);
				sb.append("Item: <br>\n").append("<table>").append("<tr><td>Id</td><td>").append(item.getId())
						.append("</td></tr>").append("<tr><td>Title</td><td>").append(escapeHtml(item.getTitle())).append(
								"</td></tr>").append("<tr><td>Subjects</td><td>").append(escapeHtml(item.getSubjects())).append(
								"</td></tr>").append("<tr><td>Description</td><td>").append(escapeHtml(item.getDescription()))
						.append("</td></tr>").append("<tr><td>Type</td><td>").append(escapeHtml(item.getType())).append(
								"</td></tr>").append("<tr><td>Date</td><td>").append(escapeHtml(item.getDate())).append(
								"</td></tr>").append("<tr><td>Identifier</td><td>").append(escapeHtml(item.getIdentifier()))
						.append("</td></tr>").append("</table>").append("<a href=\"?action=enrichItem&itemId=")
						.append(item.getId()).append("\">enrich</a>");

			} else if (action.equals("enrichItem")) {
				Integer itemId = Integer.parseInt(request.getParameter("itemId"));
				IDcMetaItemPersistenceMapper itemMapper = (IDcMetaItemPersistenceMapper) Persistence.getMapper(DcMetaItem.class);
				IDcMetaSubjectPersistenceMapper subjectMapper = (IDcMetaSubjectPersistenceMapper) Persistence.getMapper(DcMetaSubject.class);
				DcMetaItem item = itemMapper.load(itemId);
				Date now = new Date();

				Set<DcMetaSubject> dcMetaSubjects = item.getSubjects();
				Set<String> addedSubjects = new HashSet<String>();
				for (DcMetaSubject dcMetaSubject : dcMetaSubjects) {
					// Lookups use the lowercased subject, so Java and java get the same
					// suggestions; a null result means no suggestions and is skipped.
					Set<String> subjects = EnrichManager.getSubjects(dcMetaSubject.getSubject().toLowerCase());
					if (subjects != null) {
						for (String subject : subjects) {
							// nicht doppelt hochladen
							if (subjectIsContained(subject, dcMetaSubjects) == false && addedSubjects.add(subject.toLowerCase())) {
								DcMetaSubject newDcMetaSubject = new DcMetaSubject(subject);
								newDcMetaSubject.setItem(item);
								subjectMapper.create(newDcMetaSubject);
							}
						}
					}
					// setModifiedAt sits inside the subject loop, so an item with no subjects
					// keeps its previous modification time; otherwise every pass sets the same
					// instant.
					item.setModifiedAt(now);
				}

				// Item danach neu rendern...
				response.sendRedirect(new StringBuilder().append("Enrich?action=showItem&itemId=").append(itemId)
						.toString());
			}

			sb.append("</body></html>");
			out.print(sb.toString());
		} catch (PersistenceException e) {
			throw new ServletException(e);
		}
	}

	/**
	 * Case-insensitive linear scan; both sides are lowercased with the default locale before
	 * comparing.
	 */
	private boolean subjectIsContained(String searchedSubject, Set<DcMetaSubject> subjects) {
		searchedSubject = searchedSubject.toLowerCase();
		for (DcMetaSubject subject : subjects) {
			if (subject.getSubject().toLowerCase().equals(searchedSubject)) {
				return true;
			}
		}
		return false;
	}

	// Stored values may contain markup, so they are escaped before being written into the page
	private static String escapeHtml(Object value) {
		// The ampersand is replaced first so the ampersands of entities added afterwards are not
		// escaped again: a&b>c becomes a&amp;b&gt;c. A null value renders as the text null.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

}

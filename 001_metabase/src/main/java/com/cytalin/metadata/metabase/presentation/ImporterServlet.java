/*
 * GET renders a form whose textarea named dc posts back to the same URL. doPost parses that
 * parameter with dom4j, copies the title, description, type, date and identifier texts into a new
 * DcMetaItem, creates it through its mapper, then creates one DcMetaSubject per subject element
 * linked to it. The reply is a plain-text echo of all request parameters, which is also printed to
 * standard output.
 */
package com.cytalin.metadata.metabase.presentation;

import com.cytalin.metadata.metabase.domain.impl.DcMetaItem;
import com.cytalin.metadata.metabase.domain.impl.DcMetaSubject;
import com.cytalin.metadata.metabase.persistence.mapper.IDcMetaItemPersistenceMapper;
import com.cytalin.metadata.metabase.persistence.mapper.IDcMetaSubjectPersistenceMapper;
import com.cytalin.metadata.metabase.persistence.util.Persistence;
import com.teltelix.persistence.exception.PersistenceException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 
 * This is a very simple approach to importing Dublin Core XML into the
 * DB-table "dcMetaItem" via Servlet
 * 
 * 
 */
public class ImporterServlet extends HttpServlet {
	private static final Logger log = Logger.getLogger(ImporterServlet.class);

	// Der bei dem simplen Formular im http-POST dazugehörige Httpmethod
	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		Map params = req.getParameterMap();
		resp.setContentType("text/plain");
		// nosniff keeps browsers from treating the echoed, user-supplied text as HTML despite the
		// text/plain type.
		resp.setHeader("X-Content-Type-Options", "nosniff");
		PrintWriter resp_writer = resp.getWriter();
		StringBuilder sb = new StringBuilder();

		// The echo is built before parsing: each parameter name is followed by one dash-prefixed
		// line per value.
		for (Object entry_obj : params.entrySet()) {
			Map.Entry<String, String[]> entry = (Map.Entry<String, String[]>) entry_obj;
			sb.append(entry.getKey()).append(": \n");
			for (int i = 0; i < entry.getValue().length; i++) {
				sb.append("- ").append(entry.getValue()[i]).append("\n");
			}
		}

		try {
			DcMetaItem dcMetaItem = new DcMetaItem();
			SAXReader reader = new SAXReader();
			reader.setEncoding("utf-16");
			// external entities are never resolved
			reader.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// A request without dc passes null to StringReader, which throws NullPointerException;
			// malformed XML raises DocumentException, which is logged and rethrown as
			// ServletException.
			Document doc = reader.read(new StringReader(req.getParameter("dc")));
			Element rootElement = doc.getRootElement();
			// Only direct children of the root are read, whatever the root is named; a title child
			// holding space Foo space gives title Foo and empty strings for the four other fields.
			dcMetaItem.setTitle(elementText(rootElement, "title"));
			dcMetaItem.setDescription(elementText(rootElement, "description"));
			dcMetaItem.setType(elementText(rootElement, "type"));
			dcMetaItem.setDate(elementText(rootElement, "date"));
			dcMetaItem.setIdentifier(elementText(rootElement, "identifier"));

			IDcMetaItemPersistenceMapper mapperItem = (IDcMetaItemPersistenceMapper) Persistence.getMapper(DcMetaItem.class);
			IDcMetaSubjectPersistenceMapper mapperSubject = (IDcMetaSubjectPersistenceMapper) Persistence.getMapper(DcMetaSubject.class);
			// The item goes to its mapper before any subject, so each subject below is linked to
			// an item already created.
			mapperItem.create(dcMetaItem);

			List<Element> subjectElements = rootElement.elements("subject");
			for (Element subjectElement : subjectElements) {
				DcMetaSubject dcMetaSubject = new DcMetaSubject();
				// Subject texts are trimmed and stored without a duplicate check, so two identical
				// subject elements yield two records.
				dcMetaSubject.setSubject(subjectElement.getTextTrim());
				dcMetaSubject.setItem(dcMetaItem);
				mapperSubject.create(dcMetaSubject);
			}
		} catch (DocumentException e) {
			log.warn("", e);
			throw new ServletException(e);
		} catch (PersistenceException e) {
			log.warn("",e);
			throw new ServletException(e);
		}

		// Reached only when parsing and storing succeeded; on failure the exception ends the
		// request and the echo is never written.
		resp_writer.print(sb.toString());
		System.out.print(sb.toString());

	}

	// A missing optional element is stored as empty text, as an empty element is
	private static String elementText(Element element, String name) {
		Element child = element.element(name);
		return child == null ? "" : child.getTextTrim();
	}

	/** {@inheritDoc} */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		PrintWriter out = response.getWriter();
		StringBuilder sb = new StringBuilder();
		// The form has no action attribute, so the browser posts it to this same URL, reaching
		// doPost with the textarea content as dc.
		sb.append("<html><body>").append("<form method=\"post\"><textarea name=\"dc\">").append("")
				.append("</textarea>").append("<input type=\"submit\">").append("</form>").append("</body></html>");
		out.print(sb.toString());
	}

}

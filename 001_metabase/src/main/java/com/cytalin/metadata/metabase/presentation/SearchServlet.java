/*
 * Looks up a stored item by subject. doPost parses the dc parameter as XML, gathers the trimmed
 * text of the root's subject children into a sorted set, asks the item mapper for matches with
 * findBySubject, and answers with a new dc document built from the first match: its five text
 * fields followed by one subject element per stored subject. With no match the reply is an empty
 * dc element; GET is refused with a ServletException.
 */
package com.cytalin.metadata.metabase.presentation;

import com.cytalin.metadata.metabase.domain.impl.DcMetaItem;
import com.cytalin.metadata.metabase.domain.impl.DcMetaSubject;
import com.cytalin.metadata.metabase.persistence.mapper.IDcMetaItemPersistenceMapper;
import com.cytalin.metadata.metabase.persistence.util.Persistence;
import com.teltelix.persistence.exception.PersistenceException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class SearchServlet extends HttpServlet {

	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		Map params = req.getParameterMap();
		PrintWriter resp_writer = resp.getWriter();
		StringBuilder sb = new StringBuilder();

		for (Object entry_obj : params.entrySet()) {
			Map.Entry<String, String[]> entry = (Map.Entry<String, String[]>) entry_obj;
			sb.append(entry.getKey()).append(": \n");
			for (int i = 0; i < entry.getValue().length; i++) {
				sb.append("- ").append(entry.getValue()[i]).append("\n");
			}
		}

		try {
			SAXReader reader = new SAXReader();
			// external entities are never resolved
			reader.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// A missing dc parameter makes StringReader throw NullPointerException; malformed XML
			// surfaces as a ServletException.
			Document doc = reader.read(new StringReader(req.getParameter("dc")));
			Element rootElement = doc.getRootElement();
			List<Element> subjectElements = rootElement.elements("subject");

			// TreeSet sorts and drops duplicates: subject texts b, space a space, and b yield [a,
			// b].
			Set<String> subjects = new TreeSet<String>();
			for (Element subjectElement : subjectElements) {
				subjects.add(subjectElement.getTextTrim());
			}

			IDcMetaItemPersistenceMapper mapperItem = (IDcMetaItemPersistenceMapper) Persistence.getMapper(DcMetaItem.class);
			List<DcMetaItem> listDcMetaItems = mapperItem.findBySubject(subjects);

			doc = DocumentHelper.createDocument();
			rootElement = doc.addElement("dc");
			if (listDcMetaItems.size() != 0) {
				// Only the first item in the list's order is used; any further matches are left
				// out of the reply.
				DcMetaItem dcMetaItem = listDcMetaItems.iterator().next();
				rootElement.addElement("title").setText(dcMetaItem.getTitle());
				rootElement.addElement("description").setText(dcMetaItem.getDescription());
				rootElement.addElement("type").setText(dcMetaItem.getType());
				rootElement.addElement("date").setText(dcMetaItem.getDate());
				rootElement.addElement("identifier").setText(dcMetaItem.getIdentifier());
				// These four setters overwrite the loaded item's fields with the trimmed text just
				// written to the elements; the title keeps its loaded value.
				dcMetaItem.setDescription(rootElement.element("description").getTextTrim());
				dcMetaItem.setType(rootElement.element("type").getTextTrim());
				dcMetaItem.setDate(rootElement.element("date").getTextTrim());
				dcMetaItem.setIdentifier(rootElement.element("identifier").getTextTrim());

				Set<DcMetaSubject> subjectsSet = dcMetaItem.getSubjects();
				for (DcMetaSubject subject : subjectsSet) {
					// Subjects come from the stored item, so the reply can list subjects that were
					// not in the request.
					Element subjectElement = new DefaultElement("subject");
					subjectElement.setText(subject.getSubject());
					rootElement.add(subjectElement);
				}
			}

			// asXML serialises the whole document, and the same text is also printed to standard
			// output.
			resp_writer.print(doc.asXML());
			System.out.print(doc.asXML());
		} catch (DocumentException e) {
			throw new ServletException(e);
		} catch (PersistenceException e) {
			throw new ServletException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
			IOException {
		throw new ServletException("not implemented");
	}

}

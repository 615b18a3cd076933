package com.fenrenix.tde.ui.wizards;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.ResourcesPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adjusts a .project file copied from another workspace: the linked elements of a remote project
 * live in that workspace's element cache, so their locations are moved to this workspace's one.
 */
public class ChangeXML {

	private static final String DATA_CACHE = "Data-Cache"; //$NON-NLS-1$

	private String dotProjectLoc;

	public void setDotProjectLoc(String dotProjectLoc) {
		this.dotProjectLoc = dotProjectLoc;
	}

	public void parseXML() {
		try {
			File file = new File(dotProjectLoc);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// .project files carry no DTD; refuse any to keep external entities out
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			Document doc = dbFactory.newDocumentBuilder().parse(file);
			String cache = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(DATA_CACHE).toString();
			NodeList locations = doc.getElementsByTagName("location"); //$NON-NLS-1$
			for (int i = 0; i < locations.getLength(); i++) {
				Node location = locations.item(i);
				String path = location.getTextContent().replace('\\', '/');
				int index = path.indexOf(DATA_CACHE + "/"); //$NON-NLS-1$
				if (index >= 0) {
					location.setTextContent(cache + path.substring(index + DATA_CACHE.length()));
				}
			}
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			OS2200CorePlugin.logger.error(e.getMessage(), e);
		}
	}
}

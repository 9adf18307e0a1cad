/*
 * Stand-in for WebSphere's configuration root, which no package registry serves: it builds the
 * configuration model from a document's root element with the JDK's XML parser.
 */
package com.ibm.ws.runtime.service;

import com.ibm.websphere.models.config.process.Server;
import com.ibm.websphere.models.config.security.Security;

import java.io.File;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads configuration documents of a cell and of a server.
 */
public class ConfigRoot {

	private File cellDir;
	private File serverDir;

	public ConfigRoot(File cellDir, File serverDir) {
		this.cellDir = cellDir;
		this.serverDir = serverDir;
	}

	/**
	 * Reads a document into a resource holding the model of its root element (Security or
	 * Server; another root gives an empty resource).
	 * @param scope 0 for the cell's directory, 4 for the server's
	 * @throws Exception when the file is missing or cannot be parsed
	 */
	public Resource getResource(int scope, String fileName) throws Exception {
		if (scope != 0 && scope != 4) {
			throw new IllegalArgumentException("Unsupported scope " + scope);
		}
		File file = new File(scope == 0 ? cellDir : serverDir, fileName);
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		String type = root.getTagName().substring(root.getTagName().indexOf(':') + 1);
		Resource resource = new ResourceImpl(URI.createFileURI(file.getPath()));
		if (type.equals("Security")) {
			resource.getContents().add(new Security(root));
		} else if (type.equals("Server")) {
			resource.getContents().add(new Server(root));
		}
		return resource;
	}

	/**
	 * @return a model built by create for each descendant of parent named tag
	 */
	public static EList children(Element parent, String tag, Function create) {
		EList list = new BasicEList();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add(create.apply(nodes.item(i)));
		}
		return list;
	}
}

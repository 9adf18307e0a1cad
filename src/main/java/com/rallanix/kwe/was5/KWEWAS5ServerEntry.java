/*
 * Captures one serverEntries element: its names and type as attributes, plus a preferred JMX
 * endpoint chosen from its specialEndpoints. The cell and node names are not read from the element
 * and stay null until the setters are called.
 */
package com.rallanix.kwe.was5;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One server of a node, read from a serverEntries element of serverindex.xml.
 */
public class KWEWAS5ServerEntry {

	private String serverName;
	private String serverType;
	private String serverShortName;
	private String genericShortName;
	private String cellName;
	private String nodeName;
	/**
	 * type SOAP with the SOAP connector's host and port, else type RMI with the bootstrap
	 * address's; empty when the server has neither.
	 */
	private Properties jmxProperties = new Properties();

	/**
	 * Missing attributes come back as "" from getAttribute.
	 */
	public KWEWAS5ServerEntry(Element serverEntry) {
		serverName = serverEntry.getAttribute("serverName");
		serverType = serverEntry.getAttribute("serverType");
		serverShortName = serverEntry.getAttribute("serverShortName");
		genericShortName = serverEntry.getAttribute("genericShortName");
		NodeList endpoints = serverEntry.getElementsByTagName("specialEndpoints");
		for (int i = 0; i < endpoints.getLength(); i++) {
			Element endpoint = (Element) endpoints.item(i);
			String name = endpoint.getAttribute("endPointName");
			boolean soap = name.equals("SOAP_CONNECTOR_ADDRESS");
			// A SOAP connector always overwrites; a bootstrap address is taken only while no type
			// is set. So BOOTSTRAP then SOAP gives SOAP, SOAP then BOOTSTRAP stays SOAP, and two
			// SOAP endpoints leave the last one.
			if (soap || (name.equals("BOOTSTRAP_ADDRESS") && !jmxProperties.containsKey("type"))) {
				// Host and port come from the first endPoint under this specialEndpoints.
				Element address = (Element) endpoint.getElementsByTagName("endPoint").item(0);
				jmxProperties.setProperty("type", soap ? "SOAP" : "RMI");
				jmxProperties.setProperty("host", address.getAttribute("host"));
				jmxProperties.setProperty("port", address.getAttribute("port"));
			}
		}
	}

	public String getServerName() {
		return serverName;
	}

	/**
	 * @return APPLICATION_SERVER, NODE_AGENT or DEPLOYMENT_MANAGER
	 */
	public String getServerType() {
		return serverType;
	}

	/**
	 * @return type, host and port of the preferred JMX connector
	 */
	public Properties getPerferredJmxProperties() {
		// The Properties object itself is returned, so callers share it with this entry.
		return jmxProperties;
	}

	public String getServerShortName() {
		return serverShortName;
	}

	public String getGenericShortName() {
		return genericShortName;
	}

	public String getCellName() {
		return cellName;
	}

	public void setCellName(String cellName) {
		this.cellName = cellName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
}

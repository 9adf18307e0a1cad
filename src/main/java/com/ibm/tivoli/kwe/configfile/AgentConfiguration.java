/*
 * Parses the agent configuration file once, in the constructor, into the agent id, the SOAP client
 * properties and one AgentServerConfiguration per appServer element. getServerConfig then finds a
 * server's entry by name, ignoring case.
 */
package com.ibm.tivoli.kwe.configfile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The agent configuration, read from the agent configuration file (kwe.xml), e.g.
 * &lt;kwe agentID="ab" SoapClientProps=""&gt;&lt;appServer name="server1" exclude="false"/&gt;&lt;/kwe&gt;
 */
public class AgentConfiguration {

	private String agentConfigFileName;
	private String agentID;
	private String soapClientProps;
	private List serverConfigList = new ArrayList();

	/**
	 * Reads the agent configuration file.
	 * @param agentConfigFileName the kwe.xml file
	 * @throws Exception when the file cannot be read or parsed
	 */
	public AgentConfiguration(String agentConfigFileName) throws Exception {
		this.agentConfigFileName = agentConfigFileName;
		// Any read or parse error propagates out of the constructor, so no partly filled object is
		// returned.
		Element kwe = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(agentConfigFileName)).getDocumentElement();
		// DOM getAttribute returns "" for a missing attribute, so these fields are never null once
		// the file has parsed.
		agentID = kwe.getAttribute("agentID");
		soapClientProps = kwe.getAttribute("SoapClientProps");
		// getElementsByTagName matches appServer elements at any depth, in document order.
		NodeList servers = kwe.getElementsByTagName("appServer");
		for (int i = 0; i < servers.getLength(); i++) {
			Element server = (Element) servers.item(i);
			// Boolean.valueOf is true only for "true" in any case; a missing or different exclude
			// value means not excluded.
			serverConfigList.add(new AgentServerConfiguration(server.getAttribute("name"),
					Boolean.valueOf(server.getAttribute("exclude")).booleanValue()));
		}
	}

	public String getAgentConfigFileName() {
		return agentConfigFileName;
	}

	public String getAgentID() {
		return agentID;
	}

	public String getSoapClientProps() {
		return soapClientProps;
	}

	/**
	 * @return the AgentServerConfiguration of each configured server, in file order
	 */
	public List getServerConfigList() {
		// The list itself is returned, so a caller's changes alter this configuration.
		return serverConfigList;
	}

	/**
	 * @return the configuration of the named server, matched case-insensitively, or null
	 */
	public AgentServerConfiguration getServerConfig(String serverName) {
		// With duplicate names the first entry in file order wins; a null serverName matches
		// nothing and gives null.
		for (Iterator it = serverConfigList.iterator(); it.hasNext(); ) {
			AgentServerConfiguration serverConfig = (AgentServerConfiguration) it.next();
			if (serverConfig.getAppServerName().equalsIgnoreCase(serverName)) {
				return serverConfig;
			}
		}
		return null;
	}
}

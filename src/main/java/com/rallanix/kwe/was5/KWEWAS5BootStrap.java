/*
 * Reads a profile's topology once, in the constructor, from the XML under config/cells. It takes
 * the first cell folder and reads cellType and shortName from cell.xml. It then scans node folders
 * in name order, building a name-to-entry map from each serverindex.xml and keeping one node as
 * the monitored node. The deployment manager entry is remembered from whichever node holds it.
 */
package com.rallanix.kwe.was5;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a profile's topology from config/cells/&lt;cell&gt;/cell.xml and each
 * nodes/&lt;node&gt;/serverindex.xml below it.
 */
public class KWEWAS5BootStrap implements IKWEWAS5BootStrap {

	private String cellName;
	private String nodeName;
	private String shortCellName;
	private String deploymentType;
	/**
	 * Stays empty when no node has a node agent or an application server.
	 */
	private Map servers = new LinkedHashMap();
	private KWEWAS5ServerEntry dmgrEntry;

	/**
	 * Reads the first cell of the profile. The node is the one holding a node agent, else the
	 * first one holding application servers.
	 * @param profileRoot the directory holding config/
	 * @throws Exception when no cell is found or a file cannot be parsed
	 */
	public KWEWAS5BootStrap(String profileRoot) throws Exception {
		File[] cells = new File(profileRoot, "config" + File.separator + "cells").listFiles();
		File cellDir = null;
		// listFiles returns null when the folder is missing and lists in no guaranteed order; the
		// first directory it returns is taken as the cell.
		for (int i = 0; cells != null && i < cells.length && cellDir == null; i++) {
			if (cells[i].isDirectory()) {
				cellDir = cells[i];
			}
		}
		if (cellDir == null) {
			throw new FileNotFoundException("No cell directory under " + profileRoot + "config" + File.separator + "cells");
		}
		cellName = cellDir.getName();
		Element cell = read(new File(cellDir, "cell.xml"));
		deploymentType = cell.getAttribute("cellType");
		shortCellName = cell.getAttribute("shortName");

		boolean nodeHasAgent = false;
		File[] nodes = new File(cellDir, "nodes").listFiles();
		// Sorting by path makes the node choice repeatable.
		Arrays.sort(nodes);
		for (int i = 0; i < nodes.length; i++) {
			File serverIndex = new File(nodes[i], "serverindex.xml");
			if (!serverIndex.isFile()) {
				continue;
			}
			Map nodeServers = new LinkedHashMap();
			boolean hasAgent = false;
			boolean hasAppServer = false;
			NodeList entries = read(serverIndex).getElementsByTagName("serverEntries");
			for (int j = 0; j < entries.getLength(); j++) {
				KWEWAS5ServerEntry entry = new KWEWAS5ServerEntry((Element) entries.item(j));
				String type = entry.getServerType();
				if (type.equals("DEPLOYMENT_MANAGER")) {
					dmgrEntry = entry;
				}
				hasAgent |= type.equals("NODE_AGENT");
				hasAppServer |= type.equals("APPLICATION_SERVER");
				// A repeated serverName in one file replaces the entry but keeps its first
				// position.
				nodeServers.put(entry.getServerName(), entry);
			}
			// A node agent outranks earlier picks. With nodes dmgr (deployment manager only),
			// node1 (application servers) and node2 (node agent), node1 is chosen first and then
			// replaced by node2. A later node with an agent does not replace node2. Without
			// agents, the first node with application servers is kept.
			if ((hasAgent && !nodeHasAgent) || (hasAppServer && nodeName == null)) {
				nodeName = nodes[i].getName();
				servers = nodeServers;
				nodeHasAgent = hasAgent;
			}
		}
	}

	private static Element read(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
	}

	public String getCellName() {
		return cellName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getShortCellName() {
		return shortCellName;
	}

	public String getDeploymentType() {
		return deploymentType;
	}

	public Map getServers() {
		return servers;
	}

	public String getDMgrNodeName() {
		// host, port and type are null when no DEPLOYMENT_MANAGER entry was seen or that entry had
		// neither endpoint.
		return dmgrEntry == null ? null : dmgrEntry.getPerferredJmxProperties().getProperty("host");
	}

	public String getDMgrPort() {
		return dmgrEntry == null ? null : dmgrEntry.getPerferredJmxProperties().getProperty("port");
	}

	public String getDMgrConnType() {
		return dmgrEntry == null ? null : dmgrEntry.getPerferredJmxProperties().getProperty("type");
	}
}

/*
 * Topology of one WebSphere profile as read at startup: cell and node names, the deployment type,
 * the chosen node's servers, and the deployment manager's JMX endpoint.
 */
package com.rallanix.kwe.was5;

import java.util.Map;

/**
 * What the bootstrap discovers of a WebSphere profile's topology.
 */
public interface IKWEWAS5BootStrap {

	public String getCellName();

	public String getNodeName();

	public String getShortCellName();

	/**
	 * @return the cell type, STANDALONE or DISTRIBUTED
	 */
	public String getDeploymentType();

	/**
	 * @return the node's server names mapped to their KWEWAS5ServerEntry, in file order
	 */
	public Map getServers();

	/**
	 * @return the host of the deployment manager
	 */
	public String getDMgrNodeName();

	public String getDMgrPort();

	public String getDMgrConnType();
}

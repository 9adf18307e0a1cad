/*
 * Unchangeable pair of a server name from the agent file and whether that file excludes the server
 * from monitoring.
 */
package com.ibm.tivoli.kwe.configfile;

/**
 * The agent configuration of one application server.
 */
public class AgentServerConfiguration {

	private String appServerName;
	private boolean excluded;

	public AgentServerConfiguration(String appServerName, boolean excluded) {
		this.appServerName = appServerName;
		this.excluded = excluded;
	}

	public String getAppServerName() {
		return appServerName;
	}

	/**
	 * @return true when the agent is not to monitor this server
	 */
	public boolean isExcluded() {
		return excluded;
	}
}

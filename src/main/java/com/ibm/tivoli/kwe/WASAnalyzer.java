package com.ibm.tivoli.kwe;

import com.ibm.tivoli.kwe.configfile.AgentConfiguration;

import java.util.List;

/**
 * Analyzes the configuration of one WebSphere installation for the KWE agent.
 */
public interface WASAnalyzer {

	/**
	 * Sets the installation to analyze and where its messages go.
	 * @return false when the profile is refused
	 */
	public boolean setWASParams(String installRoot, String instanceRoot, String wasVersion,
			AgentConfiguration agentData, MessageProducer produceMessage);

	/**
	 * Turns the debug output on or off.
	 */
	public void setDebugMode(boolean mode);

	/**
	 * Runs the analysis.
	 * @return List of MessageCollectors with the analysis messages
	 */
	public List analyze();

	/**
	 * @return the root of the configuration being analyzed
	 */
	public String getConfigRoot();

	/**
	 * @return the agent configuration
	 */
	public AgentConfiguration getAgentConfiguration();
}

/*
 * For one server, reports which request types its instrumentation data enables and whether the
 * agent configuration excludes it. analyze reads the request types in file order and joins the
 * enabled ones into one INFO message, or warns when none is enabled. It then looks the server up
 * in the agent configuration.
 */
package com.ibm.tivoli.kwe.analyzer;

import com.ibm.tivoli.kwe.MessageProducer;
import com.ibm.tivoli.kwe.configfile.AgentConfiguration;
import com.ibm.tivoli.kwe.configfile.AgentServerConfiguration;
import com.ibm.tivoli.kwe.configfile.InstrumentationData;

import java.util.Iterator;
import java.util.Map;

/**
 * Analyzes the instrumentation data of one application server against the agent configuration.
 */
public class ConfigDataAnalyzer {

	private AgentConfiguration agentConfigData;
	private InstrumentationData instruData;
	private String serverName;
	private MessageProducer msgProducer;

	public ConfigDataAnalyzer(AgentConfiguration agentData, InstrumentationData instrumentationData,
			String serverName, MessageProducer messageProducer) {
		this.agentConfigData = agentData;
		this.instruData = instrumentationData;
		this.serverName = serverName;
		this.msgProducer = messageProducer;
	}

	/**
	 * Reports the request types instrumented for the server, warns when none is enabled and
	 * when the agent configuration excludes the server.
	 */
	public void analyze() {
		StringBuffer enabledTypes = new StringBuffer();
		for (Iterator it = instruData.getRequestTypes().entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			if (((Boolean) entry.getValue()).booleanValue()) {
				// Types are joined with ", " in insertion order, so servlet=true, ejb=true,
				// jdbc=false gives "servlet, ejb".
				enabledTypes.append(enabledTypes.length() > 0 ? ", " : "").append(entry.getKey());
			}
		}
		if (enabledTypes.length() > 0) {
			msgProducer.produce(4, "MSG_REQUEST_TYPES_INSTRUMENTED", serverName, enabledTypes.toString());
		} else {
			msgProducer.produce(3, "MSG_NO_REQUEST_TYPE_INSTRUMENTED", serverName);
		}
		// The lookup ignores case, so an appServer named "Server2" applies to server2. A server
		// that is not listed gives null and no exclusion warning.
		AgentServerConfiguration serverConfig = agentConfigData.getServerConfig(serverName);
		if (serverConfig != null && serverConfig.isExcluded()) {
			msgProducer.produce(3, "MSG_SERVER_EXCLUDED_BY_AGENT", serverName, agentConfigData.getAgentConfigFileName());
		}
	}

	/**
	 * Reports that the workload analysis workspaces will have no data for the server.
	 */
	public static void handleWorkloadAnalysisDisabled(MessageProducer messageProducer) {
		// Needs no instance; the message goes to the producer's current collector.
		messageProducer.produce(3, "MSG_WORKLOAD_ANALYSIS_NO_DATA");
	}
}

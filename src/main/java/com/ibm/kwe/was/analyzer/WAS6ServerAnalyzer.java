/*
 * Reports one application server's workload analysis settings and then its PMI settings, through
 * the producer and names held by the base class. analyzePMI builds a repository over the config
 * folder under configRoot for this cell, node and server. It finds the PMIService among the
 * services in the server's server.xml and turns its initialSpecLevel and statisticSet into one
 * table row per workspace.
 */
package com.ibm.kwe.was.analyzer;

import com.rallanix.kwe.was5.KWEWAS5ServerEntry;
import com.ibm.tivoli.kwe.MessageProducer;
import com.ibm.tivoli.kwe.WASAnalyzer;
import com.ibm.websphere.models.config.pmiservice.PMIService;
import com.ibm.websphere.models.config.process.Server;
import com.ibm.ws.runtime.service.Repository;
import com.ibm.ws.runtime.service.RepositoryImpl;

import java.util.Iterator;

/**
 * Analyzes one application server of a WebSphere 6 profile: its workload analysis settings,
 * then its PMI settings for each workspace.
 */
public class WAS6ServerAnalyzer extends WASServerAnalyzerBase implements WASServerAnalyzer {

	public WAS6ServerAnalyzer(KWEWAS5ServerEntry kweServerEntry, WASAnalyzer kweWASAnalyzer, MessageProducer messageProducer) {
		super(kweServerEntry, kweWASAnalyzer, messageProducer);
	}

	/** {@inheritDoc} */
	public void analyze() {
		// Workload analysis runs first, so its messages come before the PMI table in the server's
		// collector.
		analyzeWorkloadAnalysis();
		analyzePMI();
	}

	/**
	 * Prints the PMI table: a row per workspace with the level of its PMI module, taken from
	 * the service's initialSpecLevel ("beanModule=H:webAppModule=L"), else its statisticSet.
	 * A disabled PMI service gives one warning and no rows.
	 */
	private void analyzePMI() {
		PMIService pmiService = null;
		try {
			Repository repository = new RepositoryImpl(new StringBuffer().append(configRoot).append("config").toString(), cellName, nodeName, serverName);
			Server server = getServer(repository.getConfigRoot().getResource(4, "server.xml"));
			// When server.xml lists more than one PMIService, the last one wins.
			for (Iterator it = server.getServices().iterator(); it.hasNext(); ) {
				Object service = it.next();
				if (service instanceof PMIService) {
					pmiService = (PMIService) service;
				}
			}
		} catch (Exception ex) {
			// Any failure while reading the configuration ends the PMI check after printing the
			// exception, with no table and no warning.
			System.out.println(ex);
			return;
		}
		if (pmiService == null || !pmiService.isEnable()) {
			msgProducer.produce(3, "MSG_PMI_NOT_ENABLED", serverName);
			return;
		}
		String[] specLevels = pmiService.getInitialSpecLevel().split(":");
		printPMIHeader();
		for (int i = 0; i < NUM_PMI_WORKSPACES; i++) {
			String level = pmiService.getStatisticSet();
			for (int j = 0; j < specLevels.length; j++) {
				// The trailing "=" stops a name from matching a longer module name that starts
				// with it. With "beanModule=H", "beanModule".length() + 1 is 11, and substring(11)
				// gives "H". If no entry names the module, the row keeps statisticSet, e.g.
				// "basic"; if several entries do, the last one wins.
				if (specLevels[j].startsWith(wasPMINames[i] + "=")) {
					level = specLevels[j].substring(wasPMINames[i].length() + 1);
				}
			}
			msgProducer.produce(4, "MSG_PMI_TABLE_ROW", wkspaceNames[i], wasPMINames[i], level);
		}
		printPMIFooter();
	}
}

/*
 * Stand-in for WebSphere's PMI service configuration model, which no package registry serves:
 * built from the services element of server.xml whose xmi:type is the PMI service.
 */
package com.ibm.websphere.models.config.pmiservice;

import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.w3c.dom.Element;

/**
 * A server's performance monitoring settings.
 */
public class PMIService extends EObjectImpl {

	private boolean enable;
	private String initialSpecLevel;
	private String statisticSet;

	public PMIService(Element service) {
		enable = Boolean.valueOf(service.getAttribute("enable")).booleanValue();
		initialSpecLevel = service.getAttribute("initialSpecLevel");
		statisticSet = service.getAttribute("statisticSet");
	}

	public boolean isEnable() {
		return enable;
	}

	/**
	 * @return module levels, e.g. "beanModule=H:webAppModule=L"
	 */
	public String getInitialSpecLevel() {
		return initialSpecLevel;
	}

	public String getStatisticSet() {
		return statisticSet;
	}
}

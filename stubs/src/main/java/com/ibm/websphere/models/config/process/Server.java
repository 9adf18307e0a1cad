/*
 * Stand-in for WebSphere's server configuration model, which no package registry serves:
 * built from server.xml's root element.
 */
package com.ibm.websphere.models.config.process;

import com.ibm.websphere.models.config.pmiservice.PMIService;
import com.ibm.websphere.models.config.processexec.JavaProcessDef;
import com.ibm.ws.runtime.service.ConfigRoot;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.w3c.dom.Element;

/**
 * A server's process definitions and services.
 */
public class Server extends EObjectImpl {

	private EList processDefinitions;
	private JavaProcessDef processDefinition;
	private EList services;

	public Server(Element server) {
		processDefinitions = ConfigRoot.children(server, "processDefinitions", e -> new JavaProcessDef((Element) e));
		EList single = ConfigRoot.children(server, "processDefinition", e -> new JavaProcessDef((Element) e));
		processDefinition = single.isEmpty() ? null : (JavaProcessDef) single.get(0);
		services = ConfigRoot.children(server, "services", e -> ((Element) e).getAttribute("xmi:type").endsWith("PMIService") ? new PMIService((Element) e) : null);
		services.removeIf(s -> s == null);
	}

	public EList getProcessDefinitions() {
		return processDefinitions;
	}

	/**
	 * @return the single processDefinition element's model, or null
	 */
	public JavaProcessDef getProcessDefinition() {
		return processDefinition;
	}

	/**
	 * @return the services this stand-in models: the PMI service
	 */
	public EList getServices() {
		return services;
	}
}

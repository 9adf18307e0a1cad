/*
 * Stand-in for WebSphere's security configuration model, which no package registry serves:
 * built from security.xml's root element.
 */
package com.ibm.websphere.models.config.security;

import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The cell's global security settings.
 */
public class Security extends EObjectImpl {

	private boolean enabled;
	private UserRegistry activeUserRegistry;

	public Security(Element security) {
		enabled = Boolean.valueOf(security.getAttribute("enabled")).booleanValue();
		NodeList registries = security.getElementsByTagName("userRegistries");
		for (int i = 0; i < registries.getLength(); i++) {
			Element registry = (Element) registries.item(i);
			if (registry.getAttribute("xmi:id").equals(security.getAttribute("activeUserRegistry"))) {
				activeUserRegistry = new UserRegistry(registry);
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return the user registry whose xmi:id the activeUserRegistry attribute names, or null
	 */
	public UserRegistry getActiveUserRegistry() {
		return activeUserRegistry;
	}
}

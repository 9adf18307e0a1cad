/*
 * Stand-in for WebSphere's user registry configuration model, which no package registry serves:
 * built from a userRegistries element of security.xml.
 */
package com.ibm.websphere.models.config.security;

import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.w3c.dom.Element;

/**
 * A user registry and the server identity it holds.
 */
public class UserRegistry extends EObjectImpl {

	private String type;
	private String realm;
	private String serverId;
	private String serverPassword;

	public UserRegistry(Element registry) {
		String xmiType = registry.getAttribute("xmi:type");
		type = xmiType.substring(xmiType.indexOf(':') + 1);
		realm = registry.getAttribute("realm");
		serverId = registry.getAttribute("serverId");
		serverPassword = registry.getAttribute("serverPassword");
	}

	public String getRealm() {
		return realm;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerPassword() {
		return serverPassword;
	}

	/**
	 * @return the registry's type, realm and server id; never the password
	 */
	public String toString() {
		return type + " (realm " + realm + ", server id " + serverId + ")";
	}
}

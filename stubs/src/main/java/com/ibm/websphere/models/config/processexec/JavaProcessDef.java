/*
 * Stand-in for WebSphere's Java process definition model, which no package registry serves:
 * built from a processDefinitions element of server.xml.
 */
package com.ibm.websphere.models.config.processexec;

import com.ibm.ws.runtime.service.ConfigRoot;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.w3c.dom.Element;

/**
 * A Java process of a server and its JVM entries.
 */
public class JavaProcessDef extends EObjectImpl {

	private String processType;
	private EList jvmEntries;

	public JavaProcessDef(Element processDef) {
		processType = processDef.getAttribute("processType");
		jvmEntries = ConfigRoot.children(processDef, "jvmEntries", e -> new JavaVirtualMachine((Element) e));
	}

	public String getProcessType() {
		return processType;
	}

	public EList getJvmEntries() {
		return jvmEntries;
	}
}

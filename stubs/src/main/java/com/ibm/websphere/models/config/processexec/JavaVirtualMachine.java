/*
 * Stand-in for WebSphere's JVM configuration model, which no package registry serves: built
 * from a jvmEntries element of server.xml.
 */
package com.ibm.websphere.models.config.processexec;

import com.ibm.ws.runtime.service.ConfigRoot;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.w3c.dom.Element;

/**
 * The JVM settings of a Java process.
 */
public class JavaVirtualMachine extends EObjectImpl {

	private boolean verboseModeGarbageCollection;
	private EList bootClasspath;
	private String genericJvmArguments;

	public JavaVirtualMachine(Element jvm) {
		verboseModeGarbageCollection = Boolean.valueOf(jvm.getAttribute("verboseModeGarbageCollection")).booleanValue();
		bootClasspath = ConfigRoot.children(jvm, "bootClasspath", e -> ((Element) e).getTextContent().trim());
		genericJvmArguments = jvm.getAttribute("genericJvmArguments");
	}

	public boolean isVerboseModeGarbageCollection() {
		return verboseModeGarbageCollection;
	}

	/**
	 * @return the text of each bootClasspath element
	 */
	public EList getBootClasspath() {
		return bootClasspath;
	}

	public String getGenericJvmArguments() {
		return genericJvmArguments;
	}
}

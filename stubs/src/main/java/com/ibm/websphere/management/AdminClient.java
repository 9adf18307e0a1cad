/*
 * Stand-in for WebSphere's administrative client interface, which no package registry serves:
 * only the members this project calls. AdminClientFactory creates it over JMX.
 */
package com.ibm.websphere.management;

import com.ibm.websphere.management.exception.ConnectorException;

import java.util.Set;

import javax.management.JMException;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * A connection to a server process's MBeans.
 */
public interface AdminClient {

	/**
	 * @return the names of the MBeans that match name and query
	 */
	public Set queryNames(ObjectName name, QueryExp query) throws ConnectorException;

	/**
	 * Invokes an operation of an MBean.
	 */
	public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
			throws JMException, ConnectorException;
}

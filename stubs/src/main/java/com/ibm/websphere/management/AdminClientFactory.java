/*
 * Stand-in for WebSphere's administrative client factory, which no package registry serves:
 * it connects with the JDK's JMX RMI connector to the server process at host:port, whatever
 * connector type is asked for. StandInServer is the process it talks to.
 */
package com.ibm.websphere.management;

import com.ibm.websphere.management.exception.ConnectorException;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Creates AdminClients.
 */
public class AdminClientFactory {

	/**
	 * Connects to the server process named by the host and port properties.
	 * @throws ConnectorException when no server answers there
	 */
	public static AdminClient createAdminClient(Properties props) throws ConnectorException {
		String address = props.getProperty("host") + ":" + props.getProperty("port");
		final MBeanServerConnection connection;
		try {
			connection = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + address + "/jmxrmi"))
					.getMBeanServerConnection();
		} catch (IOException e) {
			throw new ConnectorException("Cannot connect to " + address + ": " + e.getMessage(), e);
		}
		return new AdminClient() {
			public Set queryNames(ObjectName name, QueryExp query) throws ConnectorException {
				try {
					return connection.queryNames(name, query);
				} catch (IOException e) {
					throw new ConnectorException(e.getMessage(), e);
				}
			}

			public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
					throws JMException, ConnectorException {
				try {
					return connection.invoke(name, operationName, params, signature);
				} catch (IOException e) {
					throw new ConnectorException(e.getMessage(), e);
				}
			}
		};
	}
}

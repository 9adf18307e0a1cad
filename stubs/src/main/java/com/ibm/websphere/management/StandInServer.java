/*
 * Stand-in for a running WebSphere server process, which is not rebuilt here: it serves over
 * JMX, on loopback only, the one MBean the analyzer asks a server for.
 */
package com.ibm.websphere.management;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

/**
 * Usage: StandInServer &lt;port&gt; &lt;processName&gt;. Serves on 127.0.0.1:port the MBean
 * WebSphere:type=Server,process=&lt;processName&gt;, whose operation getPid returns this
 * process's pid.
 */
public class StandInServer {

	/**
	 * The management interface of the server process.
	 */
	public interface ServerProcessMBean {
		public String getPid();
	}

	/**
	 * The server process's MBean.
	 */
	public static class ServerProcess implements ServerProcessMBean {
		public String getPid() {
			return String.valueOf(ProcessHandle.current().pid());
		}
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Stand-in server process " + args[1] + " serving on 127.0.0.1:" + args[0]);
	}

	/**
	 * Starts serving; the RMI registry and the connector share the port.
	 */
	public static void start(int port, String processName) throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// getPid is invoked as an operation, as the real server process offers it
		System.setProperty("jmx.invoke.getters", "true");
		RMIServerSocketFactory loopback = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
		LocateRegistry.createRegistry(port, null, loopback);
		MBeanServer mbeanServer = MBeanServerFactory.newMBeanServer();
		mbeanServer.registerMBean(new ServerProcess(), new ObjectName("WebSphere:type=Server,process=" + processName));
		Map env = new HashMap();
		env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
		JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL("service:jmx:rmi://127.0.0.1:" + port
				+ "/jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), env, mbeanServer).start();
	}
}

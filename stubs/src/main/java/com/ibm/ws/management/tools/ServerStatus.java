/*
 * Stand-in for WebSphere's serverStatus utility, which no package registry serves: it looks the
 * server up in the profile's serverindex.xml files and asks its SOAP endpoint through
 * AdminClientFactory whether the server process is there.
 */
package com.ibm.ws.management.tools;

import com.ibm.websphere.management.AdminClientFactory;

import java.io.File;
import java.util.Properties;

import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

/**
 * Reports whether a server of the profile at ${user.install.root} is started.
 */
public class ServerStatus {

	/**
	 * Prints one line for the server args[0]: STARTED, stopped, or not configured.
	 */
	public void executeUtility(String[] args) {
		String serverName = args[0];
		File[] cells = new File(System.getProperty("user.install.root"), "config" + File.separator + "cells").listFiles();
		for (int i = 0; cells != null && i < cells.length; i++) {
			File[] nodes = new File(cells[i], "nodes").listFiles();
			for (int j = 0; nodes != null && j < nodes.length; j++) {
				File serverIndex = new File(nodes[j], "serverindex.xml");
				if (!serverIndex.isFile()) {
					continue;
				}
				try {
					Element endPoint = (Element) XPathFactory.newInstance().newXPath().evaluate(
							"//serverEntries[@serverName='" + serverName + "']/specialEndpoints[@endPointName='SOAP_CONNECTOR_ADDRESS']/endPoint",
							DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverIndex), XPathConstants.NODE);
					if (endPoint == null) {
						continue;
					}
					Properties props = new Properties();
					props.setProperty("type", "SOAP");
					props.setProperty("host", endPoint.getAttribute("host"));
					props.setProperty("port", endPoint.getAttribute("port"));
					boolean started = !AdminClientFactory.createAdminClient(props).queryNames(
							new ObjectName("WebSphere:type=Server,process=" + serverName + ",*"), null).isEmpty();
					printMessage(started ? "Server " + serverName + " is STARTED." : "The server " + serverName + " appears to be stopped.");
				} catch (Exception e) {
					printMessage("The server " + serverName + " appears to be stopped: " + e.getMessage());
				}
				return;
			}
		}
		printMessage("The server " + serverName + " is not configured in this profile.");
	}

	/**
	 * Prints a line of the report.
	 */
	protected void printMessage(String message) {
		System.out.println(message);
	}
}

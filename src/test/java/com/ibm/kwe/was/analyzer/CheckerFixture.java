/*
 * Test helper that writes a minimal WebSphere profile and agent files into a folder, then runs
 * ConfigChecker.run in-process and captures what it prints. Files go under
 * profile/config/cells/cell1, and server.xml files only under node1. Callers write cell.xml, each
 * node's serverindex.xml and each server.xml before calling check.
 */
package com.ibm.kwe.was.analyzer;

import static org.junit.Assert.assertEquals;

import com.ibm.tivoli.kwe.ConfigChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Builds small WAS profiles (cell1) and agent files in a folder from short XML strings, and runs
 * ConfigChecker on them.
 */
public class CheckerFixture {

	public static final String CELL = "config/cells/cell1/";

	public final File dir;
	/**
	 * The profile root, ending with a separator.
	 */
	public final String profile;

	public CheckerFixture(File dir) {
		this.dir = dir;
		// The trailing separator matters because paths are built from the profile root by
		// concatenation, as in profileRoot + "config".
		this.profile = new File(dir, "profile").getPath() + File.separator;
	}

	/**
	 * Writes text to a file of the folder and returns its path.
	 */
	public String file(String name, String text) throws IOException {
		File file = new File(dir, name);
		// Parent folders are created as needed, so any nesting under dir works.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file.getPath();
	}

	/**
	 * Writes cell.xml with the cell type, and security.xml.
	 */
	public void cell(String cellType, String security) throws IOException {
		file("profile/" + CELL + "cell.xml", "<topology.cell:Cell cellType=\"" + cellType + "\" shortName=\"C1\"/>");
		file("profile/" + CELL + "security.xml", security);
	}

	/**
	 * Writes a node's serverindex.xml holding the entries.
	 */
	public void node(String node, String entries) throws IOException {
		// The prefixed root names have no namespace declarations;
		// DocumentBuilderFactory.newInstance() is not namespace-aware by default, so such files
		// still parse.
		file("profile/" + CELL + "nodes/" + node + "/serverindex.xml", "<serverindex:ServerIndex>" + entries + "</serverindex:ServerIndex>");
	}

	/**
	 * @return a serverEntries element with one endpoint on localhost
	 */
	public static String entry(String name, String type, String endPointName, int port) {
		// Each entry gets exactly one specialEndpoints, so its JMX type follows endPointName:
		// SOAP_CONNECTOR_ADDRESS gives SOAP and BOOTSTRAP_ADDRESS gives RMI.
		return "<serverEntries serverName=\"" + name + "\" serverType=\"" + type + "\"><specialEndpoints endPointName=\""
				+ endPointName + "\"><endPoint host=\"localhost\" port=\"" + port + "\"/></specialEndpoints></serverEntries>";
	}

	/**
	 * Writes node1's server.xml: a JVM entry with the attributes and boot classpath, and a PMI
	 * service with the attributes.
	 */
	public void server(String name, String jvm, String bootClasspath, String pmi) throws IOException {
		file("profile/" + CELL + "nodes/node1/servers/" + name + "/server.xml", "<process:Server><services xmi:type=\"pmiservice:PMIService\" "
				+ pmi + "/><processDefinitions><jvmEntries " + jvm + "><bootClasspath>" + bootClasspath
				+ "</bootClasspath></jvmEntries></processDefinitions></process:Server>");
	}

	/**
	 * Runs ConfigChecker on the profile as WAS 6.1 and asserts its exit code.
	 * @return what it printed
	 */
	public String check(int exitCode, String kweXml, String profileRoot, String... more) throws Exception {
		String[] args = new String[4 + more.length];
		args[0] = kweXml;
		args[1] = "/opt/WAS";
		args[2] = profileRoot;
		args[3] = "6.1";
		// Extra arguments such as "-debug" go after the four fixed ones.
		System.arraycopy(more, 0, args, 4, more.length);
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for an autoflushing buffer and restored in finally, even when run
		// throws.
		System.setOut(new PrintStream(out, true));
		int code;
		try {
			code = ConfigChecker.run(args);
		} finally {
			System.setOut(stdout);
		}
		// The captured output is the failure message, so a wrong exit code shows what was printed.
		assertEquals(out.toString(), exitCode, code);
		return out.toString();
	}

	/**
	 * @return a loopback port that nothing listens on now
	 */
	public static int freePort() throws IOException {
		// Port 0 lets the system pick a port; the socket closes on return, leaving the port free
		// but not reserved.
		try (ServerSocket socket = new ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}
}

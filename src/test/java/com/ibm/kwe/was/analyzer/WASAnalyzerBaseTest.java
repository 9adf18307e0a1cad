/*
 * Runs the checker end to end: each test builds a small profile in a temporary folder through
 * CheckerFixture, runs the checker on it, and asserts on the report text, the system properties it
 * leaves set and the files it writes. Most faults are expected to exit 0 and appear as ERROR or
 * WARNING lines. The checker's system properties are JVM-wide and outlive a test, so they are
 * cleared after each one. The deployment test starts StandInServer endpoints inside this JVM, so
 * the pid expected in the report is this process's own.
 */
package com.ibm.kwe.was.analyzer;

import static com.ibm.kwe.was.analyzer.CheckerFixture.CELL;
import static com.ibm.kwe.was.analyzer.CheckerFixture.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.tivoli.kwe.ConfigChecker;
import com.ibm.websphere.management.StandInServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The branches and error paths the analysis rests on, each on a profile of its own.
 */
public class WASAnalyzerBaseTest {

	/**
	 * The active registry is reg1. reg0 comes first and has no type, so the registry must be
	 * chosen by xmi:id. The report then shows the type after the "security:" prefix,
	 * LocalOSUserRegistry, with realm r1 and server id wasadmin.
	 */
	static final String SECURITY_ON = "<security:Security enabled=\"true\" activeUserRegistry=\"reg1\"><userRegistries xmi:id=\"reg0\"/>"
			+ "<userRegistries xmi:type=\"security:LocalOSUserRegistry\" xmi:id=\"reg1\" realm=\"r1\" serverId=\"wasadmin\" serverPassword=\"secret\"/>"
			+ "</security:Security>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	CheckerFixture fixture;
	String kwe;

	@Before
	public void setUp() throws Exception {
		fixture = new CheckerFixture(tmp.getRoot());
		// The agentID ab becomes the prefix of the SOAP client file written later,
		// ab.kweclient.soap.props.
		kwe = fixture.file("kwe.xml", "<kwe agentID=\"ab\"/>");
	}

	/**
	 * The checker sets the SOAP property and some tests set the log directory. Without clearing, a
	 * later test could read a stale ConfigURL and pass or fail for the wrong reason.
	 */
	@After
	public void clearProperties() {
		System.clearProperty("com.ibm.SOAP.ConfigURL");
		System.clearProperty("com.ibm.tivoli.kwe.logs.dir");
	}

	@Test
	public void shortArgumentsAndRefusedProfilesExitOne() throws Exception {
		assertEquals(1, ConfigChecker.run(new String[] { kwe, "/opt/WAS", fixture.profile }));
		// A blank profile argument counts as no profile given.
		assertTrue(fixture.check(1, kwe, "  ").contains("SEVERE: No WebSphere profile directory was given for WebSphere 6.1."));
		String missing = fixture.dir + "/none/";
		assertTrue(fixture.check(1, kwe, missing).contains("SEVERE: The location " + missing + " given as WASInstanceRoot does not exist."));
		// kwe.xml is a regular file, so passing it as the profile exercises the directory check.
		assertTrue(fixture.check(1, kwe, kwe).contains("SEVERE: The location given as WASInstanceRoot must be a directory: " + kwe));
	}

	@Test
	public void configDirReadCheckReportsMissingLevels() throws Exception {
		// The profile exists but has no config directory. The run still exits 0 and reports the
		// first level it cannot read.
		new File(fixture.profile).mkdirs();
		assertTrue(fixture.check(0, kwe, fixture.profile).contains("ERROR: The agent cannot read " + fixture.profile + "config."));
		fixture.cell("STANDALONE", "<security:Security/>");
		assertTrue(fixture.check(0, kwe, fixture.profile).contains("ERROR: The agent cannot read " + fixture.profile + CELL + "nodes."));
	}

	@Test
	public void networkDeploymentAnalyzesDmgrThenNodeAgentThenServers() throws Exception {
		int dmgr = CheckerFixture.freePort();
		int server1 = CheckerFixture.freePort();
		StandInServer.start(dmgr, "dmgr");
		StandInServer.start(server1, "server1");
		fixture.cell("DISTRIBUTED", "<security:Security enabled=\"false\"/>");
		fixture.node("dmgr", entry("dmgr", "DEPLOYMENT_MANAGER", "SOAP_CONNECTOR_ADDRESS", dmgr));
		fixture.node("appnode", entry("other", "APPLICATION_SERVER", "SOAP_CONNECTOR_ADDRESS", CheckerFixture.freePort()));
		fixture.node("node1", entry("server1", "APPLICATION_SERVER", "BOOTSTRAP_ADDRESS", server1)
				+ entry("nodeagent", "NODE_AGENT", "SOAP_CONNECTOR_ADDRESS", CheckerFixture.freePort()));
		String output = fixture.check(0, kwe, fixture.profile);
		assertTrue(output, output.contains("version 6.1, Network Deployment installation."));
		int dmgrAt = output.indexOf("== Deployment Manager ==\n    INFO: Deployment Manager is running, pid " + ProcessHandle.current().pid());
		int agentAt = output.indexOf("== Node Agent ==\n    INFO: Node Agent is not alive.");
		int serverAt = output.indexOf("== Application Server - server1 ==\n    INFO: server1 is running, pid");
		// indexOf gives -1 for a missing section. Requiring dmgrAt above -1 and strictly rising
		// positions therefore proves that all three sections exist and appear in this order.
		assertTrue(output, dmgrAt > -1 && dmgrAt < agentAt && agentAt < serverAt);
		assertFalse(output, output.contains("other"));
	}

	@Test
	public void securityWithSoapClientPropsSetsTheConfigUrl() throws Exception {
		fixture.cell("STANDALONE", SECURITY_ON);
		fixture.node("node1", "");
		String props = fixture.file("my.soap.props", "com.ibm.SOAP.requestTimeout=180");
		String output = fixture.check(0, fixture.file("kwe.xml", "<kwe SoapClientProps=\"" + props + "\"/>"), fixture.profile);
		assertTrue(output, output.contains("INFO: Global security is enabled with the user registry LocalOSUserRegistry (realm r1, server id wasadmin)."));
		// An existing SoapClientProps file becomes the ConfigURL as a file URL of its path.
		assertEquals("file:///" + props, System.getProperty("com.ibm.SOAP.ConfigURL"));

		// The property is cleared so the next assertion shows that a missing file leaves it unset,
		// rather than keeping the earlier value.
		System.clearProperty("com.ibm.SOAP.ConfigURL");
		String missing = fixture.dir + "/none.props";
		output = fixture.check(0, fixture.file("kwe.xml", "<kwe SoapClientProps=\"" + missing + "\"/>"), fixture.profile);
		assertTrue(output, output.contains("ERROR: The SOAP client properties file " + missing + " does not exist"));
		assertEquals(null, System.getProperty("com.ibm.SOAP.ConfigURL"));
	}

	@Test
	public void securityWithoutSoapClientPropsWritesTheAgentFile() throws Exception {
		fixture.cell("STANDALONE", SECURITY_ON);
		fixture.node("node1", "");
		fixture.file("profile/properties/soap.client.props", "com.ibm.SOAP.requestTimeout=180");
		System.setProperty("com.ibm.tivoli.kwe.logs.dir", fixture.dir.getPath());
		fixture.check(0, kwe, fixture.profile);
		// The written file sits in the log directory and is named after the agentID from setUp.
		String written = fixture.dir + File.separator + "ab.kweclient.soap.props";
		Properties props = new Properties();
		props.load(new FileInputStream(written));
		assertEquals("true", props.getProperty("com.ibm.SOAP.securityEnabled"));
		assertEquals("wasadmin", props.getProperty("com.ibm.SOAP.loginUserid"));
		// The registry password is written in its {xor} encoded form, never as the plain value
		// SECURITY_ON holds.
		assertEquals("{xor}LDo8LTor", props.getProperty("com.ibm.SOAP.loginPassword"));
		assertEquals("180", props.getProperty("com.ibm.SOAP.requestTimeout"));
		assertEquals("file:///" + written, System.getProperty("com.ibm.SOAP.ConfigURL"));

		// A relative log directory, here the build's, still gives a URL that reaches the written file.
		System.setProperty("com.ibm.tivoli.kwe.logs.dir", "target");
		fixture.check(0, kwe, fixture.profile);
		// Opening the stream throws if the URL does not reach an existing file, so this passes
		// only when the relative directory was resolved.
		new URL(System.getProperty("com.ibm.SOAP.ConfigURL")).openStream().close();

		// Without security.xml the security state cannot be read. The run reports this as an ERROR
		// and still exits 0.
		new File(fixture.profile + CELL + "security.xml").delete();
		assertTrue(fixture.check(0, kwe, fixture.profile).contains("ERROR: Cannot determine whether global security is enabled: "));
	}

	@Test
	public void workloadAnalysisReportsMissingAndMalformedSettings() throws Exception {
		fixture.cell("STANDALONE", "<security:Security enabled=\"false\"/>");
		fixture.node("node1", entry("jarless", "APPLICATION_SERVER", "SOAP_CONNECTOR_ADDRESS", CheckerFixture.freePort())
				+ entry("malformed", "APPLICATION_SERVER", "SOAP_CONNECTOR_ADDRESS", CheckerFixture.freePort())
				+ entry("broken", "APPLICATION_SERVER", "SOAP_CONNECTOR_ADDRESS", CheckerFixture.freePort()));
		kwe = fixture.file("kwe.xml", "<kwe><appServer name=\"broken\" exclude=\"true\"/></kwe>");
		String jars = "stubs/kwe/lib/kwescl.jar:stubs/kwe/lib/kwewa.jar";
		String goodFiles = " -Dcom.candle.kwe.instrument.agent_parms=" + kwe;
		// jarless has both control files but only kwescl on its boot classpath, so the warning
		// names kwewa alone.
		fixture.server("jarless", "genericJvmArguments=\"-Dcom.candle.kwe.instrument.user_control_file=stubs/kwe/kweiuser.xml" + goodFiles + "\"",
				"stubs/kwe/lib/kwescl.jar", "");
		// user_control_file has no value and agent_parms names a file that does not exist, so both
		// control files are reported missing.
		fixture.server("malformed", "genericJvmArguments=\"-Dcom.candle.kwe.instrument.agent_parms=/none/kwe.xml -Dcom.candle.kwe.instrument.user_control_file\"", jars, "");
		String broken = fixture.file("kweiuser.xml", "<kweiuser>\n<request type=\"servlet\" enabled=\"false\"/>\n<request>\n</kweiuser>");
		// broken has the jars in separate boot classpath entries, and both are found.
		fixture.server("broken", "genericJvmArguments=\"-Dcom.candle.kwe.instrument.user_control_file=" + broken + goodFiles + "\"",
				"stubs/kwe/lib/kwescl.jar</bootClasspath><bootClasspath>stubs/kwe/lib/kwewa.jar", "");
		String output = fixture.check(0, kwe, fixture.profile);
		assertTrue(output, output.contains("WARNING: Workload analysis is ignored: missing Bootstrap classpath files (kwewa)."));
		assertTrue(output, output.contains("ERROR: Malformed genericJvmArguments: -Dcom.candle.kwe.instrument.agent_parms=/none/kwe.xml -D"));
		assertTrue(output, output.contains("ERROR: The Agent configuration file (kwe.xml) /none/kwe.xml does not exist."));
		assertTrue(output, output.contains("ERROR: Workload analysis is ignored: missing Control files (Agent control file (kwe.xml), Instrumentation file (kweiuser.xml))."));
		assertTrue(output, output.contains("ERROR: The file " + broken + " is not well formed at line 4: "));

		fixture.file("kweiuser.xml", "<kweiuser><request type=\"servlet\" enabled=\"false\"/></kweiuser>");
		output = fixture.check(0, kwe, fixture.profile);
		assertTrue(output, output.contains("WARNING: No request type is enabled for broken."));
		assertTrue(output, output.contains("WARNING: The server broken is excluded in " + kwe));
		// With the jars in separate entries, kwescl is still found for broken and is not reported
		// missing.
		assertFalse(output, output.contains("missing Bootstrap classpath files (kwescl)"));
	}
}

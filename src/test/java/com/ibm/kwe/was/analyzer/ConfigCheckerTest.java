/*
 * Runs ConfigChecker once for the class, on a profile with one node and two application servers,
 * and checks slices of the captured output. server1 is answered by a StandInServer on its SOAP
 * port. Its JVM entry points at the agent and instrumentation files, and its PMI service is
 * enabled. server2's port has no listener, its PMI is off, and the agent file excludes it. The
 * last test drives WAS6Analyzer directly.
 */
package com.ibm.kwe.was.analyzer;

import static com.ibm.kwe.was.analyzer.CheckerFixture.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.tivoli.kwe.WASAnalyzer;
import com.ibm.websphere.management.StandInServer;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of one ConfigChecker run on a stand-alone profile: server1 running on a
 * StandInServer with workload analysis and PMI set up, server2 stopped, excluded and bare.
 */
public class ConfigCheckerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static CheckerFixture fixture;
	static String kwe;
	static String output;

	/**
	 * Every output-based test reads this single run, so the tests do not depend on their order.
	 */
	@BeforeClass
	public static void runChecker() throws Exception {
		fixture = new CheckerFixture(tmp.getRoot());
		int running = CheckerFixture.freePort();
		// server1's SOAP endpoint uses this port, so the checker finds it running; the expected
		// pid is this JVM's.
		StandInServer.start(running, "server1");
		fixture.cell("STANDALONE", "<security:Security enabled=\"false\"/>");
		// server2 gets a fresh free port with nothing started on it, so it reports not alive.
		fixture.node("node1", entry("server1", "APPLICATION_SERVER", "SOAP_CONNECTOR_ADDRESS", running)
				+ entry("server2", "APPLICATION_SERVER", "SOAP_CONNECTOR_ADDRESS", CheckerFixture.freePort()));
		// "Server2" differs in case from the node's server2 and still excludes it; server9 is not
		// on node1, so it is listed as not held.
		kwe = fixture.file("kwe.xml", "<kwe agentID=\"ab\"><appServer name=\"Server2\" exclude=\"true\"/><appServer name=\"server9\"/></kwe>");
		// Four requests: servlet has no enabled attribute and so is enabled, ejb is enabled, jdbc
		// is disabled, and one with no type is skipped with a warning.
		String kweiuser = fixture.file("kweiuser.xml", "<kweiuser><request type=\"servlet\"/><request type=\"ejb\" enabled=\"true\"/>"
				+ "<request type=\"jdbc\" enabled=\"false\"/><request enabled=\"true\"/></kweiuser>");
		// The JVM arguments carry both file paths for server1's workload analysis. The PMI spec
		// sets beanModule and webAppModule and leaves other modules at "basic".
		fixture.server("server1", "verboseModeGarbageCollection=\"true\" genericJvmArguments=\"-Dcom.candle.kwe.instrument.user_control_file="
				+ kweiuser + " -Dcom.candle.kwe.instrument.agent_parms=" + kwe + "\"", "stubs/kwe/lib/kwescl.jar:stubs/kwe/lib/kwewa.jar",
				"enable=\"true\" initialSpecLevel=\"beanModule=H:webAppModule=L\" statisticSet=\"basic\"");
		fixture.server("server2", "", "", "enable=\"false\"");
		// "-debug" turns on the topology lines that discoveryReportsVersionAndDebugTopology looks
		// for.
		output = fixture.check(0, kwe, fixture.profile, "-debug");
	}

	/**
	 * @return the printed collector of the application server
	 */
	static String section(String server) {
		// A section runs from a server's header to the next application server header, or to the
		// end of the output.
		int start = output.indexOf("== Application Server - " + server + " ==");
		int end = output.indexOf("== Application Server", start + 1);
		return output.substring(start, end == -1 ? output.length() : end);
	}

	@Test
	public void startPrintsTheFirstCollectorThenEachServer() {
		assertTrue(output, output.indexOf("== KWE Configuration Checker ==") < output.indexOf("== Application Server - server1 =="));
		assertTrue(output, output.indexOf("== Application Server - server1 ==") < output.indexOf("== Application Server - server2 =="));
	}

	@Test
	public void discoveryReportsVersionAndDebugTopology() {
		assertTrue(output, output.contains("INFO: WebSphere Application Server version 6.1, Base installation."));
		assertTrue(output, output.contains("cellName =cell1"));
		assertTrue(output, output.contains("nodeName=node1"));
		assertTrue(output, output.contains("Deployment Type=STANDALONE"));
		assertTrue(output, output.contains("INFO: Global security is not enabled."));
	}

	@Test
	public void serverListsFollowTheAgentConfiguration() {
		String nl = System.getProperty("line.separator");
		// Each list is one multi-line message, and printItems puts four spaces after each embedded
		// newline, giving the indent before every numbered line.
		assertTrue(output, output.contains("monitors, per " + kwe + ":" + nl + "    \t1. server1" + nl));
		assertTrue(output, output.contains("excluded in " + kwe + ":" + nl + "    \t1. server2" + nl));
		assertTrue(output, output.contains("does not hold:" + nl + "    \t1. server9" + nl));
	}

	@Test
	public void processStatusComesFromTheServerMBean() {
		assertTrue(output, section("server1").contains("INFO: server1 is running, pid " + ProcessHandle.current().pid() + "."));
		assertTrue(output, section("server2").contains("INFO: server2 is not alive."));
	}

	@Test
	public void workloadAnalysisReadsServerXml() {
		String server1 = section("server1");
		assertTrue(server1, server1.contains("Verbose garbage collection is on."));
		assertTrue(server1, server1.contains("Instrumentation File (kweiuser.xml) specified: " + fixture.dir));
		assertTrue(server1, server1.contains("Agent Control File (kwe.xml) specified: " + kwe));
		assertFalse(server1, server1.contains("Workload analysis is"));
		String server2 = section("server2");
		assertTrue(server2, server2.contains("Verbose garbage collection is off."));
		assertTrue(server2, server2.contains("INFO: Workload analysis is not set up for this server."));
		assertTrue(server2, server2.contains("WARNING: The workload analysis workspaces will show no data for this server."));
	}

	@Test
	public void instrumentationFileHasItsOwnSubCollectorInOrder() {
		String server1 = section("server1");
		// Four spaces mark a collector nested one level below the server's. Its place between the
		// Agent Control File message and the PMI table shows that arrival order is kept.
		int sub = server1.indexOf("    == server1's Instrumentation File (" + fixture.dir);
		assertTrue(server1, sub > server1.indexOf("Agent Control File") && sub < server1.indexOf("PMI Settings"));
		// Eight spaces: the nested collector's messages sit two levels in. jdbc is missing because
		// it is disabled.
		assertTrue(server1, server1.contains("        INFO: Request types instrumented for server1: servlet, ejb\n"));
		assertTrue(server1, server1.contains("        WARNING: A request entry with no type is skipped."));
	}

	@Test
	public void pmiTableHasARowPerWorkspace() {
		String server1 = section("server1");
		// Splitting on "Module): " counts the rows: 14, one per workspace.
		assertEquals(server1, 14, server1.split("Module\\): ").length - 1);
		assertTrue(server1, server1.contains("INFO: EJB Containers (beanModule): H"));
		assertTrue(server1, server1.contains("INFO: Servlets/JSPs (webAppModule): L"));
		// wlmModule is not in initialSpecLevel, so its row falls back to statisticSet.
		assertTrue(server1, server1.contains("INFO: Workload Management Server (wlmModule): basic"));
		String server2 = section("server2");
		assertTrue(server2, server2.contains("WARNING: PMI is not enabled for server2"));
		assertFalse(server2, server2.contains("PMI Settings"));
	}

	@Test
	public void serverStatusReportsStartedOnlyForARunningServer() {
		WASAnalyzer analyzer = WAS6Analyzer.getWAS6Analyzer();
		// A fresh analyzer on the same profile, where the setup started server1 and left server2
		// unstarted.
		analyzer.setWASParams("/opt/WAS", fixture.profile, "6.1", null, null);
		WASAnalyzerBase.WASServerStatus status = new WASAnalyzerBase.WASServerStatus((WASAnalyzerBase) analyzer);
		assertTrue(status.checkStatus(new String[] { "server1" }));
		assertFalse(status.checkStatus(new String[] { "server2" }));
	}
}

/*
 * Command-line entry point that reads the agent file, hands the profile to WAS6Analyzer and prints
 * the collected messages. All messages go through one MessageProducer, and its first collector
 * prints before the collectors that analyze() returns.
 */
package com.ibm.tivoli.kwe;

import com.ibm.kwe.was.analyzer.WAS6Analyzer;
import com.ibm.tivoli.kwe.configfile.AgentConfiguration;
import com.ibm.tivoli.kwe.msgcollector.BasicMessageCollector;

import java.util.Iterator;
import java.util.List;

/**
 * Checks a WebSphere profile's configuration for the KWE agent and prints what it finds.
 * Arguments: &lt;kwe.xml&gt; &lt;wasInstallRoot&gt; &lt;profileRoot/&gt; &lt;wasVersion&gt; [-debug]
 */
public class ConfigChecker {

	public static void main(String[] args) throws Exception {
		// run returns the exit code instead of exiting, so it can also be called in-process, as
		// CheckerFixture does.
		System.exit(run(args));
	}

	/**
	 * Runs the check and prints every message collector.
	 * @return the exit code: 0, or 1 when the arguments are short or the profile is refused
	 */
	public static int run(String[] args) throws Exception {
		MessageCollector firstCollector = new BasicMessageCollector("KWE Configuration Checker");
		MessageProducer msgProducer = new MessageProducer(firstCollector);
		if (args.length < 4) {
			System.out.println(msgProducer.getMessageFromResource("MSG_USAGE"));
			return 1;
		}
		AgentConfiguration agentData = new AgentConfiguration(args[0]);
		WASAnalyzer analyzer = WAS6Analyzer.getWAS6Analyzer();
		// Debug mode is on only when a fifth argument is exactly "-debug"; any other extra
		// argument is ignored.
		analyzer.setDebugMode(args.length > 4 && args[4].equals("-debug"));
		// On refusal the first collector is still printed, so whatever already reached it is
		// shown.
		if (!analyzer.setWASParams(args[1], args[2], args[3], agentData, msgProducer)) {
			print(firstCollector);
			return 1;
		}
		List collectors = analyzer.analyze();
		print(firstCollector);
		for (Iterator it = collectors.iterator(); it.hasNext(); ) {
			print((MessageCollector) it.next());
		}
		return 0;
	}

	private static void print(MessageCollector collector) {
		StringBuffer out = new StringBuffer();
		collector.print(out, "");
		System.out.print(out);
	}
}

package com.ibm.kwe.was.analyzer;

import com.rallanix.kwe.was5.KWEWAS5ServerEntry;
import com.ibm.tivoli.kwe.MessageCollector;
import com.ibm.tivoli.kwe.MessageProducer;
import com.ibm.tivoli.kwe.WASAnalyzer;
import com.ibm.tivoli.kwe.analyzer.ConfigDataAnalyzer;
import com.ibm.tivoli.kwe.configfile.AgentConfiguration;
import com.ibm.tivoli.kwe.configfile.InstrumentFileParser;
import com.ibm.tivoli.kwe.configfile.InstrumentationData;
import com.ibm.tivoli.kwe.msgcollector.BasicMessageCollector;
import com.ibm.websphere.models.config.process.Server;
import com.ibm.websphere.models.config.processexec.JavaProcessDef;
import com.ibm.websphere.models.config.processexec.JavaVirtualMachine;
import com.ibm.ws.runtime.service.Repository;
import com.ibm.ws.runtime.service.RepositoryImpl;
import com.jclark.xml.parse.NotWellFormedException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;

public abstract class WASServerAnalyzerBase {

	protected KWEWAS5ServerEntry serverEntry;
	protected MessageProducer msgProducer;
	protected AgentConfiguration agentConfigData;
	protected String configRoot;
	protected String agentFileLoc;
	protected String instruFileLoc;
	protected String kwesclFileLoc;
	protected String kwewaFileLoc;
	protected String serverName;
	protected String cellName;
	protected String nodeName;
	protected boolean verboseGC;
	protected WASAnalyzer wasAnalyzer;
	protected String waJARName;
	protected String sclJARName;
	protected boolean workloadAnalysisEnabled = false;
	
	protected static String newLine = System.getProperty("line.separator");

	/**
	 * Length of both name arrays below. Each index constant 0 to 13 selects the same workspace in
	 * both arrays, so adding a workspace means changing the count, a constant and both arrays
	 * together.
	 */
	protected final static int NUM_PMI_WORKSPACES = 14;

	// index of PMI element corresponding to workspace
	protected final static int EJB_CONTAINER = 0;
	protected final static int EJB = 1;
	protected final static int EJB_METHODS = 2;
	protected final static int WEB_APPLICATION = 3;
	protected final static int SERVLET = 4;
	protected final static int THREAD_POOL = 5;
	protected final static int DB_CONNECTION = 6;	
	protected final static int J2C_POOL = 7;
	protected final static int SERVLET_SESSIONS = 8;
	protected final static int TRANSACTIONS = 9;
	protected final static int CACHE = 10;
	protected final static int CACHE_TEMPLATE = 11;
	protected final static int WLM_CLIENT = 12;
	protected final static int WLM_SERVER = 13;
	
	/**
	 * This array indicates the type of the PMIElement corresponding
	 * to each workspace.
	 */
	protected final static String[] wasPMINames = {
		"beanModule", "beanModule", "beanModule",
		"webAppModule", "webAppModule",
		"threadPoolModule", "connectionPoolModule",
		"j2cModule",
		"servletSessionsModule", "transactionModule",
		"cacheModule", "cacheModule",
		"wlmModule", "wlmModule"
	};
	
	/**
	 * This array corresponds to the workspace names in the PMI
	 * table of K&SWE.
	 */
	protected final static String[] wkspaceNames = {
		"EJB Containers", "Enterprise Java Beans",
		"Enterprise Java Bean Methods",
		"Web Application", "Servlets/JSPs",
		"Thread Pool", "Database Connection",
		"J2EE Connector Connection Pools",
		"Servlet Sessions", "Container Transactions",
		"Dynamic Cache", "Dynamic Cache Templates",
		"Workload Management Client", "Workload Management Server"
	};
	
	public WASServerAnalyzerBase(KWEWAS5ServerEntry kweServerEntry, WASAnalyzer kweWASAnalyzer, MessageProducer messageProducer) {
		this(kweServerEntry, kweWASAnalyzer.getConfigRoot(), kweWASAnalyzer.getAgentConfiguration(), messageProducer);
		wasAnalyzer = kweWASAnalyzer;
	}
	
	/**
	 * Leaves wasAnalyzer null; only the other constructor sets it.
	 */
	public WASServerAnalyzerBase(KWEWAS5ServerEntry kweServerEntry, String configRootDir, 
		AgentConfiguration agentData, MessageProducer messageProducer) {
		this.serverEntry = kweServerEntry;
		this.configRoot = configRootDir;
		this.agentConfigData = agentData;
		this.msgProducer = messageProducer;
		this.serverName = serverEntry.getServerName();
		this.cellName = serverEntry.getCellName();
		this.nodeName = serverEntry.getNodeName();
		// The same os.arch test selects the 390 behaviour in analyzeJVMArguments and
		// analyzeWorkloadArgs.
		if (System.getProperty("os.arch").equals("390")) {
			waJARName = "kwwwa";
			sclJARName = "kwwscl";
		} else {
			waJARName = "kwewa";
			sclJARName = "kwescl";
		}
	}
	
	/**
	 * This method finds the JavaProcessDef element corresponding to the
	 * "servant" process of the server. Since every server has only one 
	 * servant process, the js:server element should have only one 
	 * java:JavaProcessDefElement whose processType attribute is "Servant".
	 * Since there can be multiple process definition entries, this
	 * function finds the appropriate entry based on the processType attribute.
	 */
	protected JavaProcessDef getProcessDefinitionElement(Server s) {
		
		EList procDefList = s.getProcessDefinitions();
		JavaProcessDef procDef = null;

		/*
		 * If the server contains the elements processDefinitions (note the plural form) 
		 * then we might have to dig around a little bit to get the 
		 * appropriate JavaProcessDef element. If the plural doesn't exist, then
		 * we can just invoke the singular getProcessDefinition method.
		 */
		if (procDefList != null && !procDefList.isEmpty()) {
			 int i=0;
			 // Without a Servant entry the loop ends with procDef on the last entry, and that
			 // entry is returned.
			 for (Iterator procIt = procDefList.iterator(); procIt.hasNext(); i++) { 
			 	procDef = (JavaProcessDef) procIt.next();
				String processType = procDef.getProcessType();
				if (processType != null && processType.equals("Servant")) {
					break;
				}
			 }
			 // i counts only the entries skipped before the Servant one, because a break skips the
			 // increment, or all entries if none is Servant. Servant first or second gives 0 or 1
			 // and no message; Servant third gives 2 and the warning.
			 if (i > 1) {
				msgProducer.produce(3, "MSG_MULTIPLE_PROCDEF_ELEMENTS");
			 }
		} else {
			// Used only when the plural list is null or empty.
			procDef = (JavaProcessDef) s.getProcessDefinition();
		}
		
		return procDef;
		
	}
	
	/**
	 * Do workload analysis - read the server's
	 * WebSphere configuration file (server.xml) and look for the stuff 
	 * necessary for workload analysis, such as the bootclasspath, 
	 * agent_parms specification etc.
	 */
	protected void analyzeWorkloadAnalysis() {
		
		try {
			// "config" is appended with no separator, so configRoot must end with one: "/opt/WAS/"
			// gives "/opt/WAS/config".
			Repository repository = new RepositoryImpl(new StringBuffer().append(configRoot).append("config").toString(), cellName, nodeName, serverName);
			
			Resource resource = repository.getConfigRoot().getResource(4,"server.xml");
			
			Server server = getServer(resource);
			
			printWorkloadAnalysisHeader();
			
			JavaProcessDef procDef = getProcessDefinitionElement(server);
	
			if (procDef != null ) {
				EList jvmList = procDef.getJvmEntries();
	
				if ( (jvmList.size()) > 0 ) {
					for (Iterator jvmIt = jvmList.iterator(); jvmIt.hasNext(); ) {
						JavaVirtualMachine jvmEntries = (JavaVirtualMachine) jvmIt.next();
						// Order matters here. analyzeWorkloadArgs checks the locations set by the
						// boot classpath and JVM argument steps, and the configuration step runs
						// only if instruFileLoc passed its access check. These location fields are
						// not reset between JVM entries.
						analyzeVerboseGC(jvmEntries);
						analyzeBootClassPath(jvmEntries);
						analyzeJVMArguments(jvmEntries.getGenericJvmArguments());
						analyzeWorkloadArgs();
						if (instruFileLoc != null) {
							analyzeWorkloadConfiguration();
						}
					}
				}
	
			} else {
				System.out.println("Unable to retrieve Java Virtual Machine arguments.");
			}
			
		} catch (Exception ex) {
			// Any failure is only printed, with its type, including the exception that follows a
			// null server from getServer. The disabled check below still runs.
			System.out.println(ex);
		}
		
		// Also reached after an exception, because workloadAnalysisEnabled becomes true only in
		// analyzeWorkloadArgs.
		if (!workloadAnalysisEnabled) {
			msgProducer.produce(4, "MSG_WORKLOAD_ANALYSIS_NOT_SPECIFIED");
			ConfigDataAnalyzer.handleWorkloadAnalysisDisabled(msgProducer);
		}
		
	}
	
	/**
	 * Prints the header for the workload analysis information.
	 *
	 */
	private void printWorkloadAnalysisHeader() {
		
		String pmiTitle = msgProducer.getMessageFromResource("MSG_WORKLOAD_ANALYSIS_HEADER");
		// The rule matches the title length, while the title line adds a leading space: a
		// 20-character title gives 20 asterisks over a 21-character line.
		String decorator = getDecorator('*', pmiTitle.length());
		
		StringBuffer printBuffer = new StringBuffer();
		printBuffer.append(decorator).append(newLine);
		printBuffer.append(" ").append(pmiTitle).append(newLine);
		printBuffer.append(decorator).append(newLine);	
		msgProducer.produce(4, "MSG_DIRECT_MESSAGE1", printBuffer.toString());
	}
	
	/**
	 * Constructs a String of length "length", with each character
	 * equal to "decChar".
	 */
	protected String getDecorator(char decChar, int length) {
		
		// A length of zero gives an empty string; a negative length makes the StringBuffer
		// constructor throw.
		StringBuffer sBuff = new StringBuffer(length);
		for (int i=0; i<length; i++) {
			sBuff.append(decChar);
		}
		return sBuff.toString();
		
	}
	
	protected void analyzeVerboseGC(JavaVirtualMachine jvm) {

		boolean verboseGC = jvm.isVerboseModeGarbageCollection();
		if (verboseGC) {
			msgProducer.produce(4, "MSG_GC_ACTIVITY_ENABLED");
		} else {
			msgProducer.produce(4, "MSG_GC_ACTIVITY_DISABLED");
		}
		
	}
	
	protected void analyzeBootClassPath(JavaVirtualMachine jvm) {
		
		EList bootCPList = jvm.getBootClasspath();
		String filePath = null;
		
		// The boot classpath entries are joined with the path separator, and both jar names are
		// searched within that one string.
		for (Iterator bootIt = bootCPList.iterator(); bootIt.hasNext(); ) {
			String entry = (String) bootIt.next();
			filePath = (filePath == null) ? entry : new StringBuffer().append(filePath).append(System.getProperty("path.separator")).append(entry).toString();
		}
		if (filePath != null) {
			kwesclFileLoc = extractFilePath(filePath, sclJARName);
			kwewaFileLoc = extractFilePath(filePath, waJARName);
			if (kwesclFileLoc != null) {
				if (!isFileAccessible(kwesclFileLoc, new StringBuffer().append("Classloader file ").append(sclJARName).toString(), true, false)) {
					kwesclFileLoc = null;
				}
			}
			if (kwewaFileLoc != null) {
				if (!isFileAccessible(kwewaFileLoc, new StringBuffer().append("Workload Analysis ").append(waJARName).toString(), true, false)) {
					kwewaFileLoc = null;
				}
			}
		}
	}
	
	/**
	 * Returns the path-separator-delimited segment holding the first occurrence of fileName, or
	 * null if it is absent. With ':' as separator, "/a/x.jar:/opt/kwescl.jar:/b" and name "kwescl"
	 * give "/opt/kwescl.jar". The match is a plain substring, so it may fall inside a directory
	 * name.
	 */
	private String extractFilePath(String filePathList, String fileName) {
	
		int index = filePathList.indexOf(fileName);
		if (index > -1) {
			String ps = System.getProperty("path.separator");
			char pathSeparator = ps.charAt(0);
			int beginIndex=-1; 
			int endIndex=-1;
			int i;
			// search backwards for the char separator
			for (i=index; i>=0; i--) {
				if (filePathList.charAt(i) == pathSeparator) {
					// found first occurrence of a path separator;
					// start copying to next char
					beginIndex = i+1;
					break;
				}
			}
			if (i==-1) { // no separator before the name: path starts at the beginning
				beginIndex=0;
			}
			for (i=index+1; i<filePathList.length(); i++) {
				if (filePathList.charAt(i) == pathSeparator) {
					// assign path to a string
					endIndex = i;
					break;
				}
			}
			// Reaching the end without finding a separator means the segment runs to the end of
			// the list.
			if (i>=filePathList.length()) {
				endIndex = filePathList.length();
			}
			if (beginIndex > -1 && endIndex > -1) {
				return filePathList.substring(beginIndex, endIndex);
			} else {
				return null;
			}
			
		}
		
		return null;
	}
	
	/**
	 * Look for instrumentation and agent configuration file specifications in
	 * the generic JVM arguments.
	 * Methodology: check if string contains the tag for instrumentation file. If so, get 
	 * the rest of the line by performing a index-of search for the next equals
	 * sign and the next space, and set the instrumentation file name.
	 * Do the same for the agent file specification.
	 * @param jvmArgs
	 */
	private void analyzeJVMArguments(String jvmArgs) {
		
		// The value runs from the '=' after the key to the next space. So
		// "-Dcom.candle.kwe.instrument.user_control_file=/x/kweiuser.xml -verbose" yields
		// "/x/kweiuser.xml", and a path containing a space is cut at that space.
		int index1 = jvmArgs.indexOf("-Dcom.candle.kwe.instrument.user_control_file");
		int index2 = jvmArgs.indexOf("-Dcom.candle.kwe.instrument.agent_parms");
		
		if (index1 > -1) {
			int startIndex = jvmArgs.indexOf("=", index1);
			int endIndex = jvmArgs.indexOf(" ", startIndex);
			if (endIndex == -1) {
				endIndex = jvmArgs.length();
			}
			// A missing '=' makes startIndex -1, which fails the first test and produces the
			// malformed-string message.
			if (startIndex > index1 && endIndex > startIndex) {
				instruFileLoc = jvmArgs.substring(startIndex+1, endIndex);
				msgProducer.produce(4, "MSG_FILE_SPECIFIED", "Instrumentation File (kweiuser.xml)", instruFileLoc);
				// check for agent_parms, ignore for OS/390
				if (index2 == -1 && !System.getProperty("os.arch").equals("390")) {
					msgProducer.produce(2, "MSG_MISSING_SPECIFICATION", "Agent control file (-Dcom.candle.kwe.instrument.agent_parms)");
				}
			} else {
				msgProducer.produce(2, "MSG_MALFORMED_STRING", "genericJvmArguments", jvmArgs);
			}
		}
		
		if (index2 > -1) {
			int startIndex = jvmArgs.indexOf("=", index2);
			int endIndex = jvmArgs.indexOf(" ", startIndex);
			if (endIndex == -1) {
				endIndex = jvmArgs.length();
			}
			if (startIndex > index2 && endIndex > startIndex) {
				agentFileLoc = jvmArgs.substring(startIndex + 1, endIndex);
				msgProducer.produce(4, "MSG_FILE_SPECIFIED", "Agent Control File (kwe.xml)", agentFileLoc);
				// Unlike the check above, this warning is not skipped when os.arch is "390".
				if (index1 == -1) {
					msgProducer.produce(2, "MSG_MISSING_SPECIFICATION", "Instrumentation control file (-Dcom.candle.kwe.instrument.user_control_file)");
				}
			} else {
				msgProducer.produce(2, "MSG_MALFORMED_STRING", "genericJvmArguments", jvmArgs);
			}
		}
		
		// A file that fails the check is reset to null so analyzeWorkloadArgs treats it as
		// missing.
		if (instruFileLoc != null) {
			if (!isFileAccessible(instruFileLoc, "Instrumentation File (kweiuser.xml)", true, false)) {
				instruFileLoc = null;
			}
		}
		
		if (agentFileLoc != null) {
				if (!isFileAccessible(agentFileLoc, "Agent configuration file (kwe.xml)", true, false)) {
				agentFileLoc = null;
			}
		}
		
	}

	/**
	 * Depending on whether files under the "bootclasspath" exist, we
	 * determine if workload analysis is enabled. 
	 *
	 */
	private void analyzeWorkloadArgs() {

		// Reads the locations set by analyzeBootClassPath and analyzeJVMArguments, so it must run
		// after both.
		if (kwesclFileLoc == null || kwewaFileLoc == null) {
			String missingFiles = null;
			if (kwesclFileLoc == null && kwewaFileLoc == null) {
				missingFiles = new StringBuffer().append(waJARName).append(",").append(sclJARName).toString();
			} else {
				if (kwesclFileLoc == null) {
					missingFiles = sclJARName;
				} else if (kwewaFileLoc == null) {
					missingFiles = waJARName;
				}
			}
			// Missing jars are reported only when some control file was specified. With neither,
			// nothing is produced here, and the caller later reports workload analysis as not
			// specified.
			if (instruFileLoc != null || agentFileLoc != null) {
				msgProducer.produce(3, "MSG_WORKLOAD_ANALYSIS_IGNORED", 
					new StringBuffer().append("Bootstrap classpath files (").append(missingFiles).append(")").toString());
			}
		} else {
			// on 390 agentFileLoc is not required
			if (System.getProperty("os.arch").equals("390")) {
				// On 390 this placeholder makes the agent file count as present, so only the
				// instrumentation file decides. It is set only when both jars were found, and it
				// stays set for later JVM entries.
				agentFileLoc = "DUMMY";
			}
			if (agentFileLoc == null || instruFileLoc == null) {
				String missingFiles = null;
				if (agentFileLoc == null && instruFileLoc == null) {
					missingFiles = "Agent control file (kwe.xml), Instrumentation file (kweiuser.xml)";
				} else if (agentFileLoc == null) {
					missingFiles = "Agent control file (kwe.xml)";
				} else if (instruFileLoc == null) {
					missingFiles = "Instrumentation control file (kweiuser.xml)";
				}
				msgProducer.produce(2, "MSG_WORKLOAD_ANALYSIS_IGNORED", 
					new StringBuffer().append("Control files (").append(missingFiles).append(")").toString());
			} else {
				workloadAnalysisEnabled = true;
			}
		}
		
	}
		
	/**
	 * Analyzes data in the instrumentation file.
	 *
	 */
	private void analyzeWorkloadConfiguration() {
		
		InstrumentationData instruData;
		InstrumentFileParser instruFileParser;
		ConfigDataAnalyzer configAnal;
		
		// collect the messages of this analysis in a sub-collector of the current one
		MessageCollector masterCollector = msgProducer.getMessageCollector();
		// Messages from the parser and ConfigDataAnalyzer go to this sub-collector until the
		// master is restored below.
		MessageCollector wkconfigColl = new BasicMessageCollector(
			new StringBuffer().append(serverName).append("'s Instrumentation File (").append(instruFileLoc).append(")").toString());
		masterCollector.addSubMessageCollector(wkconfigColl);
		msgProducer.setMessageCollector(wkconfigColl);
		
		try {
			instruData = new InstrumentationData(msgProducer);
			instruFileParser = new InstrumentFileParser(msgProducer);
			instruFileParser.parseIt(instruFileLoc, instruData);
			configAnal = new ConfigDataAnalyzer(agentConfigData, instruData, serverName, msgProducer);
			configAnal.analyze();
		} catch (NotWellFormedException nwfe) {
			msgProducer.handleNotWellFormedException(nwfe);
		} catch (IOException ioe) {
			msgProducer.produce(2, "MSG_DIRECT_MESSAGE1", ioe.getMessage());
		}
		
		// Puts the master collector back so later messages are not filed under this
		// instrumentation file.
		msgProducer.setMessageCollector(masterCollector);
		
	}
	
	/**
	 * Check if file is accessible and issue a message if it isn't.
	 * 
	 * @param fileLocation Location of the file.
	 * @param desc Description of the file (used in the error message)
	 * @param checkReadable Whether to check if the file is readable
	 * @param checkWritable Whether to check if the file is writable
	 * @return true if the file is accessible, false otherwise
	 */
	protected boolean isFileAccessible(String fileLocation, String desc, boolean checkReadable, boolean checkWritable) {
		
		boolean accessible = false;
		boolean readable = false;
		boolean writeable = false;
		File file;
		
		file = new File(fileLocation);
		if (file.exists()) {
			readable = file.canRead();
			writeable = file.canWrite();
			if (checkReadable) {
			    accessible = readable;
			    if (!readable) {
			        msgProducer.produce(2, "MSG_FILE_UNREADABLE", fileLocation);
			    }
			}
			if (checkWritable) {
				if (checkReadable) {
					// With both checks requested, both must pass, and each failing check produces
					// its own message.
					accessible = readable && writeable;
				} else {
				    accessible = writeable;
				}
				if (!writeable) {
				    msgProducer.produce(2, "MSG_FILE_UNWRITABLE", fileLocation);
				}
			}
			// With neither check requested, existence alone makes the file accessible.
			if (!checkReadable && !checkWritable) {
				accessible = true;
			}
		} else {
			// A file that does not exist always gives false, whatever the flags.
			msgProducer.produce(2, "MSG_FILE_DOESNT_EXIST", fileLocation, desc);
		}
		
		return accessible;
		
	}
	
    /**
     * Returns the last Server in the resource contents, or null if there is none.
     */
    protected Server getServer(Resource res) throws Exception {
        Server svr = null;
        List resContents = res.getContents();
        for (int i = 0; i < resContents.size(); i++) {
            Object content = resContents.get(i);
            if (content instanceof Server) {
                svr = (Server)content;
            }
        }
        return svr;
    }
    
    protected void printPMIHeader() {
		
		String pmiTitle = msgProducer.getMessageFromResource("MSG_PMI_TABLE_HEADER");
		String decorator = getDecorator('*', pmiTitle.length());
		
		StringBuffer printBuffer = new StringBuffer();
		printBuffer.append(decorator).append(newLine);
		printBuffer.append(" ").append(pmiTitle).append(newLine);
		printBuffer.append(decorator).append(newLine);	
		msgProducer.produce(4, "MSG_DIRECT_MESSAGE1", printBuffer.toString());
		
	}
	
	protected void printPMIFooter() {
		
		// Uses the header message so the footer rule is as wide as the one from printPMIHeader.
		String pmiTitle = msgProducer.getMessageFromResource("MSG_PMI_TABLE_HEADER");
		String decorator = getDecorator('*', pmiTitle.length());
		msgProducer.produce(4, "MSG_DIRECT_MESSAGE1", 
			new StringBuffer().append(decorator).append(newLine).toString());
		
	}
	
}

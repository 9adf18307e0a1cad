package com.ibm.kwe.was.analyzer;

import com.rallanix.kwe.was5.IKWEWAS5BootStrap;
import com.rallanix.kwe.was5.KWEWAS5BootStrapFactory;
import com.rallanix.kwe.was5.KWEWAS5ServerEntry;
import com.ibm.tivoli.kwe.MessageCollector;
import com.ibm.tivoli.kwe.MessageProducer;
import com.ibm.tivoli.kwe.WASAnalyzer;
import com.ibm.tivoli.kwe.configfile.AgentConfiguration;
import com.ibm.tivoli.kwe.configfile.AgentServerConfiguration;
import com.ibm.tivoli.kwe.msgcollector.BasicMessageCollector;
import com.ibm.tivoli.kwe.msgcollector.SequentialCollector;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.exception.ConnectorException;
import com.ibm.websphere.models.config.security.Security;
import com.ibm.websphere.models.config.security.UserRegistry;
import com.ibm.ws.management.tools.ServerStatus;
import com.ibm.ws.runtime.service.Repository;
import com.ibm.ws.runtime.service.RepositoryImpl;
import com.ibm.wtp.internal.encoders.EncoderDecoderRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * This abstract class implements the generic configuration analysis tasks
 * for Websphere. The analysis for websphere might vary depending on the 
 * Platform & version of WebSphere.
 */
public abstract class WASAnalyzerBase implements WASAnalyzer {
	
	// Values identifying the installation being analyzed.
	protected String installRoot;
	protected String instanceRoot;
	protected String configRoot;
	protected String wasVersion;
	protected MessageProducer msgProducer;
	protected AgentConfiguration agentConfigData;
	/**
	 * Set only by checkSecurity. It stays false until security.xml has been read and shows
	 * security enabled.
	 */
	protected boolean isGlobalSecurityOn = false;
	UserRegistry userRegistry;
	String realm;
	String serverId;
	/**
	 * Holds the encoded form of the registry's server password.
	 */
	String password;
	protected boolean isBase;
	protected String cellName;
	protected String nodeName;
	protected String cellShortName;
	protected String rasFileName;
	private String soapClientfileURL;
	
	
	protected boolean debugMode;	
	protected final String  fileSeparator =System.getProperty("file.separator");
	/**
	 * @return Returns the configRoot.
	 */
	public String getConfigRoot() {
		return configRoot;
	}
	/**
	 * @return Returns the installRoot.
	 */
	public String getInstallRoot() {
		return installRoot;
	}
	/**
	 * @return Returns the instanceRoot.
	 */
	public String getInstanceRoot() {
		return instanceRoot;
	}
	/**
	 * @return Returns the agentConfigData.
	 */
	public AgentConfiguration getAgentConfiguration() {
		return agentConfigData;
	}
	
	public boolean isBaseInstall(){
		return isBase;
	}
	public String getCellName(){
		return cellName;
	}
	public String getNodeName(){
		return nodeName;
	}

	public void setDebugMode(boolean mode) {
		this.debugMode = mode;
	}	
	/**
	 * Sets tivoli parameters and was parameters which identify the exact
	 * installation being monitored.
	 * @param agentData
	 * @param messageProducer
	 */
	public void setWASParams(AgentConfiguration agentData, MessageProducer messageProducer){				 
		this.msgProducer = messageProducer;
		this.agentConfigData = agentData;
		initialize();		
	}	
	
	/**
	 * Initializes internal variables which could be OS & version specific.
	 */
	protected void initialize(){

	}

	/**
	 * Returns the Analyzer for the given server.
	 * @param serverEntry
	 * @return the analyzer for the server
	 */
	protected abstract WASServerAnalyzer getWASServerAnalyzer(KWEWAS5ServerEntry serverEntry);
		
	/**
	 * Analyzes the configuration data of Websphere Application Server.
	 * @return List of MessageCollectors with the analysis messages.
	 */
	public List analyze(){			
		List msgCollectorList = new ArrayList();		
		try {						
			
			// (1) Getting server list from boot strap
			 rasFileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "ras1.log";
				
			// retrieving KWW agent configuration file name & set it as system property
			// for use by KWEWAS5BootStrap class.
			String agentFile = agentConfigData.getAgentConfigFileName();
			String os_Arch = System.getProperty("os.arch");
			
			// The config file name is published only when os.arch is not "390". It has to be set
			// before the bootstrap is created below, since the bootstrap reads it.
			if(!os_Arch.equals("390")) {
				System.setProperty("candle.kweagent.config.file", agentFile);
			}			
			
			// checking read permission of the config directories for kwe user
			checkConfigDirReadPermission((instanceRoot==null)?installRoot:instanceRoot);
						
			
			IKWEWAS5BootStrap bootstrap = KWEWAS5BootStrapFactory.getKWE5BootStrap(installRoot, instanceRoot, rasFileName, wasVersion );

			// These must be set before checkSecurity, which opens the repository for cellName, and
			// before printApplicationServerList, which uses cellShortName and stamps cellName and
			// nodeName onto entries.
			cellName = bootstrap.getCellName();
			nodeName = bootstrap.getNodeName();
			cellShortName = bootstrap.getShortCellName();

			if (debugMode){
				System.out.println("d> From KWE5Bootstrap: ");
				System.out.println("        cellName =" + bootstrap.getCellName() );				
				System.out.println("        WASAnalysisBase: cellShortName=" + cellShortName);
				System.out.println("        WASAnalysisBase: nodeName=" + nodeName);				
				System.out.println("        WASAnalysisBase: Deployment Type=" + bootstrap.getDeploymentType() );				
			} 
			//printing the Was Version event
			isBase = bootstrap.getDeploymentType().equals("STANDALONE");
			msgProducer.produce(4,"MSG_WAS_VERSION", wasVersion, isBase?"Base":"Network Deployment");

			// (2) getting allserver list.
			Map allServers = bootstrap.getServers();
			//Adding logic for security check
			checkSecurity();
			// (3) prepare Message for app server list				
			printApplicationServerList(allServers);
			

			
			// (4) Checking WAS products status by looping allservers.
			//     Process DeploymentManager, and Nodeagents with SOAP service.
	
			WASServerAnalyzer serverAnalyzer = null;

			MessageCollector dMgrCollector;
			MessageCollector nodeAgentCollector;
			SequentialCollector serverMsgCollector;
			KWEWAS5ServerEntry serverEntry=null;
			
			//processing deplyment manager
			if(!isBase) {
				// Runs after checkSecurity, so isGlobalSecurityOn is already known when
				// getAdminClient interprets connection failures.
				dMgrCollector = analyzeDeploymentManager(bootstrap);
				msgCollectorList.add(dMgrCollector);
			}
			//processing Nodeagent			
			Iterator svrIt = allServers.values().iterator();
			while(svrIt.hasNext()){
				serverEntry  = (KWEWAS5ServerEntry) svrIt.next();				
				if (serverEntry.getServerType().equals("NODE_AGENT")){
					nodeAgentCollector = analyzeNodeAgent(serverEntry);	
					msgCollectorList.add(nodeAgentCollector);
				}	
				
			}			
			
			// A second pass over the same map puts every node agent collector ahead of every
			// application server collector in the returned list. The deployment manager comes
			// first when present.
			Iterator svrIt1 = allServers.values().iterator();			
			while(svrIt1.hasNext()){				
				serverEntry  = (KWEWAS5ServerEntry) svrIt1.next();				
				if (serverEntry.getServerType().equals("APPLICATION_SERVER")){
					
					String serverName = serverEntry.getServerName();// gets the server name
					
					// Processing each application servers
					serverMsgCollector = new SequentialCollector("Application Server - " + serverName);
					// The collector must be switched before getAdminClient and the server analyzer
					// run, so that this server's running or not-alive messages land in its own
					// collector.
					msgProducer.setMessageCollector(serverMsgCollector);
					msgCollectorList.add(serverMsgCollector);	
					
					System.out.println("> Analyzing application server: " + serverName);

					// getting perferredJmxProperties
					Properties props = serverEntry.getPerferredJmxProperties();
					// A missing JMX property yields null, and Properties.setProperty throws
					// NullPointerException on a null value. That is not a ConnectorException, so
					// it escapes getAdminClient and ends the analysis loop.
					String connType = props.getProperty("type");
					String port = props.getProperty("port");
					String host = props.getProperty("host");
					
					//the last 2 parameters are servername & printname
					getAdminClient(host,port,connType,serverName,serverName);			
					serverAnalyzer = getWASServerAnalyzer(serverEntry);							
					serverAnalyzer.analyze();					
				}				
			}	
		} catch (Exception ex) {
			// Any exception here ends the whole loop. The list still holds the collectors added
			// before the failure, so callers get partial results instead of an exception.
			System.out.println("Error: " + ex);
			ex.printStackTrace(System.out);						
		}
		
		
		return msgCollectorList;
	}
	
	/**
	 * Returns an AdminClient Instance and displays an event to inform whether the 
	 * server is running or not.
	 * @param host
	 * @param port
	 * @param connType
	 * @param serverName
	 * @param printName
	 * @return AdminClient
	 */
	public AdminClient getAdminClient(String host, String port, String connType, String serverName, String printName) {
		AdminClient ac = null;		
		
		try {
			Properties p = new Properties(); 
			p.setProperty("host", host); 
			p.setProperty("port", port); 
			p.setProperty("type", connType); 
			
			ac = AdminClientFactory.createAdminClient(p);
			try {
			   // get the pid for the server								
				if (ac != null) {
					ObjectName serverMBean = getServerMBean(ac, serverName);
					String pid = "unknown";
					if (serverMBean != null) {
						pid = getServerPid(ac, serverMBean, serverName);
						if (pid != null) {							
							// MSG_SERVER_RUNNING appears only when the MBean was found and getPid
							// returned a value. If either step fails, neither the running nor the
							// not-alive message is produced.
							msgProducer.produce(4, "MSG_SERVER_RUNNING", printName, pid);
						}
					}
				}				
			} catch (Exception ex){
				System.out.println("WASAnalyzerBase.getAdminClient() Exception: "+ex);
			}
		} catch (ConnectorException ce){
			//The below code is added to print the message if anything pertaining to security comes up		
			String os_Arch = System.getProperty("os.arch");
			// On 390, MSG_SERVER_NOT_ALIVE is never produced. Only an ADMC0053E failure with
			// security on yields the credentials message. Elsewhere NOT_ALIVE is produced whatever
			// the security setting.
			if(os_Arch.equals("390")){
							
				if (isGlobalSecurityOn) {
					String exMessage = ce.getMessage();			
					
					int index = exMessage.indexOf("ADMC0053E");
					if(index > -1){//-1 == no such string is there
						
						//The below statements to get Userid of Kwe agent
						String userid = System.getProperty("user.name");
						msgProducer.produce(2, "MSG_GLOBAL_SECURITY_INVALID_HANDSHAKE_CREDENTIALS",host,port,userid);
					} 
				}else {
					System.out.println("WASAnalyzerBase.getAdminClient(): Security is off but connection failed.");
				}
			} else {
				msgProducer.produce(4, "MSG_SERVER_NOT_ALIVE", printName);
			}
		}
		// null when the connection could not be created. Exceptions after creation are only
		// printed, and the client is still returned.
		return ac;
	}	
	 
	/**
	 * Retrieves Server MBean for the specified server
	 * @param adminClient
	 * @param serverName
	 * @return ObjectName
	 */
	private ObjectName getServerMBean (AdminClient adminClient, String serverName){
		ObjectName serverMBean = null;
		
		try {
			Set serverObjSet = null;
			// A null name queries any server process. Only the first name returned is used.
			if (serverName != null) {
				serverObjSet = adminClient.queryNames(new ObjectName("WebSphere:type=Server,process=" + serverName + ",*"), null);
			} else {
				serverObjSet = adminClient.queryNames(new ObjectName("WebSphere:type=Server,*"), null);
			}

			if (serverObjSet != null && serverObjSet.size() > 0) {
				Iterator serverIterator = serverObjSet.iterator();
				serverMBean = (ObjectName) serverIterator.next();				
			}			
		} catch (Exception ex)
	    {		       
	        // Failures are reported and yield null, so the caller skips the pid lookup.
	        msgProducer.produce(2, "MSG_DIRECT_MESSAGE1", "Exception while retrieving Server MBean for application server " + serverName + " : " + ex.getMessage());
	    }		
		return serverMBean;
	}
	
	
	private String getServerPid(AdminClient adminClient, ObjectName serverMBean, String serverName) {
		String pid = null;
		try{			
			pid = (String)adminClient.invoke(serverMBean, "getPid", null, null);		
		} catch (Exception ex){
			String exMessage = ex.getMessage();
			
			// checking if security is enabled & trying adminclient.invoke function
			if (isGlobalSecurityOn) {
				
				// With security on, ADMN0022E is reported as bad credentials and the generic
				// message is skipped. Every other failure, or any failure with security off, gets
				// the generic message.
				int index = exMessage.indexOf("ADMN0022E");
				if(index > -1){
				
					String soapPropsFile = System.getProperty("com.ibm.SOAP.ConfigURL");
					String fileName = soapPropsFile.substring(8);	//strips out the file:/// prefix			
  					
					msgProducer.produce(2, "MSG_GLOBAL_SECURITY_INVALID_CREDENTIALS",fileName);				
					return null;
				}
			} 
			msgProducer.produce(2, "MSG_DIRECT_MESSAGE1", "Exception while retrieving process ID for application server " + serverName + " : " + ex.getMessage());				
		}	
		
		return pid;	
		
	}
	
	/**
	 * Prints the list of application servers discovered from bootstrap & the list of excluded
	 * servers identified from the agent configuration. Also prints the configured server
	 * names that do not match any discovered server.
	 * @param allServers
	 */
	public void printApplicationServerList(Map allServers){
		String newLine = System.getProperty("line.separator");
		String os_Arch = System.getProperty("os.arch");
	    //audit message 
	    StringBuffer includeBuff = new StringBuffer();
	    StringBuffer excludeBuff = new StringBuffer();
	    
	    int includedCount = 0;			    
	    int excludedCount = 0;

	    Iterator svrIt = allServers.values().iterator();	    
		while(svrIt.hasNext()){
			KWEWAS5ServerEntry serverEntry  = (KWEWAS5ServerEntry) svrIt.next();
						
			if (serverEntry.getServerType().equals("APPLICATION_SERVER")){				
				String serverName = null;
				
				// On 390, servers are named cellShort.genericShort.serverShort, e.g. "C1", "G1",
				// "S1" give "C1.G1.S1". That composed name is what the agent configuration must
				// use.
				if (os_Arch.equals("390")) {
					serverName = new StringBuffer().append(cellShortName).append(".")
					.append(serverEntry.getGenericShortName()).append(".")
					.append(serverEntry.getServerShortName()).toString();
				} else {serverName = serverEntry.getServerName(); }				
				
				// A server with no entry in the agent configuration counts as included.
				AgentServerConfiguration serConfig = agentConfigData.getServerConfig(serverName);
			    boolean excluded = false;				   
			    if(serConfig != null){
				    if(serConfig.isExcluded()){
				        excludeBuff.append(newLine).append("\t").append(++excludedCount).append(". ").append(serverName);
				        excluded = true;
				    }
				}				 				    			    
			    if(!excluded){
			        // Numbering starts at 1 and each entry starts on a new tabbed line, e.g.
			        // "\n\t1. s1\n\t2. s2".
			        includeBuff.append(newLine).append("\t").append(++includedCount).append(". ").append(serverName);
			    }
			    
			    // for topology
			    serverEntry.setCellName(cellName);
			    serverEntry.setNodeName(nodeName);			   			 
			}						
		}
		// Printing simple messages
		if (includedCount>0) { 
			msgProducer.produce(4, "MSG_INCLUDE_APP_SERVER_LIST", agentConfigData.getAgentConfigFileName(), includeBuff.toString()); 
		}
		if (excludedCount>0) {
			msgProducer.produce(4, "MSG_EXCLUDE_APP_SERVER_LIST", agentConfigData.getAgentConfigFileName(), excludeBuff.toString()); 
		}
		
		// check if application server name given in the config file is correct.
		List serverConfigList = agentConfigData.getServerConfigList();
		if(serverConfigList != null){
			StringBuffer sBuff = new StringBuffer();
			int j=0;
			
			Iterator configIt = serverConfigList.iterator();
			
			while (configIt.hasNext()){
				AgentServerConfiguration serverConfig = (AgentServerConfiguration) configIt.next();
				String configServerName = serverConfig.getAppServerName();
				
				// Configured names are matched case-insensitively against every entry, not only
				// application servers.
				Iterator svrIt1 = allServers.values().iterator();
				boolean foundServer = false;				
				String serverName1;
				
				while(svrIt1.hasNext()){
					KWEWAS5ServerEntry serverEntry  = (KWEWAS5ServerEntry) svrIt1.next();
					
					if (os_Arch.equals("390")) {
		        		serverName1 = new StringBuffer().append(cellShortName).append(".")
						.append(serverEntry.getGenericShortName()).append(".")
						.append(serverEntry.getServerShortName()).toString();		        		
					} else {serverName1 = serverEntry.getServerName(); }
					        	
					if (serverName1.equalsIgnoreCase(configServerName)) {
						foundServer = true;
						break;
					} 
				} 
		
				if (!foundServer) {
					sBuff.append(newLine).append("\t").append(++j).append(". ").append(configServerName);
					
				} 
			} 
			if(j>0) {
				msgProducer.produce(4, "MSG_INVALID_CONFIG_SERVERS",
						agentConfigData.getAgentConfigFileName(), sBuff.toString());
			}
		}
	}
	/**
	 * this method is added to check security level.It is found in the cell's security.xml file.
	 */
	protected boolean checkSecurity() {
		Security security = null;		
		try {
			// configRoot is expected to end with a separator, because "config" is appended
			// directly.
			Repository repository = new RepositoryImpl(new StringBuffer()
					.append(configRoot).append("config").toString(), cellName, "", "");
			Resource resource = repository.getConfigRoot().getResource(
					0, "security.xml");
			// The first root object of security.xml is taken to be Security. A missing object or a
			// cast failure lands in the catch below.
			security = (Security) resource.getContents().get(0);

		} catch (Exception ex) {
			 msgProducer.produce(2,
						"MSG_GLOBAL_SECURITY_CANNOT_DETERMINE", ex.getMessage());			
			// false means security.xml could not be read. isGlobalSecurityOn then stays false.
			// Disabled security still returns true.
			return false;
		} 

		if (security.isEnabled() == false) {
			msgProducer.produce(4,
					"MSG_GLOBAL_SECURITY_NOT_ENABLED");
		} else {
			isGlobalSecurityOn = true;
			userRegistry = security.getActiveUserRegistry();		
	        msgProducer.produce(4,"MSG_GLOBAL_SECURITY_ENABLED", userRegistry.toString());	
	        
	        // Processing SoapClientProps file
	        
	        // on 390 the file name comes from a system property, elsewhere from the agent configuration.
	        String soapPropsFileName = null;
	        String os_Arch = System.getProperty("os.arch");
			if(os_Arch.equals("390")){

				soapPropsFileName = System.getProperty("candle.kwwagent.soap.props");	        
	        } else {
				
				soapPropsFileName = agentConfigData.getSoapClientProps();	
				
			}			
			// A name that is blank or only whitespace counts as not set.
			if ( (soapPropsFileName != null) && (soapPropsFileName.trim().length() > 0) ){
				// Use this file
				setSoapConfigURL(soapPropsFileName);
			} else {
				//No SOAP client props file is set up: report it on 390, otherwise
				//create a KWE SOAP client file from the security settings.
				if (os_Arch.equals("390")){
					msgProducer.produce(4, "MSG_GLOBAL_SECURITY_ENABLED_BUT_SOAPFILE_NOT_SET", cellName, nodeName, installRoot); 
					System.out.println("Global Security is enabled but the SoapClientProps parameter is not set up in KWWXML file.");
				} else {
					realm = userRegistry.getRealm();
					serverId = userRegistry.getServerId();
					// The encoded form is what gets written as com.ibm.SOAP.loginPassword.
					password = EncoderDecoderRegistry.getDefaultRegistry().getDefaultEncoderDecoder()
							.encode(userRegistry.getServerPassword());		
			
					//create the KWE soap client props file with the server credentials.
					createSOAPClientPropsFile(rasFileName, serverId, password);
				}
			}
			
			
			
			
		}
		return true;
	}
	/**
	 * Encodes the given string.
	 * @param password
	 * @return the encoded string
	 */
	protected abstract String encodeString(String password) ;
	/**
	 * This method was added to create a SOAP client property file with the Security input Information.
	 * @param _ras1FileName
	 * @param _serverId
	 * @param _serverPassword
	 * @return String :KWE SOAP Client property file name, [agentId.]kweclient.soap.props
	 */
	protected String createSOAPClientPropsFile(String _ras1FileName, String _serverId, String _serverPassword) {
		
		// dirName starts as the ras log's directory, or "." when the name holds no separator.
		int separatorPos =	_ras1FileName.lastIndexOf(File.separator);
		String dirName = ".";
		if (separatorPos != -1) {
			dirName = _ras1FileName.substring(0, separatorPos);
		}
		// The generated file copies every key from this source and overrides only the three SOAP
		// security keys below.
		String soapClientPropsFileName = new StringBuffer().append(configRoot).append(File.separator).append("properties").append(File.separator).append("soap.client.props").toString();
		
		String kweSoapClientFileName = null;
		String agentId = agentConfigData.getAgentID();
		String logDir=System.getProperty("com.ibm.tivoli.kwe.logs.dir");
		
		// A log directory property, when set, replaces the ras log directory. It always ends with
		// one separator. E.g. logDir "logs" and agentId "ab" give "logs/ab.kweclient.soap.props"
		// on a '/' system.
		if(logDir == null) {
			dirName = new StringBuffer().append(dirName).append(File.separator).toString();
		}else{
			if(logDir.endsWith(fileSeparator)) {
				dirName=logDir;
			}else {
				dirName=new StringBuffer().append(logDir).append(fileSeparator).toString();
			}
		}
		
		if (agentId != null && agentId.length()>0) {
			   kweSoapClientFileName = new StringBuffer().append(dirName).append(agentId).append(".").append("kweclient.soap.props").toString();
			} else {
			   kweSoapClientFileName = new StringBuffer().append(dirName).append("kweclient.soap.props").toString();
			}
		msgProducer.produce(4, "MSG_GLOBAL_SECURITY_SOAP_FILE_FROM_SECURITYXML", kweSoapClientFileName, soapClientPropsFileName  );
		

		File soapClientPropsFile	= new File(soapClientPropsFileName);
		// Returns null without writing anything when the source is missing or unreadable, so no
		// ConfigURL is set.
		if (!soapClientPropsFile.exists()) {
			msgProducer.produce(2, "MSG_SOAPCLIENTPROPS_FILE_DOESNT_EXIST", soapClientPropsFileName, agentConfigData.getAgentConfigFileName());
			return null;
		}
		
		if (!soapClientPropsFile.canRead() ) {
			msgProducer.produce(2, "MSG_SOAPCLIENTPROPS_FILE_CANNOT_READ", soapClientPropsFileName	);
			return null;
		}
		try {
			Properties props = new Properties();
			FileInputStream in = new FileInputStream(soapClientPropsFile);
			props.load(in);
			in.close();

			props.setProperty("com.ibm.SOAP.securityEnabled", "true");
			props.setProperty("com.ibm.SOAP.loginUserid", _serverId);
			props.setProperty("com.ibm.SOAP.loginPassword", _serverPassword);

			File kweSoapClientFile = new File(kweSoapClientFileName);
			// Any existing file of that name is overwritten.
			FileOutputStream out = new FileOutputStream(kweSoapClientFile);
			props.store(out, null);
			out.close();
			setSoapConfigURL(kweSoapClientFile, kweSoapClientFileName);
					
		} catch (IOException e) {
			msgProducer.produce(2, "MSG_SOAPCLIENTPROPS_CANNOT_CREATE_KWE_FILE", kweSoapClientFileName, e.getMessage());
			kweSoapClientFileName = null;
		}
		return kweSoapClientFileName;
	}
	
	/**
	 * @param kweSoapClientFileName
	 */
	private void setSoapConfigURL(String kweSoapClientFileName) {
		setSoapConfigURL(new File(kweSoapClientFileName), kweSoapClientFileName);
	}
		
	/**
	 * Initialize the static com.ibm.SOAP.ConfigURL property to ensure the ibm soap client
	 * can access it when creating the connection. The properties file's absolute path
	 * (C:\path\to\kweclient.soap.props) is prefixed with file:/// for this.
	 * kweSoapClientFile Property File
	 * kweSoapClientFileName Name of the Property file 
	 */
		private void setSoapConfigURL(File kweSoapClientFile, String kweSoapClientFileName) {
			//checks if the file exists
			if(kweSoapClientFile.exists()) {
				if(kweSoapClientFile.canRead()) {
					try {
						soapClientfileURL = kweSoapClientFile.toURL().toString();
					} catch (MalformedURLException mue) {
						System.out.println("Cannot get URL for " + kweSoapClientFileName + ": " + mue.getMessage());
					}
					
					//com.ibm.SOAP.ConfigURL is set as a system property
					System.setProperty("com.ibm.SOAP.ConfigURL", new StringBuffer().append("file:///").append(kweSoapClientFile.getAbsolutePath()).toString());
									
				} else {
					msgProducer.produce(2, "MSG_SOAPCLIENTPROPS_FILE_CANNOT_READ", kweSoapClientFileName);
				}
			} else {
				msgProducer.produce(2, "MSG_SOAPCLIENTPROPS_FILE_DOESNT_EXIST", kweSoapClientFileName, agentConfigData.getAgentConfigFileName());
			}			
		}
		public static class WASServerStatus extends ServerStatus {
			boolean serverRunning;
			
			private final WASAnalyzerBase analyzer;		
			public WASServerStatus(WASAnalyzerBase analyzer){
				this.analyzer = analyzer;			
			}
			/**
			 * this method is used to check whether a particular server is running.
			 * The server listed here could be AppServer,dmgr,nodeagent.
			 * @param args
			 * @return true if the server reported STARTED
			 */
			public boolean checkStatus(String []args){
				executeUtility(args);
				return serverRunning;
			}
			
			protected void printMessage(String s){
				System.out.println(s);
				// serverRunning reflects only the most recent printMessage call, so a later line
				// without "STARTED" resets it to false; checkStatus returns whatever the last
				// printed line set.
				serverRunning = s.indexOf("STARTED") != -1;
			}
		}
		
		
	    /**
	     * Analyze Deployment Manager process
	    */	    
	    private MessageCollector analyzeDeploymentManager(IKWEWAS5BootStrap bootstrap)
	    {	    	
	    	
			String DEPLOYMENT_MANAGER = "Deployment Manager";
	    	
	        System.out.println("> Analyzing Deployment Manager.");	        	        
	        //audit message when starting.
	        MessageCollector msgCollector = new BasicMessageCollector(DEPLOYMENT_MANAGER);	
		    msgProducer.setMessageCollector(msgCollector);
			       
			// The deployment manager MBean is looked up by the process name "dmgr".
			getAdminClient(bootstrap.getDMgrNodeName(), bootstrap.getDMgrPort(), bootstrap.getDMgrConnType(), "dmgr", DEPLOYMENT_MANAGER );	
		
	        return msgCollector;
	    }
	    
	    /**
	     * Analyze node agent process
	    */	    
	    private MessageCollector analyzeNodeAgent(KWEWAS5ServerEntry serverEntry)
	    {	  	    	
			String NODE_AGENT = "Node Agent";	    

			System.out.println("> Analyzing Node Agent.");						
	        //audit message when starting.
	        MessageCollector msgCollector = new BasicMessageCollector(NODE_AGENT);	
		    msgProducer.setMessageCollector(msgCollector);

			Properties props = serverEntry.getPerferredJmxProperties();
			String connType = props.getProperty("type");
			String port = props.getProperty("port");
			String host = props.getProperty("host");			
			// Node agent MBeans are looked up by the process name "nodeagent".
			getAdminClient(host, port, connType, "nodeagent", NODE_AGENT);		
			     
	        return msgCollector;
	    }
	    
	    /**
	     * Check if kwe user has read permission on the config, cells, nodes and servers
	     * directories required by KWEW5
	     * @param configDirRoot
	     * @return boolean 
	     */
	    private boolean checkConfigDirReadPermission(String configDirRoot) {	    	
		    String fileName = configDirRoot;
		    File f1 = new File(fileName);
		    boolean isReadable = true;
		    // The assignment inside the condition records each level's result in isReadable.
		    if (isReadable = f1.canRead()) {
		    	// The root is expected to end with a separator, because "config" is appended
		    	// directly.
		    	fileName = new StringBuffer().append(fileName).append("config").toString();
		    	f1 = new File(fileName);
		    	if (isReadable = f1.canRead()) {				
		    		fileName = new StringBuffer().append(fileName).append(fileSeparator).append("cells").toString();
		    		f1  = new File(fileName);
		    		if (isReadable = f1.canRead()) {								
		    			String cellDirName = new StringBuffer().append(fileName).append(fileSeparator).toString();
						File[] cellList = f1.listFiles();	
						for ( int i=0; i<cellList.length; i++) {
						   f1 = cellList[i];						    	
						    	if (f1.isDirectory()) {
						    		fileName = new StringBuffer().append(cellDirName).append(f1.getName()).toString();
						    		if (f1.canRead()) {
						    			fileName = new StringBuffer().append(fileName).append(fileSeparator).append("nodes").toString(); 
										f1 = new File(fileName);
										// A missing nodes directory is reported as unreadable. A
										// missing servers directory below is skipped silently.
										if ( (f1.exists()) && (f1.canRead()) ) {
											
											String nodeDirName  = new StringBuffer().append(fileName).append(fileSeparator).toString();
											File[] nodeList = f1.listFiles();
											for (int j=0; j< nodeList.length; j++) {
											    f1 = nodeList[j];														
									    		if (f1.isDirectory()) {
									    			fileName = new StringBuffer().append(nodeDirName).append(f1.getName()).toString();
									    			if (f1.canRead()) {
									    				fileName = new StringBuffer().append(fileName).append(fileSeparator).append("servers").toString();
									    				f1 = new File(fileName);
									    				if (f1.exists()) {
									    					if (f1.canRead()) {										    						
									    						String serverDirName = new StringBuffer().append(fileName).append(fileSeparator).toString();
									    						File[] serverList = f1.listFiles();										    								
									    						for (int k=0; k<serverList.length; k++) {
									    							if(serverList[k].isDirectory()) {
									    								f1 = serverList[k];
									    								fileName = new StringBuffer().append(serverDirName).append(f1.getName()).toString();
									    								if (!(f1.canRead())) {
									    									// Scanning continues through the remaining cells,
									    									// nodes and servers after a failure. Each unreadable
									    									// one gets its own message with the path reached so
									    									// far.
									    									isReadable = false;
									    									 msgProducer.produce(2, "MSG_FILE_UNREADABLE", fileName);	
									    								}
									    							}
									    						}
									    					} else {
			    												isReadable = false; 
			    												 msgProducer.produce(2, "MSG_FILE_UNREADABLE", fileName);
			    											}
									    				}
									    			} else {
		    												isReadable = false;
		    												 msgProducer.produce(2, "MSG_FILE_UNREADABLE", fileName);
   			    										}
												}	
											}
									   } else {
		    									isReadable = false;
		    									 msgProducer.produce(2, "MSG_FILE_UNREADABLE", fileName);
   			    							}
						    		} else {
		    									isReadable = false;
		    									 msgProducer.produce(2, "MSG_FILE_UNREADABLE", fileName);
    			    				}
						    	}
						    } // for cells		    			    	
		    		} else {									    				
		    				isReadable = false;
		    				 msgProducer.produce(2, "MSG_FILE_UNREADABLE", fileName);
		    			}
		    	} else {
		    		isReadable = false;
		    		 msgProducer.produce(2, "MSG_FILE_UNREADABLE", fileName);
		    	}
		    } else {		    	
				isReadable = false;
				 msgProducer.produce(2, "MSG_FILE_UNREADABLE", fileName);
		    } 

		    return isReadable;	    	
	    } 
}

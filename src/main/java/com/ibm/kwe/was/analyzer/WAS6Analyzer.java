package com.ibm.kwe.was.analyzer;

import com.rallanix.kwe.was5.KWEWAS5ServerEntry;
import com.ibm.tivoli.kwe.MessageProducer;
import com.ibm.tivoli.kwe.WASAnalyzer;
import com.ibm.tivoli.kwe.configfile.AgentConfiguration;
import com.ibm.wtp.internal.encoders.EncoderDecoderRegistry;

import java.io.File;

public class WAS6Analyzer extends WASAnalyzerBase {

	public static WASAnalyzer getWAS6Analyzer()
	{
		return (new WAS6Analyzer());
	}

    /**
     * <p>Method setWASParams.</p>
     *
     * @param installRoot a {@link java.lang.String} object.
     * @param instanceRoot a {@link java.lang.String} object.
     * @param wasVersion a {@link java.lang.String} object.
     * @param agentData a {@link com.ibm.tivoli.kwe.configfile.AgentConfiguration} object.
     * @param produceMessage a {@link com.ibm.tivoli.kwe.MessageProducer} object.
     * @return a boolean.
     */
    public boolean setWASParams(String installRoot, String instanceRoot,
			String wasVersion, AgentConfiguration agentData, MessageProducer produceMessage) {

	    super.setWASParams(agentData, produceMessage);

		// The fields are stored before validation, so they keep these values even when this method
		// returns false.
		this.installRoot = installRoot;
	    this.instanceRoot = instanceRoot;
	    this.wasVersion = wasVersion;
	    this.agentConfigData = agentData;

	    // A blank or whitespace-only profile path counts as missing.
	    if (instanceRoot == null || instanceRoot.trim().equals("")) {
		    msgProducer.produce(1, "MSG_MISSING_PROFILE", wasVersion);
			return false;
		}
		else {
		    // the profile directory serves as the config root
		    this.configRoot = this.instanceRoot;
			  
			// make sure entered dir exists and is a dir
		    File profileDir = new File(instanceRoot);
		    // Existence is checked before type, so each failure reports its own message.
		    if (!profileDir.exists()) {
			    msgProducer.produce(1, "MSG_INVALID_LOCATION", instanceRoot, "WASInstanceRoot");
			    return false;
			}
		    if (!profileDir.isDirectory()) {
			    msgProducer.produce(1, "MSG_LOCATION_MUST_BE_DIRECTORY", "WASInstanceRoot", instanceRoot);
			    return false;
			}

		    // These set JVM-wide properties, reached only after the profile directory checks pass.
		    // A null installRoot makes System.setProperty throw NullPointerException.
		    System.setProperty("was.install.root", installRoot);
			System.setProperty("user.install.root", configRoot);
		}
		return true;
	}

    /** {@inheritDoc} */
    @Override
	protected WASServerAnalyzer getWASServerAnalyzer(KWEWAS5ServerEntry server)
	{
	    // Each call returns a new server analyzer bound to this analyzer.
	    return new WAS6ServerAnalyzer(server, this, msgProducer);
	}
    
    /** {@inheritDoc} */
    @Override
    protected String encodeString(String string) {
    	return (EncoderDecoderRegistry.getDefaultRegistry().getDefaultEncoderDecoder()).encode(string);
    }
}

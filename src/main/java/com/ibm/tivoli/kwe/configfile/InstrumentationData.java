/*
 * Collects request types in file order, each with its enabled flag, and reports entries that have
 * no type instead of storing them.
 */
package com.ibm.tivoli.kwe.configfile;

import com.ibm.tivoli.kwe.MessageProducer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request types of an instrumentation file (kweiuser.xml) and whether each is enabled.
 */
public class InstrumentationData {

	private MessageProducer msgProducer;
	/**
	 * LinkedHashMap keeps first-insertion order, so a repeated type overwrites its flag but keeps
	 * its first position.
	 */
	private Map requestTypes = new LinkedHashMap();

	public InstrumentationData(MessageProducer messageProducer) {
		this.msgProducer = messageProducer;
	}

	/**
	 * Adds a request type; an entry with no type is reported and skipped.
	 */
	public void addRequestType(String type, boolean enabled) {
		// A type made only of whitespace counts as missing too; the warning goes to the producer's
		// current collector.
		if (type == null || type.trim().length() == 0) {
			msgProducer.produce(3, "MSG_REQUEST_TYPE_MISSING");
			return;
		}
		requestTypes.put(type, Boolean.valueOf(enabled));
	}

	/**
	 * @return request type to Boolean enabled, in file order
	 */
	public Map getRequestTypes() {
		return requestTypes;
	}
}

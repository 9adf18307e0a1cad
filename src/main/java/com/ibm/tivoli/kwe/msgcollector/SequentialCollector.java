/*
 * Keeps sub-collectors among the messages, so print shows each one where it was added rather than
 * after all messages.
 */
package com.ibm.tivoli.kwe.msgcollector;

import com.ibm.tivoli.kwe.MessageCollector;

/**
 * A collector that prints its messages and sub-collectors in the one order they arrived.
 */
public class SequentialCollector extends BasicMessageCollector {

	public SequentialCollector(String title) {
		super(title);
	}

	/**
	 * Files the sub-collector among the messages, where it arrived.
	 */
	public void addSubMessageCollector(MessageCollector collector) {
		// printItems tells collectors from strings with instanceof, so a mixed messages list
		// prints correctly; subCollectors stays empty.
		messages.add(collector);
	}
}

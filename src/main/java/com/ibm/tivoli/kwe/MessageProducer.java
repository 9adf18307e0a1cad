/*
 * Turns message ids into text from the messages resource bundle and hands each one to whichever
 * collector is current. Callers switch the current collector with setMessageCollector to route
 * messages into sub-collectors, so each message lands where the last set call pointed.
 */
package com.ibm.tivoli.kwe;

import com.jclark.xml.parse.NotWellFormedException;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Formats messages by id from messages.properties and adds them to the current collector.
 */
public class MessageProducer {

	/**
	 * The bundle loads once, when the class is initialised; an id missing from it makes getString
	 * throw MissingResourceException.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle("com.ibm.tivoli.kwe.messages");

	private MessageCollector messageCollector;

	/**
	 * @param collector the collector that takes the messages until another is set
	 */
	public MessageProducer(MessageCollector collector) {
		this.messageCollector = collector;
	}

	/**
	 * Adds the text of messageId, with {0}.. replaced by params, to the current collector.
	 * @param severity 1 SEVERE, 2 ERROR, 3 WARNING, 4 INFO
	 */
	public void produce(int severity, String messageId, String... params) {
		// MessageFormat fills {0}, {1} and so on by position, e.g. "{0} is not alive." with
		// "server2" gives "server2 is not alive.". A single quote in a message text starts a
		// quoted section, so it must be doubled to print.
		messageCollector.addMessage(severity, MessageFormat.format(getMessageFromResource(messageId), (Object[]) params));
	}

	/**
	 * @return the unformatted text of messageId
	 */
	public String getMessageFromResource(String messageId) {
		return messages.getString(messageId);
	}

	public MessageCollector getMessageCollector() {
		return messageCollector;
	}

	public void setMessageCollector(MessageCollector collector) {
		this.messageCollector = collector;
	}

	/**
	 * Reports a file that is not well formed, with its line and the reason.
	 */
	public void handleNotWellFormedException(NotWellFormedException e) {
		// Reported as ERROR; the line is -1 when the parser gave no line number.
		produce(2, "MSG_FILE_NOT_WELL_FORMED", e.getFileName(), String.valueOf(e.getLineNumber()), e.getReason());
	}
}

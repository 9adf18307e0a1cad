/*
 * Stand-in for the XP parser's not-well-formed exception, which no package registry serves:
 * the members this project reads.
 */
package com.jclark.xml.parse;

import java.io.IOException;

/**
 * A document is not well-formed XML.
 */
public class NotWellFormedException extends IOException {

	private String reason;
	private String fileName;
	private int lineNumber;

	public NotWellFormedException(String reason, String fileName, int lineNumber) {
		super(fileName + ":" + lineNumber + ": " + reason);
		this.reason = reason;
		this.fileName = fileName;
		this.lineNumber = lineNumber;
	}

	public String getReason() {
		return reason;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the line of the fault, or -1 when unknown
	 */
	public int getLineNumber() {
		return lineNumber;
	}
}

package com.ibm.tivoli.kwe;

/**
 * Collects the messages of one part of the analysis under a title.
 */
public interface MessageCollector {

	/**
	 * Severity names, by severity number 1 to 4.
	 */
	public static final String[] SEVERITY_NAMES = { "", "SEVERE", "ERROR", "WARNING", "INFO" };

	/**
	 * Adds a message of the given severity.
	 */
	public void addMessage(int severity, String message);

	/**
	 * Adds a collector whose messages belong under this one.
	 */
	public void addSubMessageCollector(MessageCollector collector);

	/**
	 * Appends the title, the messages and the sub-collectors, each line starting with indent.
	 */
	public void print(StringBuffer out, String indent);
}

/*
 * Declares one no-argument analyze operation that returns no result to callers.
 */
package com.ibm.kwe.was.analyzer;

public interface WASServerAnalyzer {
	public void analyze();
}

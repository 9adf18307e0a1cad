/*
 * Stand-in for WebSphere's connector exception, which no package registry serves.
 */
package com.ibm.websphere.management.exception;

/**
 * A connection to a server process failed.
 */
public class ConnectorException extends Exception {

	public ConnectorException(String message, Throwable cause) {
		super(message, cause);
	}
}

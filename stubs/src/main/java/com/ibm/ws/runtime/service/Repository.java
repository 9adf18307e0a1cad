/*
 * Stand-in for WebSphere's configuration repository service, which no package registry serves:
 * only the members this project calls.
 */
package com.ibm.ws.runtime.service;

/**
 * The configuration repository of a profile.
 */
public interface Repository {

	/**
	 * @return the root through which configuration documents are read
	 */
	public ConfigRoot getConfigRoot();
}

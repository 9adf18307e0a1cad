/*
 * Stand-in for WebSphere's configuration repository, which no package registry serves: it reads
 * the profile's XML files from the config directory.
 */
package com.ibm.ws.runtime.service;

import java.io.File;

/**
 * The repository of one cell, node and server under a config directory.
 */
public class RepositoryImpl implements Repository {

	private ConfigRoot configRoot;

	/**
	 * @param configDir the profile's config directory
	 */
	public RepositoryImpl(String configDir, String cell, String node, String server) {
		File cellDir = new File(new File(configDir, "cells"), cell);
		configRoot = new ConfigRoot(cellDir, new File(cellDir, "nodes" + File.separator + node + File.separator + "servers" + File.separator + server));
	}

	public ConfigRoot getConfigRoot() {
		return configRoot;
	}
}

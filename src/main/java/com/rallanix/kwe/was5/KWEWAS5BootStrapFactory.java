/*
 * The only way to get a KWEWAS5BootStrap: it picks the profile folder and lets the constructor
 * read it, so any read error surfaces from this call.
 */
package com.rallanix.kwe.was5;

/**
 * Creates the bootstrap for a WebSphere profile.
 */
public class KWEWAS5BootStrapFactory {

	/**
	 * Reads the profile at instanceRoot, or at installRoot when instanceRoot is null.
	 * The ras log name and the WebSphere version do not change what is read.
	 * @throws Exception when the profile's configuration cannot be read
	 */
	public static IKWEWAS5BootStrap getKWE5BootStrap(String installRoot, String instanceRoot,
			String rasFileName, String wasVersion) throws Exception {
		return new KWEWAS5BootStrap(instanceRoot == null ? installRoot : instanceRoot);
	}
}

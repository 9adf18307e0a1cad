/*
 * Stand-in for WebSphere's password encoder registry, which no package registry serves: only
 * the members this project calls.
 */
package com.ibm.wtp.internal.encoders;

/**
 * Gives the encoder for passwords in configuration files.
 */
public class EncoderDecoderRegistry {

	private static final EncoderDecoderRegistry defaultRegistry = new EncoderDecoderRegistry();

	public static EncoderDecoderRegistry getDefaultRegistry() {
		return defaultRegistry;
	}

	public EncoderDecoder getDefaultEncoderDecoder() {
		return new EncoderDecoder();
	}
}

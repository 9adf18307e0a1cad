/*
 * Stand-in for WebSphere's password encoder, which no package registry serves: the {xor}
 * encoding of configuration files.
 */
package com.ibm.wtp.internal.encoders;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes passwords as "{xor}" and the Base64 of each byte XOR '_'.
 */
public class EncoderDecoder {

	/**
	 * @return the encoded value; a value already starting with {xor} is returned as it is
	 */
	public String encode(String value) {
		if (value.startsWith("{xor}")) {
			return value;
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= '_';
		}
		return "{xor}" + Base64.getEncoder().encodeToString(bytes);
	}
}

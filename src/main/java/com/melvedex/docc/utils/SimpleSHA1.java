/*
 * Hashes the text with SHA-1 and turns each of the 20 digest bytes into two hex digits.
 */
package com.melvedex.docc.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a text's UTF-8 bytes, as 40 lowercase hex digits.
 */
public class SimpleSHA1 {

	public static String SHA1(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Negative bytes format unsigned, so -1 becomes ff.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}

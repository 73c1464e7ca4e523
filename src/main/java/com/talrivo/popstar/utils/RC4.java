package com.talrivo.popstar.utils;

import java.nio.charset.StandardCharsets;

/**
 * RC4 over the text's UTF-8 bytes; the cipher text travels as lowercase hex.
 */
public class RC4 {

	/** Decrypts the hex text made by encry_RC4_string with the same key; null if it is not hex. */
	public static String decry_RC4(String data, String key) {
		// Odd-length text cannot be hex pairs. Upper-case digits are accepted too.
		if (data == null || key == null || data.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[data.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(data.charAt(2 * i), 16), lo = Character.digit(data.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			bytes[i] = (byte) (hi << 4 | lo);
		}
		// A wrong key is not detected; it decodes to other text.
		return new String(rc4(bytes, key), StandardCharsets.UTF_8);
	}

	/**
	 * Key comes first here, the other way round from decry_RC4; e.g. ("Key", "Plaintext") gives
	 * "bbf316e8d940af0ad3".
	 */
	public static String encry_RC4_string(String key, String data) {
		if (data == null || key == null) {
			return null;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : rc4(data.getBytes(StandardCharsets.UTF_8), key)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** The key schedule and the key stream XORed over the input; the key must not be empty. */
	private static byte[] rc4(byte[] input, String key) {
		// An empty key makes i % k.length divide by zero.
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}
		byte[] out = new byte[input.length];
		for (int n = 0, i = 0, j = 0; n < input.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			// Because this is an XOR, the same function both encrypts and decrypts.
			out[n] = (byte) (input[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}
}

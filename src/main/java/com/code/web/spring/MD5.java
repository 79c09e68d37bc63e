/*
 * Fingerprints a map of file paths to modification times as a zero-padded, 32-digit lowercase hex
 * MD5 string.
 */
package com.code.web.spring;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class MD5 {

	/**
	 * 文件路径与修改时间的MD5码, 文件和时间相同则码相同
	 */
	public static String encrypt(Map<String, Long> resourcesMap) {
		try {
			// Copying into a TreeMap sorts the keys, so equal maps give the same text and digest
			// whatever their iteration order.
			byte[] content = new TreeMap<String, Long>(resourcesMap).toString()
					.getBytes(Charset.forName("UTF-8"));
			byte[] digest = MessageDigest.getInstance("MD5").digest(content);
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

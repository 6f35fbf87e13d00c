/*
 * Hashes a string with MD5 and returns it as lower-case hex text.
 */
package cn.com.galtero.android.browser.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

	/**
	 * MD5 of the UTF-8 bytes of str as 32 lower-case hex digits; null is taken as "".
	 */
	public static String digest2Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((str == null ? "" : str).getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// High nibble first, then low, each masked with 0xf because byte is signed. For
				// example, -1 (0xff) gives "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5, so this should not happen.
			throw new IllegalStateException(e);
		}
	}
}

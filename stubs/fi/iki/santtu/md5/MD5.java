/*
 * Stand-in for the MD5 class of the fi.iki.santtu.md5 library, which no registry serves:
 * only the members the project calls, computed with java.security.MessageDigest.
 */
package fi.iki.santtu.md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class MD5 {

	private final byte[] digest;

	public MD5(String text) {
		try {
			digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The digest as lowercase hex. */
	public String asHex() {
		return HexFormat.of().formatHex(digest);
	}
}

// Stand-in for the platform's password encryption: AES (GCM) with the JDK's javax.crypto, under a
// key derived here from a fixed phrase.
package com.hp.ov.activator.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords stored with network elements.
 */
public class EncryptDecryptCore {

	private static final String KEY_PHRASE = "vpn-upload inventory passwords";

	/**
	 * Base64 of a random 12-byte IV followed by the AES/GCM cipher text of the UTF-8 text, so the
	 * same text gives a different result each time.
	 */
	public static String encrypt(String text) throws EncryptDecryptException {
		try {
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(
					KEY_PHRASE.getBytes(StandardCharsets.UTF_8)), 16);
			byte[] iv = new byte[12];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
			System.arraycopy(sealed, 0, out, iv.length, sealed.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new EncryptDecryptException("Cannot encrypt: " + e.getMessage(), e);
		}
	}
}

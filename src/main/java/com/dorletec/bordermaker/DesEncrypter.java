package com.dorletec.bordermaker;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password based DES: the key comes from the passphrase, the cipher text travels as Base64.
 * decrypt(encrypt(x)) gives x back for the same passphrase.
 */
public class DesEncrypter {
	private static final byte[] SALT = { (byte) 0xA9, (byte) 0x9B, (byte) 0xC8, (byte) 0x32,
			(byte) 0x56, (byte) 0x35, (byte) 0xE3, (byte) 0x03 };
	private static final int ITERATIONS = 19;

	private Cipher ecipher;
	private Cipher dcipher;

	public DesEncrypter(String passphrase) throws GeneralSecurityException {
		SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(
				new PBEKeySpec(passphrase.toCharArray()));
		PBEParameterSpec spec = new PBEParameterSpec(SALT, ITERATIONS);
		ecipher = Cipher.getInstance(key.getAlgorithm());
		ecipher.init(Cipher.ENCRYPT_MODE, key, spec);
		dcipher = Cipher.getInstance(key.getAlgorithm());
		dcipher.init(Cipher.DECRYPT_MODE, key, spec);
	}

	public String encrypt(String text) throws GeneralSecurityException {
		return Base64.getEncoder().encodeToString(ecipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Throws when the text is no Base64 cipher text of this passphrase.
	 */
	public String decrypt(String text) throws GeneralSecurityException {
		return new String(dcipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}

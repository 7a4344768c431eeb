package com.dranovan.sy.anroid.jxt;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import android.util.Base64;

/**
 * 3DES加解密 of the user string that the server sends for the SIM auto-login: Base64 text,
 * DESede/ECB/PKCS5Padding, with the key's UTF-8 bytes padded with zeros (or cut) to 24 bytes.
 */
public class EncryptHandler {

	private static final EncryptHandler instance = new EncryptHandler();

	public static EncryptHandler getInstance() {
		return instance;
	}

	public String get3DESDecrypt(String data, String key) throws Exception {
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] keyBytes = new byte[24];
		byte[] given = key.getBytes("UTF-8");
		// Shorter keys are zero-padded and longer ones cut: a 30-byte key keeps its first 24
		// bytes, an 8-byte key gets 16 zeros.
		System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
		// ECB with no IV; the sender must use the same mode and padding.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes)));
		return cipher;
	}
}

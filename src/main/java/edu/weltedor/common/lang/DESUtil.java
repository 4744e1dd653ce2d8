package edu.weltedor.common.lang;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（ECB，PKCS5 填充）；密钥取前 8 个字节。
 */
public class DESUtil {

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	/**
	 * A fresh Cipher is built on every call, so no instance is shared between threads. PKCS5
	 * padding rounds output up to whole 8-byte blocks: 13 bytes become 16, and 16 become 24.
	 */
	private static Cipher cipher(int mode, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return cipher;
	}
}

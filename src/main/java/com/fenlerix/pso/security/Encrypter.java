/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding and returns Base64 ciphertext. The
 * key and IV are held as Base64 strings and decoded again on every call, and createCipher is
 * shared with Decrypter.
 */
package com.fenlerix.pso.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encrypter {
	private String strKey;
	private String strIV;

	/**
	 * 构造函数。
	 * @param strKey 密钥(Base64)
	 * @param strIV 初始向量(Base64)
	 */
	public Encrypter(String strKey, String strIV){
		this.strKey = strKey;
		this.strIV = strIV;
	}

	/**
	 * 明文加密为Base64密文
	 * @param strSource
	 * @return
	 */
	public String EncryptString(String strSource){
		try {
			// Padding rounds the output up to whole 16-byte blocks: a 5-byte input gives 16 bytes,
			// and a 16-byte input gives 32.
			return Base64Utils.byte2Str(createCipher(Cipher.ENCRYPT_MODE, strKey, strIV)
					.doFinal(strSource.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 生成AES/CBC/PKCS5Padding密码器
	 */
	static Cipher createCipher(int mode, String strKey, String strIV) throws GeneralSecurityException {
		// A new Cipher is built per call because Cipher objects carry state and are not
		// thread-safe.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The decoded key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws.
		cipher.init(mode, new SecretKeySpec(Base64Utils.str2Byte(strKey), "AES"),
				new IvParameterSpec(Base64Utils.str2Byte(strIV)));
		return cipher;
	}
}

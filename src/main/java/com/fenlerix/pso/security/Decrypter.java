/*
 * Turns Base64 ciphertext back into UTF-8 text, using a key and IV kept as Base64 strings and the
 * same AES/CBC cipher setup as Encrypter, so both sides must share both values.
 */
package com.fenlerix.pso.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public class Decrypter {
	private String strKey;
	private String strIV;

	/**
	 * 构造函数。
	 * @param strKey 密钥(Base64)
	 * @param strIV 初始向量(Base64)
	 */
	public Decrypter(String strKey, String strIV){
		this.strKey = strKey;
		this.strIV = strIV;
	}

	/**
	 * Base64密文解密为明文
	 * @param strEncData
	 * @return
	 */
	public String DecryptString(String strEncData){
		try {
			return new String(Encrypter.createCipher(Cipher.DECRYPT_MODE, strKey, strIV)
					.doFinal(Base64Utils.str2Byte(strEncData)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			// A wrong key or IV, or corrupted padding, surfaces here as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}

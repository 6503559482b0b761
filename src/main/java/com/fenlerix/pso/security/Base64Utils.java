package com.fenlerix.pso.security;

import org.apache.commons.codec.binary.Base64;

public class Base64Utils {
	/**
	 * 将Base64字符串解码为Byte数组
	 * @param strBase64
	 * @return
	 */
	public static byte[] str2Byte(String strBase64){
		// Characters outside the Base64 alphabet are skipped rather than rejected.
		return Base64.decodeBase64(strBase64);
	}

	/**
	 * 将Byte数组编码为Base64字符串
	 * @param bytes
	 * @return
	 */
	public static String byte2Str(byte[] bytes){
		return Base64.encodeBase64String(bytes);
	}

}

/*
 * Decrypts a sign-on token and splits it into the fields of a TicketManager.
 */
package com.fenlerix.pso;

import com.fenlerix.pso.security.Decrypter;

public class SSOResponse {
	private static final String strKey = BaseUtils.getConfigValue("key");
	private static final String strIV = BaseUtils.getConfigValue("iv");
	private String strResParamInfo;
	
	/**
	 * Token字符串
	 * @param ssoResInfo
	 */
	public SSOResponse(String ssoResInfo){
		strResParamInfo = ssoResInfo;
	}
 	
	/**
	 * 利用Token生成票据
	 * @return
	 */
	public TicketManager CreatePSOTicket(){
		//1. 解密参数
		Decrypter dc = new Decrypter(strKey, strIV);
		// Form decoding turns '+' into a space, so spaces are turned back before decrypting.
		String data = dc.DecryptString(strResParamInfo.trim().replace(" ", "+"));
		//2. 解析字符串
		String[] ls = data.split("\\|", -1);
		// The limit of -1 keeps trailing empty fields; field 0 is skipped and fields 1 to 8 fill
		// the constructor in order.
		if(ls==null || ls.length<9){
			return null;
		}
		//3. 生成票据
		return new TicketManager(ls[1], ls[2], ls[3], ls[4], ls[5], ls[6], ls[7], ls[8]);
	}
	
}

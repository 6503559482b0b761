/*
 * Builds an encrypted sign-on request from the current HTTP request. The constructor records the
 * creation time, the request address with its query rebuilt, and the logonUser and serverFlag
 * parameters. CreateHash joins these with '|', encrypts the result with the configured key and IV,
 * and prefixes the configured site ID and '$'.
 */
package com.fenlerix.pso;

import com.fenlerix.pso.security.Encrypter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PSORequest {
	private static final String strKey = BaseUtils.getConfigValue("key");
	private static final String strIV = BaseUtils.getConfigValue("iv");
	private static final String strToken = BaseUtils.getConfigValue("ssoKey");
	private static final String strSiteID = BaseUtils.getConfigValue("siteID");
	
	String createDate = DateHelper.getCurrentStrTime();
	String returnUrl;
	String logonUser;
	String serverFlag;
		
	public PSORequest(HttpServletRequest request){
		returnUrl = request.getRequestURL().toString();
		Iterator iterator = request.getParameterMap().entrySet().iterator();  
		StringBuffer param = new StringBuffer();
		int i = 0;
		while (iterator.hasNext()) {  
		    Map.Entry entry = (Map.Entry) iterator.next();  
		    // The parameter named by the ssoKey setting is left out of the return address.
		    if(entry.getKey().equals(strToken)){
		    	continue;
		    }
		    // i counts only kept parameters, so the first kept one gets '?' even after a skipped
		    // one: entries met as token=T, a=1, b=2 give ?a=1&b=2.
		    if(++i==1){
		    	param.append("?").append(entry.getKey()).append("=");
		    }else{
		    	param.append("&").append(entry.getKey()).append("=");
		    }
		    if(entry.getValue() instanceof String[]){
		    	// Only the first value of a repeated parameter is kept, and URLEncoder turns a
		    	// space into '+'.
		    	param.append(encodeValue(((String[])entry.getValue())[0]));	
		    }else{
		    	param.append(encodeValue(String.valueOf(entry.getValue())));
		    }
		}
		returnUrl = returnUrl + param.toString();
		if(request.getParameter("logonUser")!=null){
			logonUser = request.getParameter("logonUser");
		}
		if(request.getParameter("serverFlag")!=null){
			serverFlag = request.getParameter("serverFlag");
		}else{
			// Unlike logonUser, which stays null when absent, serverFlag is never null.
			serverFlag = "";
		}
	}
		
	/**
	 * 参数值按UTF-8做URL编码
	 * @param value
	 * @return
	 */
	private static String encodeValue(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
		
	/**
	 * 获取CreateHash密文
	 * @return
	 */
	public String CreateHash(){
		Encrypter en = new Encrypter(strKey, strIV);
		return strSiteID + "$" + en.EncryptString(createDate + "|" + returnUrl + "|" + logonUser + "|" 
				+ serverFlag);
	}
}

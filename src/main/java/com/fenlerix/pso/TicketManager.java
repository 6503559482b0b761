/*
 * Holds one signed-on user's ticket, keeping every field as ciphertext made with the configured
 * key and IV. Values enter as plaintext through the eight-argument constructor or the setters,
 * which encrypt them, or as ciphertext read straight from cookies by LoadTicket; getters decrypt
 * on each read. SaveTicket writes the stored ciphertext out as cookies under the same names
 * LoadTicket reads, and ClearTicket expires those cookies, so the cookie names in the three
 * methods must stay in step.
 */
package com.fenlerix.pso;

import com.fenlerix.pso.security.Decrypter;
import com.fenlerix.pso.security.Encrypter;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public class TicketManager {
	/**
	 * The key and IV are static, so they are set when the class loads, before this initializer
	 * runs, even though they are declared below.
	 */
	private Encrypter enc = new Encrypter(strKey, strIV);
	private Decrypter dec = new Decrypter(strKey, strIV);
	
	private static final String strKey = BaseUtils.getConfigValue("key");
	private static final String strIV = BaseUtils.getConfigValue("iv");
	
	/**
	 * Each of the eight fields below holds ciphertext from enc or a value as read from a cookie,
	 * and is null until a constructor, setter or LoadTicket sets it.
	 */
	private String UserID;
	private String UserPass;
	private String ADGUID;
	private String UserName;
	private String OrigName;
	private String OrigGUID;
	private String TicketData;
	private String CreateDate;
	
	public String getUserID() {
		return dec.DecryptString(UserID);
	}
	public void setUserID(String userID) {
		UserID = enc.EncryptString(userID);
	}
	public String getUserPass() {
		return dec.DecryptString(UserPass);
	}
	public void setUserPass(String userPass) {
		UserPass = enc.EncryptString(userPass);
	}
	public String getADGUID() {
		return dec.DecryptString(ADGUID);
	}
	public void setADGUID(String adguid) {
		ADGUID = enc.EncryptString(adguid);
	}
	public String getUserName() {
		return dec.DecryptString(UserName);
	}
	public void setUserName(String userName) {
		UserName = enc.EncryptString(userName);
	}
	public String getOrigName() {
		return dec.DecryptString(OrigName);
	}
	public void setOrigName(String origName) {
		OrigName = enc.EncryptString(origName);
	}
	public String getOrigGUID() {
		return dec.DecryptString(OrigGUID);
	}
	public void setOrigGUID(String origadguid) {
		OrigGUID = enc.EncryptString(origadguid);
	}
	public String getTicketData() {
		return dec.DecryptString(TicketData);
	}
	public void setTicketData(String ticketData) {
		TicketData = enc.EncryptString(ticketData);
	}
	public String getCreateDate() {
		return dec.DecryptString(CreateDate);
	}
	public void setCreateDate(String createDate) {
		CreateDate = enc.EncryptString(createDate);
	}
	
	/**
	 * 构造函数。
	 * @param userID 用户帐号
	 * @param userPass 用户口令
	 * @param adGuid 用户AD_GUID
	 * @param userName 用户姓名
	 * @param ticketData 用户其他信息
	 * @param createDate 创建日期
	 * @param origGuid 原用户AD_GUID
	 * @param origName 原用户姓名
	 */
	public TicketManager(String userID, String userPass, String adGuid, String userName, String ticketData
			,String createDate, String origGuid, String origName){
		// Parameter order differs from field order: ticketData comes before createDate and
		// origGuid before origName, matching the fields SSOResponse passes in.
		UserID = enc.EncryptString(userID);
		UserPass = enc.EncryptString(userPass);
		ADGUID = enc.EncryptString(adGuid);
		UserName = enc.EncryptString(userName);
		TicketData = enc.EncryptString(ticketData);
		CreateDate = enc.EncryptString(createDate);
		OrigGUID = enc.EncryptString(origGuid);
		OrigName = enc.EncryptString(origName);
	}
	
	/**
	 * Leaves all fields null until LoadTicket or the setters fill them.
	 */
	public TicketManager(){
		
	}
	
	/**
	 * 密文解密
	 * @param strEncData
	 * @return
	 */
	public String DecData(String strEncData){
		// Any failure yields null here, while the getters call the decrypter without catching.
		try {
			return dec.DecryptString(strEncData);
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * 明文加密
	 * @param strSourceData
	 * @return
	 */
	public String EncData(String strSourceData){
		// As with DecData, any exception becomes a null result.
		try {
			return enc.EncryptString(strSourceData);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 从Cookie中加载票据
	 * @param request
	 * @return
	 */
	public boolean LoadTicket(HttpServletRequest request){
		// 读取cookie
		Cookie[] cookies = request.getCookies();//这样便可以获取一个cookie数组  
		// getCookies returns null when the request carries no cookies.
		if (cookies != null) {
			Cookie tokenCookie = null;
			for (int i = 0; i < cookies.length; i++) { // 遍历cookie数组，找出我们的验证信息
				tokenCookie = cookies[i];
				String cookieName = tokenCookie.getName();
				if ("UserID".equals(cookieName)) {
					// Cookie values are stored as they come, without encryption, since SaveTicket
					// wrote them as ciphertext; the name ADGuid here differs in case from the
					// field and must match SaveTicket. If a name occurs twice, the later cookie
					// wins.
					UserID = tokenCookie.getValue();
				} else if ("UserPass".equals(cookieName)) {
					UserPass = tokenCookie.getValue();
				} else if ("ADGuid".equals(cookieName)) {
					ADGUID = tokenCookie.getValue();
				} else if ("UserName".equals(cookieName)) {
					UserName = tokenCookie.getValue();
				} else if ("TicketData".equals(cookieName)) {
					TicketData = tokenCookie.getValue();
				} else if ("CreateDate".equals(cookieName)) {
					CreateDate = tokenCookie.getValue();
				} else if ("OrigGUID".equals(cookieName)) {
					OrigGUID = tokenCookie.getValue();
				} else if ("OrigName".equals(cookieName)) {
					OrigName = tokenCookie.getValue();
				}
			}

			// Only UserID decides the result; other fields keep their earlier values when their
			// cookies are absent.
			if (!StringUtils.isEmpty(UserID)) {
				return true;
			}
			else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 保存票据到Cookie
	 * @param response
	 * @param domainName
	 */
	public void SaveTicket(HttpServletResponse response, String domainName)
	{
		//1. 用户帐号
		Cookie resCookie = new Cookie("UserID",UserID);//创建新cookie 
		// The cookie value is the stored ciphertext, so a reader needs the same key and IV to get
		// plaintext back.
		resCookie.setMaxAge(-1);//设置存活时间为关闭就清除
		response.addCookie(resCookie);
		
		//2. 用户口令
		resCookie = new Cookie("UserPass",UserPass);//创建新cookie 
		resCookie.setMaxAge(-1);//设置存活时间为关闭就清除
		// Of the eight cookies, only this one is marked HttpOnly.
		resCookie.setHttpOnly(true);//禁止脚本读取
		response.addCookie(resCookie);
		
		//3. 用户GUID
		resCookie = new Cookie("ADGuid",ADGUID);//创建新cookie 
		resCookie.setMaxAge(-1);//设置存活时间为关闭就清除
		response.addCookie(resCookie);
		
		//4. 用户姓名
		resCookie = new Cookie("UserName",UserName);//创建新cookie 
		resCookie.setMaxAge(-1);//设置存活时间为关闭就清除
		response.addCookie(resCookie);
		
		//5. 用户其他信息
		resCookie = new Cookie("TicketData",TicketData);//创建新cookie 
		resCookie.setMaxAge(-1);//设置存活时间为关闭就清除
		response.addCookie(resCookie);
		
		//6. 创建时间//创建新cookie 
		resCookie = new Cookie("CreateDate",CreateDate);
		resCookie.setMaxAge(-1);//设置存活时间为关闭就清除
		response.addCookie(resCookie);
				
		//7. 原用户GUID(可空)//创建新cookie 
		resCookie = new Cookie("OrigGUID",OrigGUID);
		resCookie.setMaxAge(-1);//设置存活时间为关闭就清除
		response.addCookie(resCookie);
				
		//8. 原用户姓名(可空)//创建新cookie
		resCookie = new Cookie("OrigName",OrigName);
		resCookie.setMaxAge(-1);//设置存活时间为关闭就清除
		response.addCookie(resCookie);
	}

	/**
	 * 清除上下文中的票据
	 * @param request
	 * @param response
	 */
	public void ClearTicket(HttpServletRequest request, HttpServletResponse response) 
	{ 
		// 由于无法直接从服务器端删除cookie，因此只能在传回的cookie中找到需要删除的cookie,然后设置其最大存活时间为0  
		// 读取cookie 
		Cookie[] cookies = request.getCookies();//这样便可以获取一个cookie数组 
		// Only cookies the browser sent back are expired; a ticket cookie it no longer holds gets
		// no deletion header.
		if (cookies != null) {
			Cookie tokenCookie = null;
			for (int i = 0; i < cookies.length; i++) { // 遍历cookie数组，找出我们的验证信息
				tokenCookie = cookies[i];
				String cookieName = tokenCookie.getName();
				if ("UserID".equals(cookieName)) {
					// A replacement with the same name, no value and max age 0 tells the browser
					// to delete the cookie; each branch below does the same for its own name.
					Cookie cookie = new Cookie(cookieName, null);  
					cookie.setMaxAge(0);                        
					response.addCookie(cookie);  
				} else if ("UserPass".equals(cookieName)) {
					Cookie cookie = new Cookie(cookieName, null);  
					cookie.setMaxAge(0);                        
					response.addCookie(cookie);  
				} else if ("ADGuid".equals(cookieName)) {
					Cookie cookie = new Cookie(cookieName, null);  
					cookie.setMaxAge(0);                        
					response.addCookie(cookie);  
				} else if ("UserName".equals(cookieName)) {
					Cookie cookie = new Cookie(cookieName, null);  
					cookie.setMaxAge(0);                        
					response.addCookie(cookie); 
				} else if ("TicketData".equals(cookieName)) {
					Cookie cookie = new Cookie(cookieName, null);  
					cookie.setMaxAge(0);                        
					response.addCookie(cookie); 
				} else if ("CreateDate".equals(cookieName)) {
					Cookie cookie = new Cookie(cookieName, null);  
					cookie.setMaxAge(0);                        
					response.addCookie(cookie); 
				} else if ("OrigGUID".equals(cookieName)) {
					Cookie cookie = new Cookie(cookieName, null);  
					cookie.setMaxAge(0);                        
					response.addCookie(cookie); 
				} else if ("OrigName".equals(cookieName)) {
					Cookie cookie= new Cookie(cookieName, null);  
					cookie.setMaxAge(0);                        
					response.addCookie(cookie); 
				}
			}
		}
	} 
}

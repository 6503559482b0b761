/*
 * Exercises the sign-on flow with the configured key and IV: building the outgoing request hash,
 * turning an encrypted SSO answer into a ticket, saving the ticket as cookies and loading it back,
 * clearing cookies, and the ticket's own encrypt/decrypt round trip. ticketOf plays the SSO
 * server's part by encrypting the answer locally.
 */
package com.fenlerix.pso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlerix.pso.security.Decrypter;
import com.fenlerix.pso.security.Encrypter;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 各项功能的测试
 */
public class PsoTest {
	private static final String strKey = BaseUtils.getConfigValue("key");
	private static final String strIV = BaseUtils.getConfigValue("iv");

	/**
	 * 由SSO应答生成票据(密文经URL传递后"+"变为空格)
	 */
	private static TicketManager ticketOf(String answer){
		// Replacing '+' hands SSOResponse the ticket text exactly as it would arrive in a query
		// string.
		return new SSOResponse(new Encrypter(strKey, strIV).EncryptString(answer).replace("+", " ")).CreatePSOTicket();
	}

	@Test
	public void createHash(){
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/page");
		request.addParameter("a", "1");
		request.addParameter(BaseUtils.getConfigValue("ssoKey"), "old");
		request.addParameter("b", "2");
		request.addParameter("c", "p|q&r");
		request.addParameter("logonUser", "bob");
		// The hash is expected as siteID, a '$', then ciphertext; the limit of 2 keeps any later
		// '$' in the second part.
		String[] hash = new PSORequest(request).CreateHash().split("\\$", 2);
		assertEquals(BaseUtils.getConfigValue("siteID"), hash[0]);
		String plain = new Decrypter(strKey, strIV).DecryptString(hash[1]);
		// Expected plain text is timestamp|return URL|logon user|. The SSO key parameter is
		// dropped from the URL while the others keep their order, and '|' and '&' inside values
		// are percent-encoded, so p|q&r becomes p%7Cq%26r.
		assertTrue(plain, plain.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"
				+ "\\|http://localhost/app/page\\?a=1&b=2&c=p%7Cq%26r&logonUser=bob\\|bob\\|"));
	}

	@Test
	public void createPSOTicket(){
		// After the leading 0, the fields map in order to the getters compared further down.
		TicketManager ticket = ticketOf("0|u1|p1|g1|张三|data|2026-12-12 10:00:00|og1|李四");
		assertEquals("u1", ticket.getUserID());
		assertEquals("张三", ticket.getUserName());
		assertEquals("李四", ticket.getOrigName());
		// Empty trailing fields must come back as empty strings; a null would make the
		// concatenation read "nullnull".
		ticket = ticketOf("0|u1|p1|g1|张三|data|2026-12-12 10:00:00||");
		assertEquals("u1 张三", ticket.getUserID() + " " + ticket.getUserName());
		assertEquals("", ticket.getOrigGUID() + ticket.getOrigName());
		// Text with no '|' and an answer with too few fields both yield null.
		assertNull(ticketOf("no bar here"));
		assertNull(ticketOf("0|u1|p1"));
	}

	@Test
	public void saveAndLoadTicket(){
		MockHttpServletResponse response = new MockHttpServletResponse();
		ticketOf("0|u1|p1|g1|张三|data|2026-12-12 10:00:00|og1|李四").SaveTicket(response, "localhost");
		Cookie[] cookies = response.getCookies();
		// Eight cookies are expected; the second must be HttpOnly, and every cookie is a session
		// cookie (max age -1).
		assertEquals(8, cookies.length);
		assertTrue(cookies[1].isHttpOnly());
		for (Cookie cookie : cookies) {
			assertEquals(-1, cookie.getMaxAge());
		}
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setCookies(cookies);
		TicketManager loaded = new TicketManager();
		assertTrue(loaded.LoadTicket(request));
		assertEquals("u1|p1|g1|张三|data|2026-12-12 10:00:00|og1|李四", String.join("|", loaded.getUserID(),
				loaded.getUserPass(), loaded.getADGUID(), loaded.getUserName(), loaded.getTicketData(),
				loaded.getCreateDate(), loaded.getOrigGUID(), loaded.getOrigName()));
		// With no cookies at all, loading reports false.
		assertFalse(new TicketManager().LoadTicket(new MockHttpServletRequest()));
	}

	@Test
	public void clearTicket(){
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Only cookies with ticket names are expired; "other" must be left alone, and the output
		// keeps the request order.
		request.setCookies(new Cookie("UserID", "x"), new Cookie("other", "y"), new Cookie("OrigName", "z"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		new TicketManager().ClearTicket(request, response);
		Cookie[] cookies = response.getCookies();
		assertEquals(2, cookies.length);
		assertEquals("UserID", cookies[0].getName());
		assertEquals("OrigName", cookies[1].getName());
		for (Cookie cookie : cookies) {
			// A max age of 0 with a null value tells the browser to delete each cookie.
			assertEquals(0, cookie.getMaxAge());
			assertNull(cookie.getValue());
		}
	}

	@Test
	public void encDataAndDecData(){
		TicketManager ticket = new TicketManager();
		assertEquals("张三 data", ticket.DecData(ticket.EncData("张三 data")));
		// Input that does not decrypt gives null rather than an exception.
		assertNull(ticket.DecData("not cipher text"));
	}
}

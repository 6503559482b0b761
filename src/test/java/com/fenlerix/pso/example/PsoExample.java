/*
 * Runs a single-servlet Jetty server on port 8080 that handles each GET in priority order: a
 * logout parameter clears the ticket cookies, an SSO token parameter is turned into a ticket and
 * saved, existing cookies are loaded, and otherwise the request hash is printed. Every branch
 * writes a single plain-text line.
 */
package com.fenlerix.pso.example;

import com.fenlerix.pso.BaseUtils;
import com.fenlerix.pso.PSORequest;
import com.fenlerix.pso.SSOResponse;
import com.fenlerix.pso.TicketManager;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * 示例：在嵌入式Jetty(8080端口)上试用登录请求、票据的生成、保存、加载与清除
 */
public class PsoExample extends HttpServlet {
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/plain; charset=UTF-8");
		// The token's parameter name comes from ssoKey in pso.properties.
		String token = request.getParameter(BaseUtils.getConfigValue("ssoKey"));
		TicketManager ticket = new TicketManager();
		String answer;
		if (request.getParameter("logout") != null) {
			ticket.ClearTicket(request, response);
			answer = "logged out";
		} else if (token != null) {
			// The ticket is replaced here; a null result means the token yielded no ticket, and
			// the response is 400.
			ticket = new SSOResponse(token).CreatePSOTicket();
			if (ticket == null) {
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				answer = "invalid ticket";
			} else {
				ticket.SaveTicket(response, request.getServerName());
				answer = "signed on: " + ticket.getUserID() + " " + ticket.getUserName();
			}
		} else if (ticket.LoadTicket(request)) {
			answer = "user: " + ticket.getUserID() + " " + ticket.getUserName();
		} else {
			// 真实站点在此把浏览器带着该密文转到SSO服务器
			answer = new PSORequest(request).CreateHash();
		}
		response.getWriter().println(answer);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(8080);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(PsoExample.class, "/*");
		server.setHandler(context);
		server.start();
		server.join();
	}
}

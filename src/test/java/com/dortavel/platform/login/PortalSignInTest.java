/*
 * Drives the running web application through Browser sessions and through a raw socket, then
 * checks the pages and the database for each way of signing in. Each test makes its own Browser,
 * so its cookies start empty. The last test inserts its own user rows and signs in a second time
 * from another loopback address.
 */
package com.dortavel.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.WebApp;
import com.dortavel.commons.database.GeneralDAOImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Entering this application from a portal (SessionInitializationFilter and LoginAction on /sso/*,
 * LoginThisAction) and UserUniqueVerifyFilter ending a session when its account signs in elsewhere.
 */
public class PortalSignInTest
{
    @Test
    public void portalEntersThisApplicationWithTheAccount() throws Exception
    {
        Browser browser = new Browser();
        browser.get("/sso/login.do?account=zhangsan");
        // staffName and loginUser are set by LoginAction (SecurityExtApi.initSession), not by the filter
        assertTrue(browser.get("/sso/loginThis.jsp").contains("当前会话：张三（zhangsan）"));

        // The second entry uses the same browser session, so the page must now show the new
        // account.
        browser.get("/sso/login.do?account=w-admin");
        assertTrue(browser.get("/sso/loginThis.jsp").contains("当前会话：系统管理员（w-admin）"));
    }

    @Test
    public void entranceWithoutSessionOrAccountIsRefused() throws Exception
    {
        // SessionInitializationFilter's ServletException, on Jetty's error page
        String page = new Browser().get("/sso/loginThis.jsp");
        // The error page escapes quotes, so the message is matched with &quot; around account.
        assertTrue(page.contains("HTTP ERROR 500") && page.contains("attribute &quot;account&quot;"));
    }

    @Test
    public void signedInUserSignsInToThisApplication() throws Exception
    {
        Browser browser = new Browser();
        // The browser first signs in as w-admin through the sign-in page, then switches to
        // zhangsan with a password on loginThis.do.
        browser.signIn("w-admin", "admin123");
        String page = browser.post("/sso/loginThis.do", "user_name", "zhangsan", "password", "zhang123");
        assertTrue(page.contains("当前用户：张三（zhangsan）"));
        assertTrue(browser.get("/sso/loginThis.jsp").contains("当前会话：张三（zhangsan）"));

        page = browser.post("/sso/loginThis.do", "user_name", "nobody", "password", "x");
        assertTrue(page.contains("用户或密码不正确"));
    }

    /** Signs in with a connection from another local address; returns the answer's status line and headers */
    private static String signInFrom(String address, String account, String password) throws Exception
    {
        URI base = URI.create(WebApp.url());
        // The same authenRandId value r goes in the form and in the cookie header below, instead
        // of one read from login.jsp as Browser.signIn does.
        String body = "username=" + account + "&password=" + password + "&onFailGoto=/login.jsp&authenRandId=r";
        try (Socket socket = new Socket())
        {
            // Binding the local end before connecting makes the request arrive from the given
            // address rather than from 127.0.0.1.
            socket.bind(new InetSocketAddress(address, 0));
            socket.connect(new InetSocketAddress(base.getHost(), base.getPort()));
            OutputStream out = socket.getOutputStream();
            // HTTP/1.0 makes the server close the connection after answering, so transferTo below
            // ends. body.length() equals the byte count only because the body is ASCII.
            out.write(("POST /login HTTP/1.0\r\nHost: " + base.getHost() + "\r\nCookie: authenRandId=r\r\n"
                    + "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: " + body.length()
                    + "\r\n\r\n" + body).getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            in.transferTo(answer);
            // ISO-8859-1 maps each byte to one char, so the status line and headers read back
            // unchanged.
            return answer.toString(StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void secondSignInFromElsewhereEndsTheFirstSession() throws Exception
    {
        GeneralDAOImpl dao = new GeneralDAOImpl();
        dao.update("insert into SEC_USERS (USER_ID, ACCOUNT, PASSWORD, USER_NAME, IS_OUTSIDE_USER) "
                + "values (14001, 'w-unique', '0192023a7bbd73250516f069df18b500', '唯一测试', 1)");
        dao.update("insert into SEC_USER_GROUP_REL (UGR_ID, USER_ID, GROUP_ID, TYPE) values (14001, 14001, 3, '人事')");
        Browser first = new Browser();
        first.signIn("w-unique", "admin123");
        assertTrue(first.get("/main.jsp").contains("唯一测试"));

        String answer = signInFrom("127.0.0.2", "w-unique", "admin123");
        // The second sign-in redirects to /main.jsp, seen as a Location header line ending in
        // CRLF.
        assertTrue(answer, answer.contains("/main.jsp\r\n"));
        first.get("/main.jsp");
        // Reloading main.jsp in the first browser now ends on login.jsp after redirects, because
        // its session was ended.
        assertTrue(first.location, first.location.endsWith("/login.jsp"));
        // The logged source address must be the one bound in signInFrom.
        assertEquals("127.0.0.2", dao.getColValue(
                "select LOGIN_FROM_IP from USER_LOGIN_LOG where ACCOUNT='w-unique'"));
    }
}

package com.dortavel.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.Db;

import org.junit.Test;

/** Signing in and out through LoginServlet, LoginSecurityManager and the logout actions. */
public class SignInTest
{
    private static String token(String account) throws Exception
    {
        return Db.value("select TOKEN_KEY from USER_LOGIN_LOG where ACCOUNT=?", account);
    }

    private static String sessionId(Browser browser)
    {
        return browser.cookies().getCookieStore().getCookies().stream().filter(c -> c.getName().equals("JSESSIONID"))
                .findFirst().get().getValue();
    }

    @Test
    public void outerUserSignsInByDatabasePasswordAndSignsOut() throws Exception
    {
        Browser browser = new Browser();
        browser.get("/login.jsp");
        String before = sessionId(browser);
        String page = browser.signIn("w-admin", "admin123");
        assertTrue(browser.location, browser.location.endsWith("/main.jsp"));
        assertFalse(before.equals(sessionId(browser)));
        assertTrue(page.contains("系统管理员"));
        assertTrue(token("w-admin").length() > 0);

        page = browser.get("/logout.do");
        assertTrue(browser.location.endsWith("/default.jsp?exitOtherExtendPortal=1"));
        assertTrue(page.contains("您已退出"));
        assertEquals("", token("w-admin"));
        browser.get("/main.jsp");
        assertTrue(browser.location.endsWith("/login.jsp"));
    }

    @Test
    public void directoryUserSignsInAgainstLdap() throws Exception
    {
        Browser browser = new Browser();
        assertTrue(browser.signIn("zhangsan", "zhang123").contains("张三"));
        assertTrue(browser.location.endsWith("/main.jsp"));
    }

    @Test
    public void wrongPasswordReturnsToSignInWithTheReason() throws Exception
    {
        Browser browser = new Browser();
        String page = browser.signIn("zhangsan", "wrong");
        assertTrue(browser.location.contains("/login.jsp?login=false&errorType=3"));
        assertTrue(page.contains("登录失败，检查用户名和密码是否正确"));
    }

    @Test
    public void formWithoutItsCookieIsRefused() throws Exception
    {
        Browser browser = new Browser();
        browser.post("/login", "username", "w-admin", "password", "admin123", "onFailGoto", "/login.jsp",
                "authenRandId", "forged");
        assertTrue(browser.location.contains("errorType=5"));
    }

    @Test
    public void accountIsLockedAfterTheAllowedFailures() throws Exception
    {
        Browser browser = new Browser();
        for (int i = 0; i < 5; i++)
            browser.signIn("w-locked", "wrong" + i);
        String page = browser.signIn("w-locked", "wrong");
        assertTrue(browser.location, browser.location.contains("errorType=4"));
        assertTrue(page.contains("5 次") && page.contains("30 分钟"));
    }

    @Test
    public void actionPageWithoutSessionIsRefused() throws Exception
    {
        String page = new Browser().get("/security/role/list.do");
        assertTrue(page.contains("你未登录"));
    }
}

/*
 * Drives a browser through single sign-on between a CAS login page on local port 8090 and the
 * application's /casLogin.do. A user signed in at CAS is sent back to /casLogin.do, and the
 * session then shows the user on the application's pages. Blank, unknown and forged sign-ins are
 * refused, each in its own way.
 */
package com.dortavel.security.sso.session;

import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.Db;
import com.dortavel.WebApp;

import org.junit.Test;

/**
 * Single sign-on through the CAS stand-in: cas-client-core's filters on /casLogin.do, then
 * SsoSessionInitializaionListener / DefaultSsoSessionInitializers fill the session from the assertion.
 */
public class CasSignInTest
{
    private static final String CAS_LOGIN = "http://127.0.0.1:8090/cas/login";

    @Test
    public void accountSignedInAtCasEntersTheMainPage() throws Exception
    {
        Browser browser = new Browser();
        browser.get("/casLogin.do");
        // Without a session, /casLogin.do redirects to CAS with the service parameter.
        assertTrue(browser.location, browser.location.startsWith(CAS_LOGIN + "?service="));

        // Posting the username at CAS returns the browser to the service address, which fills the
        // session and shows the current user.
        String page = browser.post(CAS_LOGIN, "service", WebApp.url() + "/casLogin.do", "username", "zhangsan");
        assertTrue(browser.location, browser.location.contains("/casLogin.do"));
        assertTrue(page.contains("当前用户：张三（zhangsan）"));
        // the session stays signed in: no second trip to CAS
        browser.get("/casLogin.do");
        assertTrue(browser.location, browser.location.endsWith("/casLogin.do"));
    }

    @Test
    public void accountSignedInOnlyAtCasKeepsTheMainPage() throws Exception
    {
        // Inserts an outside user, then checks that two visits to the main page still name it
        // after the CAS sign-in.
        Db.update("insert into SEC_USERS (USER_ID, ACCOUNT, USER_NAME, IS_OUTSIDE_USER) values (?, ?, ?, ?)",
                14101, "w-cas", "单点测试", 1);
        Browser browser = new Browser();
        browser.get("/casLogin.do");
        browser.post(CAS_LOGIN, "service", WebApp.url() + "/casLogin.do", "username", "w-cas");
        for (int visit = 0; visit < 2; visit++)
            assertTrue(browser.location, browser.get("/main.jsp").contains("单点测试"));
    }

    @Test
    public void emptyUnknownAndForgedSignInsAreRefused() throws Exception
    {
        Browser browser = new Browser();
        String service = WebApp.url() + "/casLogin.do";
        // A blank username stays on the CAS page with a prompt, an unknown one ends at error.jsp,
        // and a ticket CAS never issued gives a 500 page naming that ticket.
        assertTrue(browser.post(CAS_LOGIN, "service", service, "username", " ").contains("<p id=\"prompt\">"));

        browser.post(CAS_LOGIN, "service", service, "username", "nobody");
        assertTrue(browser.location, browser.location.endsWith("/error.jsp"));

        String page = new Browser().get("/casLogin.do?ticket=ST-forged");
        assertTrue(page.contains("HTTP ERROR 500") && page.contains("ST-forged"));
    }
}

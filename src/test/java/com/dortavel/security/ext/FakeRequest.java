/*
 * Builds an HttpServletRequest and its HttpSession as dynamic proxies over three plain maps and a
 * cookie array, so tests can hand SecurityExtApi a request without a servlet container. Any method
 * the handlers do not name returns null.
 */
package com.dortavel.security.ext;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** The request of another web application's page, as SecurityExtApi reads it: attributes, parameters, cookies, session. */
final class FakeRequest
{
    /**
     * The fields are package-private, so tests fill them before or after calling request().
     */
    final Map<String, Object> attributes = new HashMap<String, Object>();
    final Map<String, String> parameters = new HashMap<String, String>();
    final Map<String, Object> session = new HashMap<String, Object>();
    Cookie[] cookies;

    /**
     * Each call makes new proxies, but all of them read the same maps, so values set through one
     * request are seen through the next.
     */
    HttpServletRequest request()
    {
        final HttpSession httpSession = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getAttribute"))
                        return session.get(args[0]);
                    if (method.getName().equals("setAttribute"))
                        session.put((String) args[0], args[1]);
                    // setAttribute falls through to here and gets null as the result of the void
                    // method; getId always answers session-1.
                    return method.getName().equals("getId") ? "session-1" : null;
                });
        // A handler that returns null from a method with a primitive result, such as
        // getContentLength, makes the proxy throw NullPointerException, so only methods that
        // return objects may reach the default branch.
        return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
                    switch (method.getName())
                    {
                        // getSession with or without its boolean argument returns the same
                        // session.
                        case "getSession": return httpSession;
                        case "getAttribute": return attributes.get(args[0]);
                        case "setAttribute": attributes.put((String) args[0], args[1]); return null;
                        case "getParameter": return parameters.get(args[0]);
                        case "getCookies": return cookies;
                        case "getContextPath": return "/other";
                        default: return null;
                    }
                });
    }

    /** A request whose single sign-on gave the account (SecurityExtApi.initSession reads it) */
    static FakeRequest signedIn(String account) throws Exception
    {
        // initSession reads the account from the userAccount attribute. The same fake is returned,
        // so later requests share its session map.
        FakeRequest fake = new FakeRequest();
        fake.attributes.put("userAccount", account);
        SecurityExtApi.initSession(fake.request());
        return fake;
    }
}

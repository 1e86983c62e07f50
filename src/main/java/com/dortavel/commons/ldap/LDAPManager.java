/*
 * Finds users in an LDAP directory through JNDI and checks passwords by binding. Each lookup binds
 * with the configured service account and searches the subtree under the configured base. It looks
 * for a person whose configured account attribute equals the account, keeps the first hit and
 * closes everything. getAuthenticator then binds again with that entry's DN and the given password
 * and, on success, returns the entry's attributes. The public methods catch NamingException, log
 * it and return a neutral value.
 */
package com.dortavel.commons.ldap;

import com.dortavel.commons.config.ConfigUtil;
import com.dortavel.commons.log.LogUtil;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * LDAP / Active Directory 访问（JNDI LDAP）：按帐号查用户条目，用帐号和口令绑定验证用户。
 * 服务器与查询设置见 config.xml 的 ldap.* 项。
 */
public class LDAPManager
{
    /** 查不到用户时 getUserDN 的返回值 */
    public static final String UNKNOWN_DN = "unknowned dn";

    private Hashtable<String, String> environment(String principal, String password)
    {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, ConfigUtil.getString("ldap.url"));
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, principal);
        env.put(Context.SECURITY_CREDENTIALS, password);
        // Caps connecting at 3000 ms so an unreachable server does not stall the caller for long.
        env.put("com.sun.jndi.ldap.connect.timeout", "3000");
        return env;
    }

    /** 用配置的管理帐号查出帐号对应的用户条目，没有时为 null */
    private SearchResult findUser(String account) throws NamingException
    {
        if (account == null || account.length() == 0)
            return null;
        DirContext ctx = new InitialDirContext(environment(ConfigUtil.getString("ldap.bindDN"),
                ConfigUtil.getString("ldap.bindPassword")));
        try
        {
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // The account is passed as filter argument {0}, which JNDI escapes, so characters such
            // as * match literally.
            NamingEnumeration<SearchResult> results = ctx.search(ConfigUtil.getString("ldap.baseDN"),
                    "(&(objectClass=person)(" + ConfigUtil.getString("ldap.accountAttribute") + "={0}))",
                    new Object[] { account }, controls);
            try
            {
                return results.hasMore() ? results.next() : null;
            }
            finally
            {
                results.close();
            }
        }
        finally
        {
            ctx.close();
        }
    }

    /** 目录中是否有该帐号的用户 */
    public boolean isAdUser(String account)
    {
        try
        {
            // Directory errors also give false, so false does not prove the account is absent.
            return findUser(account) != null;
        }
        catch (NamingException ex)
        {
            LogUtil.error("查询目录用户 " + account + " 出错", ex);
            return false;
        }
    }

    /** 帐号对应用户条目的 DN，查不到时为 UNKNOWN_DN */
    public String getUserDN(String account)
    {
        try
        {
            SearchResult user = findUser(account);
            return user == null ? UNKNOWN_DN : user.getNameInNamespace();
        }
        catch (NamingException ex)
        {
            LogUtil.error("查询目录用户 " + account + " 出错", ex);
            // An error returns the same UNKNOWN_DN as a miss.
            return UNKNOWN_DN;
        }
    }

    /** 以帐号和口令绑定目录验证用户，成功时返回其属性，否则为 null */
    public UserView getAuthenticator(String account, String password)
    {
        // An empty password would turn the simple bind into an unauthenticated one that servers
        // may accept, so it is refused first.
        if (password == null || password.length() == 0)
            return null;
        try
        {
            SearchResult user = findUser(account);
            if (user == null)
                return null;
            String dn = user.getNameInNamespace();
            // This bind is the password check: bad credentials throw NamingException, which ends
            // in null below.
            new InitialDirContext(environment(dn, password)).close();
            UserView view = new UserView();
            Attributes attributes = user.getAttributes();
            NamingEnumeration<? extends Attribute> all = attributes.getAll();
            while (all.hasMore())
            {
                Attribute attribute = all.next();
                // Attribute.get returns only the first value of a multi-valued attribute.
                view.put(attribute.getID(), attribute.get());
            }
            // If the entry lacks distinguishedName, the DN from the search is stored under that
            // key.
            if (view.get("distinguishedName") == null)
                view.put("distinguishedName", dn);
            return view;
        }
        catch (NamingException ex)
        {
            LogUtil.info("目录验证用户 " + account + " 未通过：" + ex.getMessage());
            return null;
        }
    }
}

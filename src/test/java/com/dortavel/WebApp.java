package com.dortavel;

import java.util.Collections;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.webapp.WebAppContext;

import standin.cas.CasServer;
import standin.ldap.LdapDirectory;
import standin.rtx.RtxServer;

/** The web application started in-process on a free port, with the LDAP stand-in, once per test run. */
public final class WebApp
{
    private static String base;

    /** The RTX stand-in that user changes are synchronised to */
    public static RtxServer rtx;

    private WebApp()
    {
    }

    /** Starts everything on first use; returns the application's base URL. */
    public static synchronized String url() throws Exception
    {
        if (base == null)
        {
            try
            {
                LdapDirectory.start(10389, "stubs/standin/ldap/users.ldif");
            }
            catch (Exception ex)
            {
                // another test run on this machine already serves the stand-in
                System.err.println("LDAP stand-in not started here: " + ex);
            }
            try
            {
                rtx = RtxServer.start(8012);
            }
            catch (Exception ex)
            {
                // another test run on this machine already serves the stand-in (rtx stays null)
                System.err.println("RTX stand-in not started here: " + ex);
            }
            try
            {
                CasServer.start(8090);
            }
            catch (Exception ex)
            {
                System.err.println("CAS stand-in not started here: " + ex);
            }
            Server server = new Server();
            ServerConnector connector = new ServerConnector(server);
            connector.setHost("127.0.0.1");
            server.addConnector(connector);
            WebAppContext context = new WebAppContext("src/main/webapp", "/");
            context.setParentLoaderPriority(true);
            context.setAttribute("org.eclipse.jetty.containerInitializers",
                    Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
            context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
            context.addBean(new ServletContainerInitializersStarter(context), true);
            context.setThrowUnavailableOnStartupException(true);
            server.setHandler(context);
            server.start();
            base = "http://127.0.0.1:" + connector.getLocalPort();
        }
        return base;
    }
}

/*
 * Stand-in for the organisation's LDAP / Active Directory server: an in-memory directory from the
 * UnboundID LDAP SDK, loaded from an LDIF file of sample users (users.ldif beside this file).
 * Not part of the application: the README's start command and the tests start it.
 */
package standin.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class LdapDirectory
{
    /** 启动目录服务：监听 127.0.0.1 的 port 端口，载入 ldif 文件中的条目 */
    public static InMemoryDirectoryServer start(int port, String ldif) throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=dortavel,dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
                java.net.InetAddress.getByName("127.0.0.1"), port, null));
        config.setSchema(null);
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, ldif);
        server.startListening();
        return server;
    }

    /** 参数：端口（默认 10389）、LDIF 文件（默认 stubs/standin/ldap/users.ldif） */
    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10389;
        String ldif = args.length > 1 ? args[1] : "stubs/standin/ldap/users.ldif";
        start(port, ldif);
        System.out.println("LDAP stand-in listening on 127.0.0.1:" + port);
    }
}

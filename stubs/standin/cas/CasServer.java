/*
 * Stand-in for the CAS (Central Authentication Service) sign-in server that the application's CAS
 * client filters (cas-client-core) send users to. It speaks the part of the CAS 2.0 protocol those
 * filters use: GET /cas/login?service=URL shows a sign-in page; posting an account there issues a
 * one-time service ticket for that account and redirects to URL?ticket=ST-...; GET
 * /cas/serviceValidate?ticket=...&service=URL answers the CAS 2.0 XML (authenticationSuccess with
 * the account, or authenticationFailure with INVALID_REQUEST / INVALID_TICKET / INVALID_SERVICE).
 * It checks no password and keeps no sign-in of its own (no ticket-granting cookie): every visit to
 * the sign-in page asks for the account.
 * Not part of the application: the README's start command and the tests start it.
 */
package standin.cas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class CasServer
{
    private final HttpServer server;

    private final SecureRandom random = new SecureRandom();

    /** 未用过的服务票据：票据到 {帐号, 服务地址} */
    private final Map<String, String[]> tickets = new HashMap<String, String[]>();

    private CasServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cas/login", exchange -> login(exchange));
        // Only /cas/login and /cas/serviceValidate are served, so a request to CAS's /logout,
        // /validate or /proxyValidate gets the HTTP server's 404 here, while CAS answers them.
        server.createContext("/cas/serviceValidate", exchange -> validate(exchange));
    }

    /** 启动：监听 127.0.0.1 的 port 端口（0 为任取一个空闲端口） */
    public static CasServer start(int port) throws IOException
    {
        CasServer cas = new CasServer(port);
        cas.server.start();
        return cas;
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("CAS stand-in at http://127.0.0.1:" + port + "/cas");
    }

    private void login(HttpExchange exchange) throws IOException
    {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod()))
            params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII)));
        // Other CAS login parameters such as renew and gateway are ignored in this stub, while CAS
        // honours them; for example, gateway sends the user back without asking for an account.
        String service = params.getOrDefault("service", "");
        String account = params.getOrDefault("username", "").trim();
        if (service.isEmpty())
        {
            // Without a service, CAS still shows its sign-in page and signs the user in to CAS
            // itself; this stub answers 400 instead.
            send(exchange, 400, "text/html", page("缺少 service 参数：请从要登录的应用进入。", service));
        }
        else if (!"POST".equals(exchange.getRequestMethod()))
        {
            send(exchange, 200, "text/html", page(null, service));
        }
        else if (account.isEmpty())
        {
            send(exchange, 200, "text/html", page("请输入帐号。", service));
        }
        else
        {
            String ticket = "ST-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            synchronized (tickets)
            {
                // A ticket stays here until it is validated and never expires, unlike CAS, whose
                // service tickets expire shortly after they are issued.
                tickets.put(ticket, new String[] {account, service});
            }
            System.out.println("CAS stand-in: ticket for " + account + " to " + service);
            exchange.getResponseHeaders().set("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
            send(exchange, 302, "text/plain", "");
        }
    }

    private void validate(HttpExchange exchange) throws IOException
    {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        String ticket = params.get("ticket");
        String service = params.get("service");
        String body;
        if (ticket == null || service == null)
        {
            body = failure("INVALID_REQUEST", "ticket 与 service 参数都必须有");
        }
        else
        {
            String[] issued;
            synchronized (tickets)
            {
                issued = tickets.remove(ticket);
            }
            if (issued == null)
                body = failure("INVALID_TICKET", "票据 " + ticket + " 无效或已用过");
            else if (!issued[1].equals(service))
                body = failure("INVALID_SERVICE", "票据 " + ticket + " 不是发给 " + service + " 的");
            else
                body = "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'>\n"
                        + "  <cas:authenticationSuccess>\n    <cas:user>" + escape(issued[0]) + "</cas:user>\n"
                        + "  </cas:authenticationSuccess>\n</cas:serviceResponse>\n";
        }
        send(exchange, 200, "text/xml", body);
    }

    private static String failure(String code, String message)
    {
        return "<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'>\n  <cas:authenticationFailure code=\""
                + code + "\">" + escape(message) + "</cas:authenticationFailure>\n</cas:serviceResponse>\n";
    }

    private static String page(String prompt, String service)
    {
        return "<html><head><meta charset=\"UTF-8\"><title>CAS 登录</title></head><body>\n<h1>统一身份认证</h1>\n"
                + (prompt == null ? "" : "<p id=\"prompt\">" + escape(prompt) + "</p>\n")
                + "<form method=\"post\" action=\"/cas/login\" accept-charset=\"UTF-8\">\n"
                + "<input type=\"hidden\" name=\"service\" value=\"" + escape(service) + "\">\n"
                + "<p>帐号：<input type=\"text\" name=\"username\"></p>\n<p><input type=\"submit\" value=\"登录\"></p>\n"
                + "</form>\n</body></html>\n";
    }

    private static Map<String, String> params(String query)
    {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null && !query.isEmpty())
            for (String pair : query.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return params;
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the Tencent RTX (腾讯通) server's SDK HTTP interface, which ImUtil calls to keep RTX
 * users in step with SEC_USERS: POST AddUser.cgi, SetUserInfo.cgi and DeleteUser.cgi with a GBK form
 * (username, name, gender, mobile, email, phone). It keeps the users it is sent in memory, answers
 * "1" when the request could be carried out and "0 <reason>" when not, and prints one line per request
 * it receives on standard output.
 * Not part of the application: the README's start command and the tests start it.
 */
package standin.rtx;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RtxServer
{
    private static final String CHARSET = "GBK";

    private final HttpServer server;

    /** RTX 帐号到用户资料 */
    private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();

    private RtxServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                answer(exchange);
            }
        });
    }

    /** 启动：监听 127.0.0.1 的 port 端口（0 为任取一个空闲端口） */
    public static RtxServer start(int port) throws IOException
    {
        RtxServer rtx = new RtxServer(port);
        rtx.server.start();
        return rtx;
    }

    /** 当前的用户资料，没有此帐号时得到 null */
    public synchronized Map<String, String> getUser(String username)
    {
        Map<String, String> user = users.get(username);
        return user == null ? null : new LinkedHashMap<String, String>(user);
    }

    private void answer(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        String cgi = path.substring(path.lastIndexOf('/') + 1);
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), "ISO-8859-1");
        String form = query == null ? body : (body.length() == 0 ? query : query + "&" + body);
        Map<String, String> params = parse(form);
        String result;
        int status = 200;
        synchronized (this)
        {
            System.out.println("RTX stand-in received: " + cgi + " " + params);
            String username = params.get("username");
            if (!"AddUser.cgi".equals(cgi) && !"SetUserInfo.cgi".equals(cgi) && !"DeleteUser.cgi".equals(cgi))
            {
                status = 404;
                result = "0 unknown interface " + cgi;
            }
            else if (username == null || username.length() == 0)
                result = "0 params is null";
            else if ("AddUser.cgi".equals(cgi))
            {
                if (users.containsKey(username))
                    result = "0 user exists";
                else
                {
                    users.put(username, params);
                    result = "1";
                }
            }
            else if ("SetUserInfo.cgi".equals(cgi))
            {
                if (!users.containsKey(username))
                    result = "0 no such user";
                else
                {
                    users.get(username).putAll(params);
                    result = "1";
                }
            }
            else
            {
                result = users.remove(username) == null ? "0 no such user" : "1";
            }
        }
        byte[] out = result.getBytes(CHARSET);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=" + CHARSET);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** 解析 GBK 编码的表单参数 */
    private static Map<String, String> parse(String form) throws IOException
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form.length() == 0)
            return params;
        for (String pair : form.split("&"))
        {
            if (pair.length() == 0)
                continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), CHARSET);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), CHARSET);
            params.put(name, value);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) > 0)
            buf.write(b, 0, n);
        in.close();
        return buf.toByteArray();
    }

    /** 参数：端口（默认 8012，即 ImUtil 的默认地址 http://127.0.0.1:8012） */
    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8012;
        start(port);
        System.out.println("RTX stand-in listening on 127.0.0.1:" + port);
    }
}

package com.dortavel;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;

/** A browser for the tests: keeps cookies, follows redirects, sends and reads pages in GBK as the pages declare. */
public class Browser
{
    private static final Charset GBK = Charset.forName("GBK");

    private final CookieManager cookies = new CookieManager();

    private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies)
            .followRedirects(HttpClient.Redirect.NEVER).build();

    /** The address of the last page shown */
    public String location;

    public CookieManager cookies()
    {
        return cookies;
    }

    /** Opens a page (path on the application, with its query string) and follows redirects. */
    public String get(String path) throws Exception
    {
        return send(HttpRequest.newBuilder(URI.create(absolute(path))).GET());
    }

    /** Posts a form: name, value, name, value... */
    public String post(String path, String... fields) throws Exception
    {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2)
            body.append(i > 0 ? "&" : "").append(URLEncoder.encode(fields[i], GBK)).append('=')
                    .append(URLEncoder.encode(fields[i + 1], GBK));
        return send(HttpRequest.newBuilder(URI.create(absolute(path)))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
    }

    /** Signs in from the sign-in page as a user would; returns the page landed on. */
    public String signIn(String account, String password) throws Exception
    {
        java.util.regex.Matcher rand = java.util.regex.Pattern.compile("name=\"authenRandId\" value=\"([^\"]+)\"")
                .matcher(get("/login.jsp"));
        rand.find();
        return post("/login", "username", account, "password", password, "onFailGoto", "/login.jsp", "authenRandId",
                rand.group(1));
    }

    private String absolute(String path) throws Exception
    {
        return path.startsWith("http") ? path : WebApp.url() + path;
    }

    private HttpResponse<byte[]> call(HttpRequest.Builder request) throws Exception
    {
        return client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    private String send(HttpRequest.Builder builder) throws Exception
    {
        HttpRequest request = builder.copy().build();
        HttpResponse<byte[]> response = call(builder);
        for (int i = 0; i < 10 && response.statusCode() / 100 == 3; i++)
        {
            URI next = request.uri().resolve(response.headers().firstValue("Location").get());
            request = HttpRequest.newBuilder(next).GET().build();
            response = call(HttpRequest.newBuilder(next).GET());
        }
        location = request.uri().toString();
        return new String(response.body(), GBK);
    }
}

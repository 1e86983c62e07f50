package com.dortavel.commons.im;

import com.dortavel.commons.config.ConfigUtil;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 即时通讯（腾讯通 RTX）帐号工具：为新用户确定 IM 帐号，并把用户的增、改、删同步到 RTX 服务器。
 * <p>
 * 是否同步由 config.xml 的 rtx.synchronize 决定（true 为同步，未配置时不同步），
 * RTX 服务器 SDK 的 HTTP 接口地址由 rtx.server 决定（未配置时为 http://127.0.0.1:8012）。
 * 同步时以 GBK 编码的表单 POST 到服务器的 AddUser.cgi、SetUserInfo.cgi、DeleteUser.cgi，
 * 参数 username 为 RTX 帐号，另有 name、gender、mobile、email、phone；服务器答复以 1 开头表示成功。
 * </p>
 */
public class ImUtil
{
    /** 是否同步 RTX 的配置项 */
    public static final String KEY_SYNCHRONIZE = "rtx.synchronize";
    /** RTX 服务器地址的配置项 */
    public static final String KEY_SERVER = "rtx.server";
    /** RTX 服务器地址的默认值 */
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8012";

    /** RTX 服务器使用的字符编码 */
    private static final String CHARSET = "GBK";
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    public ImUtil()
    {
    }

    /**
     * 是否把用户数据同步到 RTX
     * @return 配置项 rtx.synchronize 为 true（不区分大小写）时为 true
     */
    public boolean isSynchronizeRtxInfo()
    {
        return "true".equalsIgnoreCase(ConfigUtil.getString(KEY_SYNCHRONIZE));
    }

    /**
     * 确定新用户的 IM 帐号：记录中 IM_ACCOUNT 为空时，用登录帐号 ACCOUNT 作为 IM 帐号；
     * 已填写的 IM 帐号只去掉首尾空白。
     * @param rec 要新建的用户记录
     */
    public void replaceImAccount(DataRecord rec)
    {
        String imAccount = rec.getString("IM_ACCOUNT").trim();
        if (imAccount.length() == 0)
            imAccount = rec.getString("ACCOUNT").trim();
        if (imAccount.length() > 0)
            rec.setString("IM_ACCOUNT", imAccount);
    }

    /**
     * 在 RTX 中新增用户
     * @param rec 用户记录（SEC_USERS 的字段）
     * @return 成功为 1，失败为 0
     */
    public int addSynUser(DataRecord rec)
    {
        return send("AddUser.cgi", userParams(rec));
    }

    /**
     * 修改 RTX 中用户的资料
     * @param rec 用户记录（SEC_USERS 的字段）
     * @return 成功为 1，失败为 0
     */
    public int updateUser(DataRecord rec)
    {
        return send("SetUserInfo.cgi", userParams(rec));
    }

    /**
     * 从 RTX 中删除用户
     * @param imAccount RTX 帐号
     * @return 成功为 1，失败为 0
     */
    public int deleteUser(String imAccount)
    {
        Map params = new LinkedHashMap();
        params.put("username", imAccount == null ? "" : imAccount.trim());
        return send("DeleteUser.cgi", params);
    }

    /** 用户记录对应的 RTX 参数；RTX 帐号取 IM_ACCOUNT，为空时取 ACCOUNT */
    private Map userParams(DataRecord rec)
    {
        String account = rec.getString("IM_ACCOUNT").trim();
        if (account.length() == 0)
            account = rec.getString("ACCOUNT").trim();
        Map params = new LinkedHashMap();
        params.put("username", account);
        params.put("name", rec.getString("USER_NAME"));
        params.put("gender", rec.getString("GENDER"));
        params.put("mobile", rec.getString("MOBILE1"));
        params.put("email", rec.getString("EMAIL"));
        params.put("phone", rec.getString("OFFICE_PHONE"));
        return params;
    }

    /**
     * 向 RTX 服务器发送一个请求
     * @return 服务器答复以 1 开头时为 1，否则（包括连接出错）为 0
     */
    private int send(String cgi, Map params)
    {
        String username = (String) params.get("username");
        if (username == null || username.length() == 0)
        {
            LogUtil.error("同步RTX失败：没有RTX帐号");
            return 0;
        }
        String server = ConfigUtil.getString(KEY_SERVER);
        if (server == null || server.length() == 0)
            server = DEFAULT_SERVER;
        String address = (server.endsWith("/") ? server : server + "/") + cgi;
        HttpURLConnection conn = null;
        try
        {
            byte[] body = encode(params).getBytes(CHARSET);
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            OutputStream out = conn.getOutputStream();
            try
            {
                out.write(body);
            }
            finally
            {
                out.close();
            }
            int status = conn.getResponseCode();
            String answer = status == HttpURLConnection.HTTP_OK ? read(conn.getInputStream()).trim() : "";
            if (answer.startsWith("1"))
                return 1;
            LogUtil.error("RTX服务器未完成请求 " + address + " username=" + username + "，HTTP " + status + "，答复：" + answer);
            return 0;
        }
        catch (IOException ex)
        {
            LogUtil.error("访问RTX服务器出错：" + address, ex);
            return 0;
        }
        finally
        {
            if (conn != null)
                conn.disconnect();
        }
    }

    /** 按 GBK 编码表单参数 */
    private static String encode(Map params) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = params.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            if (sb.length() > 0)
                sb.append('&');
            String value = entry.getValue() == null ? "" : (String) entry.getValue();
            sb.append(URLEncoder.encode((String) entry.getKey(), CHARSET)).append('=')
                    .append(URLEncoder.encode(value, CHARSET));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0)
                buf.write(b, 0, n);
            return buf.toString(CHARSET);
        }
        finally
        {
            in.close();
        }
    }
}

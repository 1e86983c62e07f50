package com.dortavel.platform.login.gdca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.commons.database.GeneralDAOImpl;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** CA certificate sign-in: GDCALoginServlet's three steps, then LoginServlet, for the seeded CA user zhouba. */
public class CaSignInTest
{
    private static String certificate;

    private static PrivateKey key;

    @BeforeClass
    public static void readCertificate() throws Exception
    {
        try (InputStream in = CaSignInTest.class.getResourceAsStream("/gdca-wangwu.pem"))
        {
            String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            certificate = pem.substring(pem.indexOf("-----BEGIN CERTIFICATE-----"));
            String keyText = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----"), pem.indexOf("-----END PRIVATE KEY-----"))
                    .replace("-----BEGIN PRIVATE KEY-----", "");
            key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(keyText)));
        }
    }

    /** One value of the servlet's JSON answer (the values read here are ASCII) */
    private static String value(String json, String name)
    {
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String sign(String data) throws Exception
    {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(data.getBytes());
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** Steps 1 and 2 with the certificate; returns step 2's answer */
    private static String proveCertificate(Browser browser) throws Exception
    {
        String random = value(browser.post("/gdcaLogin", "auth_step", "step1", "user_sign_cert", certificate), "random_data");
        return browser.post("/gdcaLogin", "auth_step", "step2", "user_signed_data", sign(random), "password", "");
    }

    @Test
    public void boundCertificateSignsItsUserIn() throws Exception
    {
        Browser browser = new Browser();
        assertEquals("GDCAWANGWU0014", value(proveCertificate(browser), "ca_trust_id"));
        String account = browser.post("/gdcaLogin", "auth_step", "get_account");
        assertEquals("0", value(account, "errcode"));
        assertEquals("zhouba", value(account, "account"));

        Matcher rand = Pattern.compile("name=\"authenRandId\" value=\"([^\"]+)\"").matcher(browser.get("/ca/login.jsp"));
        rand.find();
        String page = browser.post("/login", "username", "zhouba", "password", "", "onFailGoto", "/login.jsp",
                "authenRandId", rand.group(1));
        assertTrue(browser.location, browser.location.endsWith("/main.jsp"));
        assertTrue(page.contains("周八（zhouba）"));
    }

    @Test
    public void caUserCannotSignInByPassword() throws Exception
    {
        Browser browser = new Browser();
        String page = browser.signIn("zhouba", "any");
        assertTrue(browser.location, browser.location.contains("errorType=2"));
        assertTrue(page.contains("您是CA用户，只能使用CA登录"));
    }

    @Test
    public void missingBadOrUnboundCertificatesAndWrongSignaturesAreRefused() throws Exception
    {
        Browser browser = new Browser();
        assertEquals(GDCAErrCode.NO_SIGN_CERT, value(browser.post("/gdcaLogin", "auth_step", "step1", "user_sign_cert", " "), "errcode"));
        assertEquals(GDCAErrCode.FAILED, value(browser.post("/gdcaLogin", "auth_step", "step1", "user_sign_cert", "bm90IGEgY2VydA=="), "errcode"));
        // a signature made before step 1 issued this session's random data
        assertEquals(GDCAErrCode.FAILED, value(new Browser().post("/gdcaLogin", "auth_step", "step2", "user_signed_data", sign("x"), "password", ""), "errcode"));

        browser.post("/gdcaLogin", "auth_step", "step1", "user_sign_cert", certificate);
        String answer = browser.post("/gdcaLogin", "auth_step", "step2", "user_signed_data", sign("other data"), "password", "");
        assertEquals(GDCAErrCode.FAILED, value(answer, "errcode"));
        assertEquals(null, value(answer, "ca_trust_id"));

        GeneralDAOImpl dao = new GeneralDAOImpl();
        dao.update("update SEC_USERS set GDCA_TRUST_ID='GDCAOTHER' where USER_ID=14");
        try
        {
            Browser unbound = new Browser();
            assertEquals(GDCAErrCode.SUCCESS, value(proveCertificate(unbound), "errcode"));
            assertEquals(GDCAErrCode.FAILED, value(unbound.post("/gdcaLogin", "auth_step", "get_account"), "errcode"));
        }
        finally
        {
            dao.update("update SEC_USERS set GDCA_TRUST_ID='GDCAWANGWU0014' where USER_ID=14");
        }
    }
}

/*
 * Exercises SecurityExtApi against seeded users through FakeRequest, whose session, parameters,
 * attributes and cookies each test fills before calling request(). The first test signs users in
 * and checks the permission queries. The second carries a UserInfo to a fresh request as a Base64
 * string and also through a map attribute. The third signs in from cookies or expects
 * GeneralFailureException. The last two check permission suits, then lookups by user and group id,
 * including a group category update that is put back to its seeded value.
 */
package com.dortavel.security.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** SecurityExtApi as another web application calls it, with its page's request (FakeRequest), on the seeded users. */
public class SecurityExtApiTest
{
    @Test
    public void sessionOfASignedInUserAnswersPermissionChecks() throws Exception
    {
        // FakeRequest.signedIn fills the session before any API call, so these values show what
        // sign-in stored for w-admin.
        FakeRequest admin = FakeRequest.signedIn("w-admin");
        assertEquals("1", admin.session.get("staffID"));
        assertEquals("办公室", admin.session.get("organName"));
        HttpServletRequest request = admin.request();
        assertEquals("系统管理员", SecurityExtApi.getUserInfo(request).getUserName());
        // The list is compared in order, not only by content: system manager, department manager,
        // then personal info.
        assertEquals(Arrays.asList("pform_sec_sysManager", "pform_sec_depManager", "pform_personInfo"),
                SecurityExtApi.getUserPermList(request));
        assertTrue(SecurityExtApi.checkPermission(request, "pform_sec_sysManager"));
        assertFalse(SecurityExtApi.checkPermission(request, "pform_no_such_code"));
        assertTrue(SecurityExtApi.checkSysManager(request));
        assertFalse(SecurityExtApi.checkDepManager(request));   // a system manager is not counted as a department manager

        // wangwu is the contrasting case, a department manager who is not a system manager.
        HttpServletRequest wangwu = FakeRequest.signedIn("wangwu").request();
        assertTrue(SecurityExtApi.checkDepManager(wangwu));
        assertFalse(SecurityExtApi.checkSysManager(wangwu));
        // checkPermission also takes a UserInfo directly; a null one yields false rather than an
        // exception.
        assertTrue(SecurityExtApi.checkPermission(SecurityExtApi.getUserInfo(wangwu), "pform_personInfo"));
        assertFalse(SecurityExtApi.checkPermission((UserInfo) null, "pform_personInfo"));
        // zhangsan holds no department-manager permission, so the department-admin table is not asked
        assertFalse(SecurityExtApi.isDeptManager(FakeRequest.signedIn("zhangsan").request()));
        // wangwu holds it and has a valid row in the department-admin table
        assertTrue(SecurityExtApi.isDeptManager(wangwu));
    }

    @Test
    public void userInfoTravelsToAnotherServerAsBase64() throws Exception
    {
        // The string comes from one request and is read back on a new FakeRequest with an empty
        // session, as another server would receive it.
        String base64 = SecurityExtApi.getBase64UserInfo(FakeRequest.signedIn("wangwu").request());
        FakeRequest other = new FakeRequest();
        other.parameters.put("base64", base64);
        SecurityExtApi.initSession4OtherServer(other.request());
        // nothing but a UserInfo is read from the parameter
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(new File("x"));
        }
        // The File is serialized, zipped, Base64-encoded and read as GBK text, so decoding reaches
        // the object itself; the test then requires InvalidClassException instead of a returned
        // object.
        String file = IOUtil.readString(IOUtil.encodeBase64(new ByteArrayInputStream(IOUtil.zip(bytes.toByteArray()))), "GBK");
        try
        {
            SecurityExtApi.getUserInfoFromBase64(file);
            fail("a File was read");
        }
        catch (InvalidClassException ex)
        {
        }
        // These session values were stored by initSession4OtherServer from wangwu's string.
        assertEquals("王五", other.session.get("staffName"));
        assertEquals("信息中心", other.session.get("organName"));
        // Decoding the same string again gives wangwu's permission codes in order, without the
        // system-manager code.
        assertEquals(Arrays.asList("pform_sec_depManager", "pform_personInfo"),
                SecurityExtApi.getUserInfoFromBase64(base64).getUserPermList());

        // a single sign-on filter that hands over the session values as a map
        FakeRequest sso = new FakeRequest();
        // initSession reads this map from the request attribute userInfo and copies its entries
        // into the session, as the loginUser check shows.
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("staffID", "2");
        values.put("loginUser", "zhangsan");
        sso.attributes.put("userInfo", values);
        SecurityExtApi.initSession(sso.request());
        assertEquals("zhangsan", sso.session.get("loginUser"));
    }

    @Test
    public void validateSessionSignsInFromTheCookieOrRefuses() throws Exception
    {
        // A request with no session but account and password cookies is signed in by
        // validateSession; staffID 1 shows it became w-admin.
        FakeRequest cookie = new FakeRequest();
        cookie.cookies = new Cookie[] { new Cookie("userAccount", "w-admin"), new Cookie("password", "admin123") };
        SecurityExtApi.validateSession(cookie.request());
        assertEquals("1", cookie.session.get("staffID"));
        // Two refused cases: no cookies at all, and an account cookie without the password cookie;
        // each must throw GeneralFailureException whose message holds the not-signed-in text.
        for (Cookie[] cookies : new Cookie[][] { {}, { new Cookie("userAccount", "w-admin") } })
        {
            FakeRequest refused = new FakeRequest();
            refused.cookies = cookies;
            try
            {
                SecurityExtApi.validateSession(refused.request());
                fail("a request without session or password cookie passed");
            }
            catch (GeneralFailureException ex)
            {
                assertTrue(ex.getMessage().contains("未登录"));
            }
        }
    }

    @Test
    public void permissionSuitsAndTheListOfCodes() throws Exception
    {
        UserInfo admin = SecurityExtApi.getUserInfo(FakeRequest.signedIn("w-admin").request());
        UserInfo wangwu = SecurityExtApi.getUserInfo(FakeRequest.signedIn("wangwu").request());
        // manageAll holds for the system manager but not for wangwu, while manageUsers holds for
        // wangwu.
        assertTrue(SecurityExtApi.checkPermissionSuit("manageAll", admin));
        assertFalse(SecurityExtApi.checkPermissionSuit("manageAll", wangwu));
        assertTrue(SecurityExtApi.checkPermissionSuit("manageUsers", wangwu));
        // checkPermissionSuit also accepts a plain list of codes in place of a UserInfo.
        assertTrue(SecurityExtApi.checkPermissionSuit("selfService", Arrays.asList("pform_personInfo")));   // key "self*"
        // A null UserInfo fails a suit that exists.
        assertFalse(SecurityExtApi.checkPermissionSuit("selfService", (UserInfo) null));
        // The three-argument form names a group of suits and a suit within it.
        assertTrue(SecurityExtApi.checkPermissionSuit("personal", "editInfo", wangwu));   // imported file
        assertTrue(SecurityExtApi.checkPermissionSuit("noSuchSuit", Arrays.asList()));   // no suit: allowed
        // checkPermExist looks the code up on its own, with no user involved.
        assertTrue(SecurityExtApi.checkPermExist("pform_sec_depManager"));
        assertFalse(SecurityExtApi.checkPermExist("pform_no_such_code"));
    }

    @Test
    public void userByIdAndGroupCategory() throws Exception
    {
        // Fetched by id, the user carries account, organisation and all related groups, but the
        // permission list is left unfilled, hence null.
        UserInfo wangwu = SecurityExtApi.getUserInfoByUserID("131");
        assertEquals("wangwu", wangwu.getUserAccount());
        assertEquals("3", wangwu.getOrganID());
        assertTrue(wangwu.getRelGroups().containsAll(Arrays.asList("3", "1")));
        assertNull(wangwu.getUserPermList());
        assertEquals("N/A", SecurityExtApi.getUserInfoByUserID("999").getUserName());   // unknown id: history-user path

        // The category is read, set to 1, read again and set back to 0 so the seed stays as other
        // tests expect; each update reports one changed row.
        assertEquals("0", SecurityExtApi.getGroupCategoryByGroupId("133"));
        assertEquals(1, SecurityExtApi.updateGroupCategoryByGroupId("133", "1"));
        assertEquals("1", SecurityExtApi.getGroupCategoryByGroupId("133"));
        assertEquals(1, SecurityExtApi.updateGroupCategoryByGroupId("133", "0"));
        // Each pair is group id and category, where a null category means read instead of update;
        // category 2, an empty group id and reading unknown group 999 must each throw
        // GeneralFailureException.
        for (String[] wrong : new String[][] { { "133", "2" }, { "", "1" }, { "999", null } })
        {
            try
            {
                if (wrong[1] == null)
                    SecurityExtApi.getGroupCategoryByGroupId(wrong[0]);
                else
                    SecurityExtApi.updateGroupCategoryByGroupId(wrong[0], wrong[1]);
                fail("accepted " + Arrays.toString(wrong));
            }
            catch (GeneralFailureException expected)
            {
            }
        }
    }
}

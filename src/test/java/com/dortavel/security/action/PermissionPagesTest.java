/*
 * Exercises the permission pages with one administrator session opened for the whole class.
 * Permissions are saved under node 2, and their ids are read back from SEC_PERMISSIONS by their
 * unique codes. Each change is then checked in the tree, list, edit and accredited-log pages.
 * Relations to roles and resources are added and removed through the permission2role and
 * perm2resource actions. The export test writes permissions to an XML file, deletes the permission
 * and posts the file back through a hand-built multipart request, so the import recreates it under
 * a new id. Each test deletes what it created.
 */
package com.dortavel.security.action;

import static com.dortavel.Db.value;
import static com.dortavel.security.action.RolePagesTest.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.WebApp;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/** Permissions, a permission's roles and resources, and XML export and import. */
public class PermissionPagesTest
{
    /**
     * Signed in once before any test and shared by all of them; JUnit fixes no test order, so each
     * test works only on the rows it creates.
     */
    private static Browser admin;

    @BeforeClass
    public static void signIn() throws Exception
    {
        admin = new Browser();
        admin.signIn("w-admin", "admin123");
    }

    /** Posts a file from the import form (multipart) in the admin's session; returns the page shown */
    private static String upload(String fileName, byte[] content) throws Exception
    {
        // The boundary XyZ written here must match the one in the Content-Type header below. CRLF
        // line ends separate the part headers from the raw file bytes, and "--XyZ--" closes the
        // body.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: text/xml\r\n\r\n").getBytes("UTF-8"));
        body.write(content);
        body.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        // Takes the Browser's cookie handler, so the upload carries the administrator's session
        // cookie.
        HttpClient client = HttpClient.newBuilder().cookieHandler(admin.cookies()).build();
        HttpResponse<byte[]> response = client.send(
                HttpRequest.newBuilder(URI.create(WebApp.url() + "/security/permission/importToXML.do"))
                        .header("Content-Type", "multipart/form-data; boundary=XyZ")
                        .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        // The page is decoded as GBK, the encoding the pages use.
        return new String(response.body(), Charset.forName("GBK"));
    }

    @Test
    public void permissionIsAddedEditedListedAndDeleted() throws Exception
    {
        assertTrue(admin.get("/security/permission/add.do?PARENT_ID=2").contains("name=\"PARENT_ID\" value=\"2\""));
        String page = admin.post("/security/permission/save.do", "PERM_NAME", "审计9", "PERM_CODE", "pform_audit9",
                "PERM_TYPE", "功能", "PARENT_ID", "2", "TURN", "3", "REMARK", "甲");
        String perm = value("select PERM_ID from SEC_PERMISSIONS where PERM_CODE='pform_audit9'");
        assertTrue(page.contains("保存成功") && page.contains("editMain.do?PERM_ID=" + perm));
        // A child of the new permission; because of it, the first delete of the parent below is
        // refused.
        admin.post("/security/permission/save.do", "PERM_NAME", "审计查询9", "PERM_CODE", "pform_audit9_q",
                "PARENT_ID", perm);
        // The same code under another name is refused, because permission codes must be unique.
        assertTrue(admin.post("/security/permission/save.do", "PERM_NAME", "另一个9", "PERM_CODE", "pform_audit9",
                "PARENT_ID", "2").contains("权限码：pform_audit9 已经存在"));

        assertTrue(admin.get("/security/permission/tree.do").contains("审计9(pform_audit9)"));
        // The main edit page names the parent together with its id.
        assertTrue(admin.get("/security/permission/editMain.do?PERM_ID=" + perm).contains("父权限：权限管理（2）"));
        assertTrue(admin.get("/security/permission/edit.do?PERM_ID=" + perm).contains("value=\"甲\""));
        admin.post("/security/permission/update.do", "PERM_ID", perm, "PERM_NAME", "审计管理9", "PERM_CODE",
                "pform_audit9", "PARENT_ID", "2", "REMARK", "乙");
        // The encoded prefix matches both the renamed parent and its child.
        page = admin.get("/security/permission/list.do?query_PERM_NAME=" + q("审计"));
        assertTrue(page.contains("审计管理9") && page.contains("审计查询9"));

        assertTrue(admin.get("/security/permission/delete.do?PERM_ID=" + perm).contains("不能删除父权限"));
        String child = value("select PERM_ID from SEC_PERMISSIONS where PERM_CODE='pform_audit9_q'");
        // deleteFromList deletes the child and shows the list again with the same query, so the
        // parent remains while the child is gone.
        page = admin.get("/security/permission/deleteFromList.do?query_PERM_NAME=" + q("审计") + "&PERM_ID=" + child);
        assertTrue(page.contains("审计管理9") && !page.contains("审计查询9"));
        // Now that it has no children, the parent can be deleted.
        assertTrue(admin.get("/security/permission/delete.do?PERM_ID=" + perm).contains("操作成功"));

        // The add, update and delete steps each leave an entry in the accredited log, found by the
        // permission's name.
        page = admin.get("/security/accreditedLog/list.do?query_PERM_NAME=" + q("审计"));
        assertTrue(page.contains("新增权限") && page.contains("修改权限") && page.contains("删除权限"));
    }

    @Test
    public void permissionShowsItsHoldersAndIsLinkedToRolesAndResources() throws Exception
    {
        // Permission 5 is seeded data; these pages list the users who hold it and the groups it
        // reaches.
        String page = admin.get("/security/permission/listUser.do?PERM_ID=5");
        assertTrue(page.contains("w-admin") && page.contains("zhangsan"));
        assertTrue(admin.get("/security/permission/listGroup.do?PERM_ID=5").contains("市局"));

        admin.post("/security/permission/save.do", "PERM_NAME", "报表9", "PERM_CODE", "pform_report9", "PARENT_ID", "2");
        String perm = value("select PERM_ID from SEC_PERMISSIONS where PERM_CODE='pform_report9'");
        // ROLE_IDs is a comma-separated list, and the returned page names both linked roles.
        page = admin.post("/security/permission2role/save.do", "PERM_ID", perm, "ROLE_IDs", "2,4");
        assertTrue(page.contains("权限管理员") && page.contains("普通用户"));
        String rp = value("select RP_ID from SEC_ROLE_PERM_REL where PERM_ID=? and ROLE_ID=2", perm);
        // The link to role 2 is removed through its RP_ID, so that role's name drops off the page.
        assertFalse(admin.get("/security/permission2role/delete.do?PERM_ID=" + perm + "&RP_ID=" + rp)
                .contains("权限管理员"));

        admin.post("/security/resource/save.do", "RESOURCE_NAME", "报表菜单9", "RESOURCE_TYPE", "MENU");
        String res = value("select RESOURCE_ID from SEC_RESOURCES where RESOURCE_NAME='报表菜单9'");
        assertTrue(admin.post("/security/perm2resource/save.do", "PERM_ID", perm, "RESOURCE_IDs", res)
                .contains("报表菜单9"));
        String pr = value("select PR_ID from SEC_PERM_RESOURCE_REL where PERM_ID=?", perm);
        assertFalse(admin.get("/security/perm2resource/delete.do?PERM_ID=" + perm + "&PR_ID=" + pr)
                .contains("报表菜单9"));
        admin.get("/security/permission/delete.do?PERM_ID=" + perm);
        // The link to role 4 is still in place at this point; deleting the permission removes it
        // too, and value gives an empty string when no row matches.
        assertEquals("", value("select RP_ID from SEC_ROLE_PERM_REL where PERM_ID=?", perm));
    }

    @Test
    public void exportedPermissionsAreImportedFromAnUploadedFile() throws Exception
    {
        admin.post("/security/permission/save.do", "PERM_NAME", "导出9", "PERM_CODE", "pform_export9", "PARENT_ID", "2");
        String perm = value("select PERM_ID from SEC_PERMISSIONS where PERM_CODE='pform_export9'");
        admin.post("/security/permission2role/save.do", "PERM_ID", perm, "ROLE_IDs", "4");
        // Exports from node 2 with ROLE included, so the file holds the new child's code and its
        // role's name.
        String page = admin.post("/security/permission/exportToXML.do", "PERM_ID", "2", "exportType", "A", "ROLE",
                "ROLE");
        // The page names the written file in a span; the DOTALL pattern keeps only that text,
        // which the test then opens as a local path.
        String file = page.replaceAll("(?s).*<span id=\"fileName\">([^<]*)</span>.*", "$1");
        byte[] xml = Files.readAllBytes(Paths.get(file));
        String text = new String(xml, "UTF-8");
        assertTrue(text.contains("<permCode>pform_export9</permCode>") && text.contains("<roleName>普通用户</roleName>"));

        // The permission is deleted first, so the import has to create it again.
        admin.get("/security/permission/delete.do?PERM_ID=" + perm);
        assertTrue(upload("exportData.xml", xml).contains("导入完成"));
        String imported = value("select PERM_ID from SEC_PERMISSIONS where PERM_CODE='pform_export9'");
        // The import creates a new row rather than reusing the old id, and it restores parent 2
        // and the link to role 4.
        assertFalse(imported.isEmpty() || imported.equals(perm));
        assertEquals("2", value("select PARENT_ID from SEC_PERMISSIONS where PERM_ID=?", imported));
        assertEquals("4", value("select ROLE_ID from SEC_ROLE_PERM_REL where PERM_ID=?", imported));

        // The same bytes under a .txt name are refused, so the refusal depends on the file name
        // alone.
        assertTrue(upload("exportData.txt", xml).contains("file type not allowed"));
        admin.get("/security/permission/delete.do?PERM_ID=" + imported);
    }
}

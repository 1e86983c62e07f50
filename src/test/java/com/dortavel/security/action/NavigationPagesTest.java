/*
 * Drives the navigation pages from two signed-in sessions and checks both the returned HTML and
 * the SEC_NAVIGATION and SEC_PERM_NAV_REL rows behind it. The administrator creates a folder under
 * node 1 and an item beneath it, then renames and relinks the item. He then finds the item in the
 * tree, in a name search and in his own resource list. An ordinary user sees the
 * personal-information entry but not the new item, and is refused a delete. Cleanup removes the
 * child before its parent, because a node that still has children cannot be deleted.
 */
package com.dortavel.security.action;

import static com.dortavel.Db.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;

import org.junit.Test;

/** The navigation tree, kept from its pages, and the signed-in user's navigation tree built from it. */
public class NavigationPagesTest
{
    @Test
    public void navigationIsAddedEditedShownByPermissionAndDeleted() throws Exception
    {
        Browser admin = new Browser();
        admin.signIn("w-admin", "admin123");
        // The add form carries the requested parent into a PARENT_ID field, so that save posts it
        // back.
        assertTrue(admin.get("/security/navigation/add.do?PARENT_ID=1").contains("name=\"PARENT_ID\" value=\"1\""));
        String page = admin.post("/security/navigation/save.do", "NAV_NAME", "审计9", "PARENT_ID", "1", "TURN", "9",
                "NAV_PERM_CODE", "pform_sec_sysManager");
        // The new node's id is read back from the database by its unique name, and the save page
        // must then link to its edit page.
        String folder = value("select NAV_ID from SEC_NAVIGATION where NAV_NAME='审计9'");
        assertTrue(page.contains("保存成功") && page.contains("edit.do?NAV_ID=" + folder));
        // NAV_PERM_CODE takes a comma-separated list, so the two codes here must give two relation
        // rows, which the next assertion counts.
        admin.post("/security/navigation/save.do", "NAV_NAME", "日志9", "PARENT_ID", folder, "TO_URL",
                "/security/accreditedLog/main.do", "NAV_PERM_CODE", "pform_sec_sysManager,pform_personInfo");
        String item = value("select NAV_ID from SEC_NAVIGATION where NAV_NAME='日志9'");
        assertEquals("2", value("select count(*) from SEC_PERM_NAV_REL where NAV_ID=?", item));

        assertTrue(admin.get("/security/navigation/edit.do?NAV_ID=" + item).contains("value=\"/security/accreditedLog/main.do\""));
        admin.post("/security/navigation/update.do", "NAV_ID", item, "NAV_NAME", "授权日志9", "PARENT_ID", folder,
                "TO_URL", "/security/accreditedLog/list.do", "NAV_PERM_CODE", "pform_sec_sysManager");
        assertTrue(admin.get("/security/navigation/tree.do").contains("授权日志9(pform_sec_sysManager)"));
        // The pages read query values as GBK, so the name is encoded that way; the search must
        // match the renamed item but not its folder.
        page = admin.get("/security/navigation/list.do?query_NAV_NAME=" + java.net.URLEncoder.encode("授权日志", "GBK"));
        assertTrue(page, page.contains("<td>" + item + "</td><td>授权日志9</td>") && !page.contains("审计9<"));
        page = admin.get("/security/navigation/listResource.do");
        assertTrue(page.contains("<a href=\"/security/accreditedLog/list.do\">授权日志9</a>") && page.contains("个人信息"));

        Browser user = new Browser();
        user.signIn("zhangsan", "zhang123");
        page = user.get("/security/navigation/listResource.do");
        assertTrue(page, page.contains("个人信息") && !page.contains("授权日志9") && !page.contains("权限管理"));
        assertTrue(user.get("/security/navigation/delete.do?NAV_ID=" + item).contains("你无权进行此操作"));

        // The folder still holds the item, so deleting it is refused; the item therefore has to be
        // deleted before the folder.
        assertTrue(admin.get("/security/navigation/delete.do?NAV_ID=" + folder).contains("不能删除父权限"));
        admin.get("/security/navigation/delete.do?NAV_ID=" + item);
        admin.get("/security/navigation/delete.do?NAV_ID=" + folder);
        assertFalse(admin.get("/security/navigation/tree.do").contains("审计9"));
        // Deleting the item also removes its permission links.
        assertEquals("0", value("select count(*) from SEC_PERM_NAV_REL where NAV_ID=?", item));
    }
}

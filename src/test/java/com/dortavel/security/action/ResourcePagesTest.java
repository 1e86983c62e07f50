/*
 * Exercises the resource, map layer and resource-to-layer pages with one administrator session
 * shared by the class. A resource is saved, edited, linked to permissions 3 and 5, unlinked from 3
 * and deleted. A map layer is saved and renamed, attached to a MAP resource through a one-to-one
 * link, detached and deleted. Ids are read back from SEC_RESOURCES and SEC_RESOURCES_LAYER by
 * unique name, and saving a name a second time is refused.
 */
package com.dortavel.security.action;

import static com.dortavel.Db.value;
import static com.dortavel.security.action.RolePagesTest.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;

import org.junit.BeforeClass;
import org.junit.Test;

/** Resources, their permissions, map layers and a resource's layer, from their pages. */
public class ResourcePagesTest
{
    private static Browser admin;

    @BeforeClass
    public static void signIn() throws Exception
    {
        admin = new Browser();
        admin.signIn("w-admin", "admin123");
    }

    @Test
    public void resourceIsAddedEditedLinkedToPermissionsAndDeleted() throws Exception
    {
        String page = admin.post("/security/resource/save.do", "RESOURCE_NAME", "审计菜单9", "RESOURCE_TYPE", "MENU",
                "RESOURCE_REL_ID", "m9", "TURN", "1");
        String res = value("select RESOURCE_ID from SEC_RESOURCES where RESOURCE_NAME='审计菜单9'");
        assertTrue(page.contains("保存成功") && page.contains("editMain.do?RESOURCE_ID=" + res));
        admin.post("/security/resource/save.do", "RESOURCE_NAME", "审计按钮9", "RESOURCE_TYPE", "BUTTON");
        // Repeating an existing name with no type is refused, so the check is on the name.
        assertTrue(admin.post("/security/resource/save.do", "RESOURCE_NAME", "审计按钮9").contains("资源名：审计按钮9 已经存在"));

        assertTrue(admin.get("/security/resource/edit.do?RESOURCE_ID=" + res).contains("value=\"m9\""));
        admin.post("/security/resource/update.do", "RESOURCE_ID", res, "RESOURCE_NAME", "审计主菜单9", "RESOURCE_TYPE",
                "MENU");
        assertTrue(admin.get("/security/resource/editMain.do?RESOURCE_ID=" + res).contains("审计主菜单9"));
        page = admin.get("/security/resource/list.do?query_RESOURCE_NAME=" + q("审计"));
        assertTrue(page.contains("审计主菜单9") && page.contains("审计按钮9"));

        // PERM_IDs is a comma-separated list, and the page shows the names of both linked
        // permissions.
        page = admin.post("/security/resource2perm/save.do", "RESOURCE_ID", res, "PERM_IDs", "3,5");
        assertTrue(page.contains("系统管理员") && page.contains("个人信息"));
        // The link to permission 3 is found by its PR_ID, which the delete step needs.
        String pr = value("select PR_ID from SEC_PERM_RESOURCE_REL where RESOURCE_ID=? and PERM_ID=3", res);
        assertFalse(admin.get("/security/resource2perm/delete.do?RESOURCE_ID=" + res + "&PR_ID=" + pr)
                .contains("系统管理员"));

        admin.get("/security/resource/delete.do?RESOURCE_ID=" + res);
        assertFalse(admin.get("/security/resource/list.do?query_RESOURCE_NAME=" + q("审计")).contains("审计主菜单9"));
        // Deleting the resource also removes its remaining permission link, the one to permission
        // 5.
        assertEquals("", value("select PR_ID from SEC_PERM_RESOURCE_REL where RESOURCE_ID=?", res));
    }

    @Test
    public void mapLayerIsAddedEditedLinkedToAResourceAndDeleted() throws Exception
    {
        assertTrue(admin.post("/security/resourceMapLayer/save.do", "LYR_NAME", "道路9", "DATA_FCLASS", "SDE.ROAD",
                "LYR_GROUPNAME", "基础").contains("操作成功"));
        admin.post("/security/resourceMapLayer/save.do", "LYR_NAME", "水系9", "DATA_FCLASS", "SDE.RIVER");
        // A layer name that already exists is refused.
        assertTrue(admin.post("/security/resourceMapLayer/save.do", "LYR_NAME", "水系9").contains("图层资源名：水系9 已经存在"));
        String layer = value("select LAYER_ID from SEC_RESOURCES_LAYER where LYR_NAME='道路9'");

        assertTrue(admin.get("/security/resourceMapLayer/editMain.do?LAYER_ID=" + layer).contains("value=\"SDE.ROAD\""));
        admin.post("/security/resourceMapLayer/update.do", "LAYER_ID", layer, "LYR_NAME", "主要道路9", "DATA_FCLASS",
                "SDE.ROAD");
        // The query value 9 matches both layers, the renamed one included.
        String page = admin.get("/security/resourceMapLayer/list.do?query_LYR_NAME=9");
        assertTrue(page.contains("主要道路9") && page.contains("水系9"));

        admin.post("/security/resource/save.do", "RESOURCE_NAME", "地图9", "RESOURCE_TYPE", "MAP");
        String res = value("select RESOURCE_ID from SEC_RESOURCES where RESOURCE_NAME='地图9'");
        // A new MAP resource has no layer linked yet.
        assertTrue(admin.get("/security/resource2MapLayer/view.do?resource_id=" + res).contains("未关联图层"));
        assertTrue(admin.post("/security/resource2MapLayer/save.do", "resource_id", res, "layer_id", layer)
                .contains("主要道路9"));
        // An empty layer_id makes the one-to-one link fail, and the page reports the failure.
        assertTrue(admin.post("/security/resource2MapLayer/save.do", "resource_id", res, "layer_id", "")
                .contains("建立资源与图层资源之间的1：1关联失败"));
        // Removing the link brings back the view without a layer.
        assertTrue(admin.get("/security/resource2MapLayer/delete.do?resource_id=" + res + "&layer_id=" + layer)
                .contains("未关联图层"));

        admin.get("/security/resourceMapLayer/delete.do?LAYER_ID=" + layer);
        assertFalse(admin.get("/security/resourceMapLayer/list.do?query_LYR_NAME=9").contains("主要道路9"));
    }
}

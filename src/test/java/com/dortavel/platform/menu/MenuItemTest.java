package com.dortavel.platform.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;

import net.sf.json.JSONObject;

import org.junit.Test;

/** Menu items (MenuItemAction) and often-used menus (MenuOftenAction) as their pages call them. */
public class MenuItemTest
{
    private static final String MENU = "/platform/menu/menuItemAction.do";

    private static final String OFTEN = "/platform/menuoften/menuOftenAction.do";

    private static JSONObject json(String page)
    {
        return JSONObject.fromObject(page.trim());
    }

    private static Browser signIn(String account, String password) throws Exception
    {
        Browser b = new Browser();
        b.signIn(account, password);
        return b;
    }

    @Test
    public void itemsAreAddedShownChangedAndDeleted() throws Exception
    {
        Browser b = signIn("w-admin", "admin123");
        assertTrue(b.get("/main.jsp").contains("href=\"/platform/menu/menuItemAction.do?method=main\""));
        assertTrue(b.get(MENU + "?method=main").contains("name=\"parent_id\""));
        JSONObject top = json(b.post(MENU, "method", "saveItem", "id", "", "parent_id", "1", "item_name", "测试菜单",
                "item_seq", "9", "perm_code", "pform_sec_sysManager"));
        assertEquals("0", top.getString("errcode"));
        String topId = top.getJSONObject("item").getString("id");
        JSONObject child = json(b.post(MENU, "method", "saveItem", "id", "", "parent_id", topId, "item_name", "测试子菜单",
                "item_seq", "1", "url", "/security/gis/secGisDistrictAction.do?method=main", "open_type", "tab"));
        String childId = child.getJSONObject("item").getString("id");
        assertEquals(2, child.getJSONObject("item").getInt("ITEM_LEVEL"));
        assertEquals("Y", json(b.get(MENU + "?method=getItemJson&id=" + topId)).getJSONObject("itemInfo").getString("HAS_CHILD"));
        String grid = b.get(MENU + "?method=getAllItemsForPluiTreegrid");
        assertTrue(grid, grid.contains("\"ITEM_NAME\":\"测试子菜单\"") && grid.contains("\"id\":" + childId + ",\"_parentId\":" + topId));

        assertEquals("0", json(b.post(MENU, "method", "updateItem", "id", childId, "item_name", "测试区域菜单",
                "item_seq", "1", "url", "/x.do", "open_type", "tab", "icon_cls", "icon-gis")).getString("errcode"));
        String menu = b.get(MENU + "?method=showMenu");
        assertTrue(menu, menu.contains("\"id\":\"" + childId + "\",\"text\":\"测试区域菜单\"") && menu.contains("\"text\":\"测试菜单\""));
        Browser zhangsan = new Browser();
        assertTrue(zhangsan.signIn("zhangsan", "zhang123").contains("（zhangsan）"));
        String his = zhangsan.get(MENU + "?method=showMenu");
        assertTrue(his, his.startsWith("[") && !his.contains("测试菜单"));

        JSONObject refused = json(b.get(MENU + "?method=deleteItem&id=" + topId));
        assertEquals("1", refused.getString("errcode"));
        assertEquals("-1", json(b.get(MENU + "?method=deleteItem&id=1")).getString("errcode"));
        assertEquals("0", json(b.get(MENU + "?method=deleteItem&id=" + childId)).getString("errcode"));
        assertEquals("N", json(b.get(MENU + "?method=getItemJson&id=" + topId)).getJSONObject("itemInfo").getString("HAS_CHILD"));
        assertTrue(b.get(MENU + "?method=showMenu").contains("\"text\":\"测试菜单\""));   // a top menu without children
        assertEquals("0", json(b.get(MENU + "?method=deleteItem&id=" + topId)).getString("errcode"));
    }

    @Test
    public void oftenUsedMenusAreReplacedBySavingAndKeptWhenASaveFails() throws Exception
    {
        Browser b = signIn("w-admin", "admin123");
        assertTrue(b.get("/platform/menuoften/often.jsp").contains("name=\"menuStr\""));
        assertEquals("1", b.post(OFTEN, "method", "saveMenuOftenList", "menuStr", "5,1").trim());
        assertEquals("1", b.post(OFTEN, "method", "saveMenuOftenList", "menuStr", "3,1;4,2").trim());
        String list = b.get(OFTEN + "?method=getJsonOftenMenuList");
        assertTrue(list, list.contains("\"ITEM_ID\":3,\"USER_ID\":1,\"OFTEN_TURN\":1") && list.contains("\"ITEM_ID\":4,\"USER_ID\":1,\"OFTEN_TURN\":2"));
        assertFalse(list.contains("\"ITEM_ID\":5"));
        String nodes = b.get(OFTEN + "?method=getJsonDataOftenMenu");
        assertTrue(nodes, nodes.contains("\"id\":\"3\",\"text\":\"用户管理\"") && nodes.contains("\"text\":\"组织管理\""));
        assertTrue(b.get(OFTEN + "?method=getUserJsonMenuList").startsWith("[[{"));

        assertEquals("0", b.post(OFTEN, "method", "saveMenuOftenList", "menuStr", "5,1;abc").trim());
        assertEquals(list, b.get(OFTEN + "?method=getJsonOftenMenuList"));
    }
}

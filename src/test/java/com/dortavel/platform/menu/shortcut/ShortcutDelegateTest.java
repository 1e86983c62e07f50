package com.dortavel.platform.menu.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortavel.security.ext.SecurityExtApi;
import com.plan.commons.Row;
import com.plan.commons.RowImpl;
import com.plan.util.json.JsonParserJsonlibImpl;

import java.util.List;

import org.junit.Test;

/** A user's shortcut menus through ShortcutDelegate, over the com.plan stand-in and the seeded menu items 2-5. */
public class ShortcutDelegateTest
{
    private static RowImpl params(String userId, String name, String value) throws Exception
    {
        RowImpl row = new RowImpl();
        if (userId != null)
            row.put("userInfo", SecurityExtApi.getUserInfoByUserID(userId));
        row.put(name, value);
        return row;
    }

    @Test
    public void saveListAndDeleteShortcuts() throws Exception
    {
        ShortcutDelegate delegate = new ShortcutDelegate();
        delegate.setJsonParser(new JsonParserJsonlibImpl());
        try
        {
            assertEquals("{\"success\":true,\"message\":\"成功定制2个快捷菜单\"}", delegate.saveShortcut(params("2", "menuIds", "5,3")));
            assertEquals("[{\"MENU_ID\":5,\"MENUNAME\":\"修改密码\",\"TURN\":0},{\"MENU_ID\":3,\"MENUNAME\":\"用户管理\",\"TURN\":1}]",
                    delegate.getChoosedShortcut(params("2", "x", "")));
            assertEquals("[{\"open_type\":\"tab\",\"id\":\"5\",\"text\":\"修改密码\",\"url\":\"/platform/personInfo/passwordAction.do?method=editPwd\"},"
                    + "{\"open_type\":\"tab\",\"id\":\"3\",\"text\":\"用户管理\",\"url\":\"/security/user/main.do\"}]",
                    delegate.getShortcutByUserId4Json(params("2", "x", "")));
            // saving again replaces the list
            delegate.saveShortcut(params("2", "menuIds", "4"));
            List rows = delegate.getChoosedShortcutByUserId("2");
            assertEquals(1, rows.size());
            assertEquals("4", ((Row) rows.get(0)).getString("menu_id"));
        }
        finally
        {
            assertEquals(1, delegate.deleteByUserId("2"));
        }
        assertEquals("[]", delegate.getChoosedShortcut(params("2", "x", "")));
        assertEquals(0, delegate.deleteByUserId("2"));
        assertEquals("{\"success\":false,\"message\":\"用户未登录\"}", new ShortcutDelegate().saveShortcut(params(null, "menuIds", "5")));
        assertEquals("{\"success\":false,\"message\":\"用户未登录\"}", new ShortcutDelegate().getShortcutByUserId4Json(params(null, "x", "")));
    }

    @Test
    public void menuTreeOfTheItemsAUserMayUse() throws Exception
    {
        ShortcutDelegate delegate = new ShortcutDelegate();
        // w-admin holds the administrator codes: 权限管理 with 用户管理 and 组织管理; 修改密码 (no code, no children) is dropped
        String admin = delegate.getShortcutTreeJson(params("1", "id", "1"));
        assertTrue(admin, admin.startsWith("[{\"attributes\":{\"ITEM_TIP\":\"权限管理\""));
        assertTrue(admin, admin.contains("\"iconCls\":\"icon-user\",\"id\":\"3\",\"state\":\"open\",\"text\":\"用户管理\""));
        assertTrue(admin, admin.contains("\"id\":\"4\"") && !admin.contains("\"id\":\"5\""));
        assertEquals("[]", delegate.getShortcutTreeJson(params("2", "id", "1")));   // zhangsan may use no menu group
        assertEquals("[]", delegate.getShortcutTreeJson(params("1", "id", "")));
        assertEquals("{\"success\":false,\"message\":\"用户未登录\"}", delegate.getShortcutTreeJson(params(null, "id", "1")));
    }
}

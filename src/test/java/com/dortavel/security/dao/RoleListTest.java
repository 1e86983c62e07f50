/*
 * Creates 25 roles under a shared name prefix once for the class through RoleDAOImpl, then renders
 * the role list filtered to that prefix. The tests check titles, sort and paging links, row
 * actions, and which names land on which page. list builds the record the DAO reads its query,
 * paging and sort from, and names pulls the role names out of the table part of the HTML.
 */
package com.dortavel.security.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.commons.database.DataRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The role list that RoleDAOImpl builds with ListUtil: search, titles, sorting, paging, actions. */
public class RoleListTest
{
    /**
     * 25 rows fill one page of 20 and leave 5 for page 2.
     */
    private static final int ROLES = 25;

    @BeforeClass
    public static void createRoles() throws Exception
    {
        RoleDAOImpl dao = new RoleDAOImpl();
        for (int i = 1; i <= ROLES; i++)
        {
            DataRecord rec = new DataRecord();
            // Two-digit numbers make string order match numeric order, 01 to 25.
            rec.setString("ROLE_NAME", String.format("列表角色%02d", i));
            dao.create(rec);
        }
    }

    private static String list(String pageNo, String order, String sort) throws Exception
    {
        DataRecord rec = new DataRecord();
        rec.setString("query_sr.ROLE_NAME", "列表角色");
        rec.setString("pageNo", pageNo);
        rec.setString("order", order);
        rec.setString("sort", sort);
        return new RoleDAOImpl().getHtmlList(rec).getHtmlList();
    }

    private static List<String> names(String html)
    {
        List<String> names = new ArrayList<String>();
        // Only text before the first </table> is searched, so names after the table are not
        // counted.
        Matcher m = Pattern.compile("列表角色\\d\\d").matcher(html.substring(0, html.indexOf("</table>")));
        while (m.find())
            names.add(m.group());
        return names;
    }

    @Test
    public void pagesHoldDifferentRowsWithTitlesSortLinksAndActions() throws Exception
    {
        String page1 = list("1", "", "");
        String page2 = list("2", "", "");
        for (String title : new String[] { "角色ID", "角色名", "角色分类", "备注", "操作" })
            assertTrue(page1.contains(title));
        // With no sort set, the column-2 link keeps the search term percent-encoded and asks for
        // ascending order.
        assertTrue(page1.contains("href=\"list.do?query_sr.ROLE_NAME=%C1%D0%B1%ED%BD%C7%C9%AB&order=2&sort=asc\""));
        assertTrue(page1.contains("&pageNo=2\">下一页"));
        assertTrue(page1.contains("editMain.do?ROLE_ID="));
        assertTrue(page1.contains(">修改</a>") && page1.contains(">删除</a>"));
        assertTrue(page1.contains("confirm("));

        List<String> first = names(page1);
        List<String> second = names(page2);
        // Page 1 holds 20 names, page 2 holds 25 - 20 = 5, and no name appears on both.
        assertEquals(20, first.size());
        assertEquals(ROLES - 20, second.size());
        for (String name : second)
            assertFalse(first.contains(name));
        assertTrue(page2.contains("pageNo=1\">上一页"));
    }

    @Test
    public void sortsByTheRequestedColumn() throws Exception
    {
        // Sorted on the name column descending, page 1 runs from 25 down to 06, twenty names, and
        // the header link switches to asc.
        List<String> desc = names(list("1", "2", "desc"));
        assertEquals("列表角色25", desc.get(0));
        assertEquals("列表角色06", desc.get(19));
        assertTrue(list("1", "2", "desc").contains("order=2&sort=asc"));
    }
}

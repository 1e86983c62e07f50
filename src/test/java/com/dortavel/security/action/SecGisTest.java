/*
 * Drives the GIS district, layer-district role, role-layer link and role-group link pages as the
 * administrator, and checks the returned HTML and what SecurityExtApi reads back. The district
 * helper posts a create form and pulls the new id from the confirmation page, so later requests
 * can refer to that record. Each test signs in with its own Browser and builds its own records.
 * The tests also use existing ids: district 1, permission 3, layers 1 and 2, and groups 2 and 3.
 */
package com.dortavel.security.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavel.Browser;
import com.dortavel.security.entity.GisDistrict;
import com.dortavel.security.entity.LayerDistrict;
import com.dortavel.security.ext.SecurityExtApi;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** GIS districts and layer-district roles with their layers and groups, from their pages; the districts SecurityExtApi gives from them. */
public class SecGisTest
{
    /**
     * Each request picks its operation with a method parameter, sent either in the query string or
     * as a posted field.
     */
    private static final String DISTRICT = "/security/gis/secGisDistrictAction.do";
    private static final String ROLE = "/security/gis/secGislayerDistRoleAction.do";
    private static final String LAYER = "/security/gis/secGislayerRoleRelAction.do";
    private static final String GROUP = "/security/gis/secGisroleGroupRelAction.do";

    /**
     * Returns capture group 1 of the first match, so the regex must contain a group. When nothing
     * matches, the assertion fails and its message holds the pattern and the whole page, so
     * callers never get null.
     */
    static String find(String regex, String page)
    {
        Matcher m = Pattern.compile(regex).matcher(page);
        assertTrue(regex + " in " + page, m.find());
        return m.group(1);
    }

    /**
     * Gives each test its own signed-in session.
     */
    static Browser admin() throws Exception
    {
        Browser b = new Browser();
        b.signIn("w-admin", "admin123");
        return b;
    }

    /**
     * Returns the new id as the digits that follow the id label on the confirmation page. An empty
     * parentId makes a top-level district, as the city below shows.
     */
    static String district(Browser b, String code, String name, String level, String parentId) throws Exception
    {
        String page = b.post(DISTRICT, "method", "create", "DISTRICT_CODE", code, "DISTRICT_NAME", name,
                "DISTRICT_LEVEL", level, "PARENT_ID", parentId);
        assertTrue(page, page.contains("区域已保存！"));
        return find("新区域ID：(\\d+)", page);
    }

    @Test
    public void districtsAreAddedListedChangedAndDeleted() throws Exception
    {
        Browser b = admin();
        assertTrue(b.get("/main.jsp").contains("href=\"/security/gis/secGisDistrictAction.do?method=main\""));
        // The add form must offer level value 1 with its district label.
        assertTrue(b.get(DISTRICT + "?method=add").contains("<option value=\"1\">区</option>"));
        String city = district(b, "T44", "测试市", "0", "");
        // The town's parent is the city, so its list row ends with the city's name.
        String town = district(b, "T4401", "测试区", "1", city);

        // The code query T44 matches both districts; the town's row shows level 1 as its label and
        // three empty cells before the parent name.
        String list = b.post(DISTRICT, "method", "list", "query_DISTRICT_CODE", "T44");
        assertTrue(list, list.contains("<td>T4401</td><td>测试区</td><td>区</td><td></td><td></td><td></td><td>测试市</td>"));
        assertTrue(b.get(DISTRICT + "?method=edit&DISTRICT_ID=" + town).contains("value=\"测试区\""));

        // The update renames the town and moves it to level 2, which the list then shows with the
        // level 2 label.
        assertTrue(b.post(DISTRICT, "method", "update", "DISTRICT_ID", town, "DISTRICT_CODE", "T4401",
                "DISTRICT_NAME", "测试街道", "DISTRICT_LEVEL", "2", "PARENT_ID", city).contains("区域已保存！"));
        list = b.post(DISTRICT, "method", "list", "query_DISTRICT_CODE", "T44");
        assertTrue(list, list.contains("<td>T4401</td><td>测试街道</td><td>街道</td>"));

        boolean listed = false;
        // getAllDistricts returns a raw list, so each entry is cast; listed is true only if some
        // entry has the town's id and its new name.
        for (Object d : SecurityExtApi.getAllDistricts())
            listed |= town.equals(((GisDistrict) d).getDistrictId()) && "测试街道".equals(((GisDistrict) d).getDistrictName());
        assertTrue(listed);

        // Deleting returns the list, which keeps the city's code but loses the town's.
        list = b.get(DISTRICT + "?method=delete&DISTRICT_ID=" + town);
        assertTrue(list.contains("<td>T44</td>"));
        assertFalse(list.contains("T4401"));
    }

    @Test
    public void aRoleOfLayersAndGroupsGivesTheGroupsUsersItsDistrict() throws Exception
    {
        Browser b = admin();
        String district = district(b, "T4403", "测试罗湖", "1", "1");
        // The confirmation echoes the role name, the district's code and the permission's name,
        // and holds the new GDR_ID in a link.
        String saved = b.post(ROLE, "method", "create", "ROLE_NAME", "测试图层角色", "DISTRICT_ID", district,
                "PERM_ID", "3", "REMARK", "测试");
        assertTrue(saved, saved.contains("角色：测试图层角色，区域编码：T4403，依赖的功能权限：系统管理员"));
        String gdr = find("GDR_ID=(\\d+)", saved);
        assertTrue(b.get(ROLE + "?method=list").contains("<td>测试图层角色</td><td>T4403</td><td>系统管理员</td><td>测试</td>"));

        assertTrue(b.get(LAYER + "?method=add&GDR_ID=" + gdr).contains("value=\"" + gdr + "\""));
        // Two layer links give two rows in the layer list.
        assertTrue(b.post(LAYER, "method", "create", "GDR_ID", gdr, "LAYER_ID", "1").contains("关联已保存！"));
        assertTrue(b.post(LAYER, "method", "create", "GDR_ID", gdr, "LAYER_ID", "2").contains("关联已保存！"));
        String layers = b.get(LAYER + "?method=list&GDR_ID=" + gdr);
        assertTrue(layers, layers.contains("<td>行政区</td><td>基础图层</td>") && layers.contains("<td>道路</td>"));
        // Linking group 3 is what gives that group's members this role's district.
        assertTrue(b.post(GROUP, "method", "create", "GDR_ID", gdr, "GROUP_ID", "3").contains("关联已保存！"));
        assertTrue(b.get(GROUP + "?method=list&GDR_ID=" + gdr).contains("<td>3</td><td>信息中心</td>"));

        // zhangsan (user 2) is a member of group 3: he gets the role's district for both layers
        List districts = SecurityExtApi.getLayerDistricts("2");
        // Each entry of this role adds "layer:layerCode:permCode;", so both layers can be checked
        // with contains; layer 2 has an empty layer code, which gives "ROAD_LINE::".
        String found = "";
        for (Object o : districts)
        {
            LayerDistrict d = (LayerDistrict) o;
            if ("T4403".equals(d.getRoleDistrictCode()))
                found += d.getLayer() + ":" + d.getLayerDistrictCode() + ":" + d.getPermCode() + ";";
        }
        assertTrue(found, found.contains("XZQ_POLYGON:4403:pform_sec_sysManager;"));
        assertTrue(found, found.contains("ROAD_LINE::pform_sec_sysManager;"));
        // User 1 must get no layer district that carries this role's code.
        for (Object o : SecurityExtApi.getLayerDistricts("1"))
            assertFalse("T4403".equals(((LayerDistrict) o).getRoleDistrictCode()));

        // The pattern ends with the closing quote, so after the delete a longer id that starts
        // with the same digits cannot match.
        String grr = find("GRR_ID=(\\d+)\"", layers);
        assertFalse(b.get(LAYER + "?method=delete&GDR_ID=" + gdr + "&GRR_ID=" + grr).contains("GRR_ID=" + grr + "\""));
    }

    @Test
    public void duplicateRoleNamesSortLinksAndUsersWithoutThePermission() throws Exception
    {
        Browser b = admin();
        String saved = b.post(ROLE, "method", "create", "ROLE_NAME", "重名角色", "DISTRICT_ID", "1", "PERM_ID", "3");
        String gdr = find("GDR_ID=(\\d+)", saved);
        // A second create with the same role name is refused.
        String again = b.post(ROLE, "method", "create", "ROLE_NAME", "重名角色", "DISTRICT_ID", "1", "PERM_ID", "3");
        assertTrue(again, again.contains("角色名：重名角色 已经存在，不能再被注册！"));

        b.post(GROUP, "method", "create", "GDR_ID", gdr, "GROUP_ID", "2");
        String groups = b.get(GROUP + "?method=list&GDR_ID=" + gdr);
        // The column-2 sort link must keep GDR_ID, so following it, relative to /security/gis/,
        // stays on this role's groups.
        String sort = find("href=\"(secGisroleGroupRelAction.do\\?method=list[^\"]*order=2[^\"]*)\"", groups);
        assertTrue(sort, sort.contains("GDR_ID=" + gdr));
        assertTrue(b.get("/security/gis/" + sort).contains("<td>办公室</td>"));

        String search = b.post(DISTRICT, "method", "list", "query_DISTRICT_NAME", "深圳");
        // The sort link keeps the search term as percent-encoded bytes, and following it still
        // finds the district.
        String byName = find("href=\"(secGisDistrictAction.do\\?method=list&query_DISTRICT_NAME=%C9%EE%DB%DA&order=2[^\"]*)\"", search);
        assertTrue(b.get("/security/gis/" + byName).contains("<td>4403</td><td>深圳市</td>"));

        // A user without the page's permission gets the no-permission message instead of the list.
        Browser zhangsan = new Browser();
        assertTrue(zhangsan.signIn("zhangsan", "zhang123").contains("（zhangsan）"));
        assertTrue(zhangsan.get(DISTRICT + "?method=list").contains("你无权进行此操作"));
    }
}

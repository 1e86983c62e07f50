/*
 * Exercises the application's outside interfaces once and prints each result through show as "==
 * label: value". main runs in order: permission checks on a user loaded by id, the organisation
 * services from SecurityServiceFactory, mobile self-registration, shortcut menus, the workflow
 * organisation plug-in created by class name, and ExportData between two reads of oracledb. The
 * registration step passes the new user id to the group call after it. map builds parameter maps
 * from name/value pairs, and names reduces entity lists to their display names.
 */
package com.dortavel.examples;

import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.platform.menu.shortcut.ShortcutDelegate;
import com.dortavel.security.data.ExportData;
import com.dortavel.security.entity.Bureau;
import com.dortavel.security.entity.Community;
import com.dortavel.security.entity.Department;
import com.dortavel.security.entity.Position;
import com.dortavel.security.entity.Role;
import com.dortavel.security.ext.IUserService;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.SecurityServiceFactory;
import com.dortavel.security.ext.UserInfo;
import com.dortavel.security.register.IUserRegisterService;
import com.dortavel.security.register.UserRegisterService;
import com.plan.commons.RowImpl;
import com.plan.util.json.JsonParserJsonlibImpl;
import com.sunyard.sunflow.ext.organizationagent.OrgInterface;
import com.sunyard.sunflow.ext.organizationagent.participant.ParticipantOrganization;
import com.sunyard.sunflow.ext.organizationagent.participant.ParticipantRole;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What other programs do with this application, against its database (the in-memory H2 database
 * that schema.sql seeds at the first connection): another application's permission checks, the
 * organisation services, self-registration, shortcut menus, the workflow engine's organisation
 * plug-in and the ExportData program. Run: mvn -q test-compile exec:java -Dexec.mainClass=com.dortavel.examples.ApiExample
 */
public final class ApiExample
{
    public static void main(String[] args) throws Exception
    {
        // A program without a servlet request checks a user's permissions by the user's id.
        IUserService users = SecurityServiceFactory.getUserService();
        UserInfo wangwu = SecurityExtApi.getUserInfoByUserID("131");
        // Puts the permission codes on the UserInfo before the checks below, which receive that
        // object instead of a servlet request.
        wangwu.setUserPermList(users.getPermCodesByUserID("131"));
        show("user 131", wangwu.getUserName() + " of " + wangwu.getOrganName() + ", permissions " + wangwu.getUserPermList());
        show("may manage departments", SecurityExtApi.checkPermission(wangwu, "pform_sec_depManager"));
        show("holds suit manageAll", SecurityExtApi.checkPermissionSuit("manageAll", wangwu));
        // Round trip: the user is encoded to base64 and decoded again, and only the name is
        // printed to show what came through.
        show("passed on as base64", SecurityExtApi.getUserInfoFromBase64(SecurityExtApi.getBase64UserInfo(wangwu)).getUserName());
        show("code pform_personInfo / no_such_code exists", SecurityExtApi.checkPermExist("pform_personInfo") + " / "
                + SecurityExtApi.checkPermExist("no_such_code"));
        show("category of group 134", SecurityExtApi.getGroupCategoryByGroupId("134"));

        // The organisation services, from their factory.
        show("users of posts 137, 138", names(SecurityServiceFactory.getPositionService().getUsersByPositionIDs(Arrays.asList("137", "138"))));
        // Whatever the user service returns for this id, null included, is printed as is, because
        // show concatenates it into a string.
        show("unknown user 999", users.getUserByUserID("999"));
        show("child departments of 132", names(SecurityServiceFactory.getDepartmentService().getDirectChildDeptsByDeptID("132")));
        show("roles 2, 131", names(SecurityServiceFactory.getRoleService().getRolesByIDList(Arrays.asList("2", "131"))));
        show("bureaus", names(SecurityServiceFactory.getBureauService().getBureaus()));
        show("users of bureau QJ", names(SecurityServiceFactory.getBureauService().getUsersByBureauCode("QJ")));
        show("communities", names(SecurityServiceFactory.getCommunityService().getAllCommunity()));

        // Self-registration from a mobile application.
        IUserRegisterService register = new UserRegisterService();
        Map registered = register.registerUser4Mobile(map("real_name", "钱九", "mobile1", "13700000001", "id_no", "11010519491231002X"));
        show("register 13700000001", registered);
        // The new id is read from the "row" entry of the result; if that entry is absent, get
        // returns null and the cast chain throws NullPointerException, so the later steps never
        // run.
        String newUserId = String.valueOf(((Map) registered.get("row")).get("USER_ID"));
        // Depends on the registration above, since it uses the id that call produced.
        show("put user " + newUserId + " in group 3", register.setUserGroupRel(map("user_id", newUserId, "group_id", "3", "user_bus_id", "1")));
        show("groups of business administrator 1", register.getGroupsByBusAdmin("1"));
        show("register 0123", register.registerUser4Mobile(map("real_name", "钱九", "mobile1", "0123", "id_no", "11010519491231002X")));

        // Shortcut menus of user 2.
        ShortcutDelegate shortcuts = new ShortcutDelegate();
        shortcuts.setJsonParser(new JsonParserJsonlibImpl());
        // Both shortcut calls take this same RowImpl: the user under "userInfo" and the menu ids
        // as one comma-separated string under "menuIds".
        RowImpl params = new RowImpl();
        params.put("userInfo", SecurityExtApi.getUserInfoByUserID("2"));
        params.put("menuIds", "5,3");
        show("save shortcuts 5,3", shortcuts.saveShortcut(params));
        show("shortcuts", shortcuts.getShortcutByUserId4Json(params));

        // The workflow engine loads the organisation plug-in named in its settings and asks it who works on a task.
        OrgInterface org = (OrgInterface) Class.forName("com.dortavel.sunflow.organization.impl.OrganizationImpl")
                .getDeclaredConstructor().newInstance();
        // Fully qualified because UserInfo is already imported from the security package; this is
        // the engine's own user type.
        com.sunyard.sunflow.ext.organizationagent.participant.UserInfo signedIn = org.login("2", "");
        show("engine user 2", signedIn.getName() + " " + signedIn.getMobile());
        show("engine top organisations", org.getTopLevelOrgs());
        show("engine participants of organisation 3", org.getSubParticipants(new ParticipantOrganization("3", "信息中心", "")));
        show("engine participants of role 131", org.getSubParticipants(new ParticipantRole("131", "信息员角色", "")));

        // ExportData copies the users' names, telephones and e-mail from sqlserverdb into oracledb.
        GeneralDAOImpl oracledb = new GeneralDAOImpl();
        // Needed because a new GeneralDAOImpl starts on the platform data source.
        oracledb.setJndiName("oracledb");
        show("oracledb before", oracledb.findRecords("select * from SEC_USERS order by USER_ID"));
        ExportData.main(new String[0]);
        show("oracledb after", oracledb.findRecords("select * from SEC_USERS order by USER_ID"));
    }

    /**
     * A null result prints as "null" through string concatenation.
     */
    private static void show(String what, Object result)
    {
        System.out.println("== " + what + ": " + result);
    }

    /**
     * Pairs consecutive arguments as name then value; a trailing name without a value is dropped,
     * so map("a", "1", "b") gives {a=1}.
     */
    private static Map map(String... namesAndValues)
    {
        Map map = new HashMap();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
            map.put(namesAndValues[i], namesAndValues[i + 1]);
        return map;
    }

    /** The names of users, departments, posts, roles, bureaus or communities */
    private static List names(List items)
    {
        // A null list gives an empty result, items of other types are added unchanged, and
        // UserInfo here is the security package's class.
        List names = new ArrayList();
        for (Object o : items == null ? new ArrayList() : items)
            names.add(o instanceof UserInfo ? ((UserInfo) o).getUserName()
                    : o instanceof Department ? ((Department) o).getDepartmentName()
                    : o instanceof Position ? ((Position) o).getPositionName()
                    : o instanceof Role ? ((Role) o).getRoleName()
                    : o instanceof Bureau ? ((Bureau) o).getBureauChName()
                    : o instanceof Community ? ((Community) o).getName() : o);
        return names;
    }
}

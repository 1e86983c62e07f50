/*
 * Queries each organisation service from SecurityServiceFactory and compares the ids it returns
 * with the organisation rows the tests expect. The helper ids turns a returned list of users,
 * departments, posts, roles, bureaus or communities into their ids. assertSame compares those ids
 * as a set after dropping the ids that other seeds or tests add. Where the full list is
 * open-ended, containsAll checks only the expected ids. Only createUserForAnotherApplication
 * changes data, and it deletes the user it adds.
 */
package com.dortavel.security.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortavel.Db;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.entity.Bureau;
import com.dortavel.security.entity.Community;
import com.dortavel.security.entity.Department;
import com.dortavel.security.entity.Position;
import com.dortavel.security.entity.Role;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The organisation services from SecurityServiceFactory, each answering from the seeded organisation (schema.sql, ids 131-141). */
public class OrganisationServicesTest
{
    /** The ids of users, departments, posts, roles, bureaus or communities, in the order given */
    private static List<String> ids(List items)
    {
        // Each element is matched by type in this order. Anything that is not one of the first
        // five types is cast to Community, so any other type throws ClassCastException. Bureaus
        // contribute their code, not their id.
        List<String> ids = new ArrayList<String>();
        for (Object o : items)
            ids.add(o instanceof UserInfo ? ((UserInfo) o).getUserID()
                    : o instanceof Department ? ((Department) o).getDepartmentID()
                    : o instanceof Position ? ((Position) o).getPositionID()
                    : o instanceof Role ? ((Role) o).getRoleID()
                    : o instanceof Bureau ? ((Bureau) o).getBureauCode() : ((Community) o).getCommunityId());
        return ids;
    }

    /**
     * Compares the rows this test's seed section (ids 1xx) and the core seeds (ids 1-9) give: other modules'
     * seeds (two-digit ids) and other tests in the same run (keys from 1000 on) add users, posts and relations
     */
    private static void assertSame(List<String> expected, List items)
    {
        // The TreeSet makes order and duplicates irrelevant. This method is not JUnit's
        // assertSame, which compares references.
        java.util.Set<String> seeded = new java.util.TreeSet<String>();
        for (String id : ids(items))
            if (!id.matches("\\d+") || id.matches("\\d|1\\d\\d"))
                seeded.add(id);
        assertEquals(new java.util.TreeSet<String>(expected), seeded);
    }

    @Test
    public void users() throws Exception
    {
        IUserService users = SecurityServiceFactory.getUserService();
        UserInfo zhangsan = users.getUserByUserID("2");
        assertEquals("张三", zhangsan.getUserName());
        assertEquals("13800000002", zhangsan.getMobileTel());
        // Unknown ids give null, not an exception.
        assertNull(users.getUserByUserID("999"));
        assertEquals("2", users.getUserByUserName("张三").getUserID());
        assertNull(users.getUserByUserName("无此人"));
        assertSame(Arrays.asList("131"), users.getUsersByWord("王五"));
        assertSame(Arrays.asList("132"), users.getUsersByFuzzyName("六"));
        // containsAll is used because other tests add users to the full list.
        assertTrue(ids(users.getUsers()).containsAll(Arrays.asList("1", "2", "131", "132", "133")));
        assertEquals("QJ", users.getBureauByUserID("133").getBureauCode());
        assertSame(Arrays.asList("3"), users.getDeptsByUserID("131"));
        assertSame(Arrays.asList("137"), users.getPostsByUserID("131"));
        // The blank id in the list is skipped. With false, only user 131 is found for role 131;
        // with true, user 2 is added.
        assertSame(Arrays.asList("131"), users.getUsersByRoleID(new ArrayList(Arrays.asList("131", "")), false));
        assertSame(Arrays.asList("2", "131"), users.getUsersByRoleID(new ArrayList(Arrays.asList("131")), true));
        // A list holding nothing but a blank id gives null, not an empty list.
        assertNull(users.getUsersByRoleID(new ArrayList(Arrays.asList("")), true));
        // Permission codes are compared in order.
        assertEquals(Arrays.asList("pform_sec_depManager", "pform_personInfo"), users.getPermCodesByUserID("131"));
        assertSame(Arrays.asList("2", "131"), users.getCurrentDeptUsersByUserID(Arrays.asList("2")));
        assertSame(Arrays.asList("132", "133"), users.getDirectParentDeptUsersByUserID(Arrays.asList("133")));
        assertSame(Arrays.asList("133"), users.getDirectChildDeptUsersByUserID(Arrays.asList("132")));
        // Common post ids 140 and 141 lead to users 1 and 2.
        assertSame(Arrays.asList("1", "2"), users.getUsersByCommonsPostIds(new ArrayList(Arrays.asList("140", "141"))));
        assertSame(Arrays.asList("2"), users.getUsersByDepartmentIds(Arrays.asList("3")));
        assertEquals("信息中心", users.getHrDeptByUserID("2").getDepartmentName());
        assertSame(Arrays.asList("1"), users.getHrDeptLeadersByUserID("1"));
        assertSame(Arrays.asList("132"), users.getHrBureauLeadersByUserID("2"));
        assertSame(Arrays.asList("2", "131"), users.getUsersOfRoleAndDept("131", "3"));
        assertSame(Arrays.asList("2", "131"), users.getUsersOfRoleAndBurau("131", "HQ"));
        // the extended service finds inner address-list users only (w-admin and sunqi are outer users)
        assertSame(Arrays.asList("2", "131", "132"), new UserServiceExt().getUsersByWord("0755-0000"));
    }

    @Test
    public void createUserForAnotherApplication() throws Exception
    {
        IUserService users = SecurityServiceFactory.getUserService();
        UserInfo user = new UserInfo();
        user.setUserAccount("oa-user");
        user.setUserName("办公用户");
        user.setOrganID("134");
        user.setOrderNum("9");
        // The second argument is stored as the TYPE of the user's group relation, and the third
        // resolves to application id 131. The organ id becomes the related GROUP_ID.
        users.createUser(user, "业务", "OA");
        GeneralDAOImpl dao = new GeneralDAOImpl();
        Row row = dao.findFirstRecord("select u.USER_ID, u.PASSWORD, u.APPLICATION_ID, r.TYPE, r.GROUP_ID from SEC_USERS u,"
                + " SEC_USER_GROUP_REL r where r.USER_ID = u.USER_ID and u.ACCOUNT = 'oa-user'");
        try
        {
            assertEquals("131", row.getString("APPLICATION_ID"));
            assertEquals("业务", row.getString("TYPE"));
            assertEquals("134", row.getString("GROUP_ID"));
            // The stored password is the MD5Impl encryption of the account.
            assertEquals(new com.dortavel.commons.util.crypt.MD5Impl().encrypt("oa-user"), row.getString("PASSWORD"));
        }
        finally
        {
            // The relation row is deleted before the user row, and both deletes are in finally, so
            // a failing assertion still cleans up.
            Db.update("delete from SEC_USER_GROUP_REL where USER_ID = ?", row.getString("USER_ID"));
            Db.update("delete from SEC_USERS where USER_ID = ?", row.getString("USER_ID"));
        }
        // Each pair of type and application must be refused with GeneralFailureException; the same
        // user object is reused.
        for (String[] wrong : new String[][] { { "人事", "PLATFORM" }, { "朋友", "OA" }, { "人事", "" } })
        {
            try
            {
                users.createUser(user, wrong[0], wrong[1]);
                fail("created a user with " + Arrays.toString(wrong));
            }
            catch (GeneralFailureException expected)
            {
            }
        }
    }

    @Test
    public void departments() throws Exception
    {
        IDepartmentService depts = SecurityServiceFactory.getDepartmentService();
        assertSame(Arrays.asList("133", "134"), depts.getInstitutionUnits());
        Department info = depts.getDepartmentByDeptID("3");
        assertEquals("信息中心", info.getDepartmentName());
        // Parent ids come back as a list and are compared in order.
        assertEquals(Arrays.asList("1"), info.getParentDeptIDs());
        // A blank id gives null.
        assertNull(depts.getDepartmentByDeptID(" "));
        assertNull(depts.getDepartmentByDeptID("137"));   // a post is no department
        assertSame(Arrays.asList("2"), depts.getDepartmentsByDeptName("办公室"));
        assertTrue(ids(depts.getDepartments()).containsAll(Arrays.asList("1", "2", "3", "131", "135", "136")));
        assertEquals("QJ", depts.getBureauByDeptID("136").getBureauCode());
        assertSame(Arrays.asList("2", "131"), depts.getUsersByDeptID("3"));
        // The users of both departments are merged into one result.
        assertSame(Arrays.asList("1", "2", "131"), depts.getCurrentDeptUsersByDeptIDs(Arrays.asList("2", "3")));
        assertSame(Arrays.asList("137", "138"), depts.getPositionsByDeptID("3"));
        // Department 1's full list also holds post 139, which the direct list for department 3
        // does not.
        assertSame(Arrays.asList("137", "138", "139"), depts.getAllPositionsByDeptID("1"));
        // This answer is a record, read by column name.
        assertEquals("132", depts.getAdminParentByDeptID("133").getString("GROUP_ID"));
        assertSame(Arrays.asList("132"), depts.getDirectParentDeptsByDeptID("133"));
        assertSame(Arrays.asList("133"), depts.getDirectChildDeptsByDeptID("132"));   // 134 is in ORG_EXCLUDE_ITEM
        assertSame(Arrays.asList("1", "132"), depts.getAllParentDeptsByDeptID("133"));
        assertEquals(Arrays.asList("pform_personInfo"), depts.getPermCodesByDeptID("138"));
        assertSame(Arrays.asList("1"), depts.getDeptLeadersByDeptID("2"));
        assertSame(Arrays.asList("131"), depts.getDeptLeadersByDeptID("3"));   // no leader: the post 部门领导
        assertSame(Arrays.asList("133"), depts.getBureauLeadersByDeptID("136"));
        assertSame(Arrays.asList("133"), depts.getInnerChildDeptByDeptID("132"));   // 134 is no inner group
        assertNull(depts.getInnerChildDeptByDeptID("133"));
        assertEquals("132", SecurityUtil.getInstance().getTopParentGroupIdByGroupId("133"));   // the group below the root
        assertNull(SecurityUtil.getInstance().getTopParentGroupIdByGroupId("999"));   // no such group
    }

    @Test
    public void positionsAndRoles() throws Exception
    {
        IPositionService posts = SecurityServiceFactory.getPositionService();
        Position post = posts.getPositionByPositionID("138");
        assertEquals("信息员岗", post.getPositionName());
        // Post 138 links to common post 140.
        assertEquals("140", post.getCommonPostID());
        assertNull(posts.getPositionByPositionID("3"));   // a department is no post
        assertSame(Arrays.asList("139"), posts.getPositionsByPositionName("文秘岗"));
        assertEquals("3", posts.getDepartmentByPositionID("138").getDepartmentID());
        assertSame(Arrays.asList("131"), posts.getUsersByPositionID("137"));
        assertSame(Arrays.asList("2", "131"), posts.getUsersByPositionIDs(new ArrayList(Arrays.asList("137", "138"))));
        // A list of only blank ids gives null.
        assertNull(posts.getUsersByPositionIDs(new ArrayList(Arrays.asList("", ""))));
        assertSame(Arrays.asList("140", "141"), posts.getCommonPositions());
        assertSame(Arrays.asList("2"), posts.getUsersInfoByCommonsPositionID("140"));

        IRoleService roles = SecurityServiceFactory.getRoleService();
        assertTrue(ids(roles.getAllRoles()).containsAll(Arrays.asList("1", "2", "3", "4", "131")));
        Role role = roles.getRoleByID("131");
        assertEquals("信息员角色", role.getRoleName());
        // The department scope keeps its order, with 3 before 2.
        assertEquals(Arrays.asList("3", "2"), new ArrayList(role.getDepartmentScope()));
        assertNull(roles.getRoleByID("999"));
        // The blank id is skipped.
        assertSame(Arrays.asList("2", "131"), roles.getRolesByIDList(new ArrayList(Arrays.asList("2", "131", ""))));
        assertTrue(ids(roles.getRolesByType("A")).containsAll(Arrays.asList("2", "3", "4", "131")));
        // An unknown type gives null.
        assertNull(roles.getRolesByType("X"));
    }

    @Test
    public void bureausAndCommunities() throws Exception
    {
        IBureauService bureaus = SecurityServiceFactory.getBureauService();
        assertSame(Arrays.asList("HQ", "QJ"), bureaus.getBureaus());
        Bureau qj = bureaus.getBureauByBureauCode("QJ");
        assertEquals("区局", qj.getBureauChName());
        assertTrue(qj.isValid());
        assertEquals("135", qj.getBureauID());   // the bureau's organisation group
        assertEquals("QJ", bureaus.getBureauByBureauID("135").getBureauCode());
        assertEquals("HQ", bureaus.getBureauByBureauName("qt").getBureauCode());
        assertEquals("QJ", bureaus.getBureauByBureauChName("区局").getBureauCode());
        assertEquals("HQ", bureaus.getBureauByBureauChName("无此局").getBureauCode());   // unknown: the head office
        assertNull(bureaus.getBureauByBureauCode("XX"));
        assertSame(Arrays.asList("135", "136"), bureaus.getDeptsByBureauCode("QJ"));
        assertSame(Arrays.asList("132", "133"), bureaus.getUsersByBureauCode("QJ"));
        assertSame(Arrays.asList("137", "138", "139"), bureaus.getPostsByBureauCode("HQ"));
        assertSame(Arrays.asList("133"), bureaus.getHrBureauLeadersByBureauCode("QJ"));
        // Bureau id 1 and the HQ bureau object both lead to leader 132.
        assertSame(Arrays.asList("132"), bureaus.getHrBureauLeadersByBureauID("1"));
        assertSame(Arrays.asList("132"), bureaus.getHrBureauLeaders(bureaus.getBureauByBureauCode("HQ")));
        assertNull(bureaus.getHrBureauLeadersByBureauID("999"));
        // An unknown code gives null, not an empty list.
        assertNull(bureaus.getUsersByBureauCode("XX"));

        ICommunityService communities = SecurityServiceFactory.getCommunityService();
        assertSame(Arrays.asList("131", "132"), communities.getAllCommunity());
        // community 131: the members of 办公室 by its definition, and zhangsan added by hand
        assertSame(Arrays.asList("1", "2"), communities.getUserInfoListByCommunityId("131"));
        // Community 132 holds users 131 and 132.
        assertSame(Arrays.asList("131", "132"), communities.getUserInfoListByCommunityId("132"));
        assertEquals("132", communities.getCommunityByName("兴趣小组").getCommunityId());
        assertEquals("党员群组", communities.getCommunityById("131").getName());
        assertNull(communities.getCommunityByName("无此群组"));
        assertNull(communities.getCommunityById("999"));
        // A blank id gives null.
        assertNull(communities.getUserInfoListByCommunityId(" "));
    }
}

/*
 * Loads OrganizationImpl by class name, as the workflow engine does, and asks it through
 * OrgInterface about the seeded users, organisations and roles. Participants are compared by their
 * toString text, so the expected strings fix id, name and description, and for people also email
 * and mobile. Unknown ids give empty collections, while a person passed to getSubParticipants
 * gives null.
 */
package com.dortavel.sunflow.organization.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sunyard.sunflow.ext.organizationagent.OrgInterface;
import com.sunyard.sunflow.ext.organizationagent.participant.ParticipantHuman;
import com.sunyard.sunflow.ext.organizationagent.participant.ParticipantOrganization;
import com.sunyard.sunflow.ext.organizationagent.participant.ParticipantRole;
import com.sunyard.sunflow.ext.organizationagent.participant.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/** The workflow engine's organisation plug-in, loaded and asked as the engine does, on the seeded organisation. */
public class OrganizationImplTest
{
    /**
     * Turns participants into their toString texts in iteration order, so list comparisons also
     * check the order the plug-in returns.
     */
    private static List<String> described(Collection participants)
    {
        List<String> texts = new ArrayList<String>();
        for (Object p : participants)
            texts.add(p.toString());
        return texts;
    }

    @Test
    public void engineFindsUsersOrganisationsAndRoles() throws Exception
    {
        // Reflection through the no-argument constructor is how the class is reached here, so it
        // must keep such a constructor.
        OrgInterface org = (OrgInterface) Class.forName("com.dortavel.sunflow.organization.impl.OrganizationImpl")
                .getDeclaredConstructor().newInstance();
        // login takes user id 2 and a password, and the UserInfo it returns carries name, mobile
        // and email.
        UserInfo zhangsan = org.login("2", "secret");
        assertEquals("张三", zhangsan.getName());
        assertEquals("13800000002", zhangsan.getMobile());
        assertEquals("zhangsan@example.com", zhangsan.getEmail());
        assertEquals("[ParticipantOrganization[1, 市局, 根组织]]", described(org.getTopLevelOrgs()).toString());
        // The sub-organisations of 1 must come back in exactly this order.
        assertEquals(Arrays.asList("ParticipantOrganization[2, 办公室, ]", "ParticipantOrganization[3, 信息中心, ]",
                "ParticipantOrganization[131, 委员会领导, ]", "ParticipantOrganization[132, 局直属各单位, ]",
                "ParticipantOrganization[135, 区局, ]"), described(org.getAllSubOrgs("1")));
        // containsAll on a sorted copy lets further users under 1 exist without failing the test.
        assertTrue(new TreeSet<String>(org.getUsersByOrg("1")).containsAll(Arrays.asList("1", "2", "14", "131", "132", "133")));
        assertEquals(Arrays.asList("2", "131"), new ArrayList<String>(org.getUsersByRole("131")));
        // Role ids from getRolesByOrg are prefixed with the organisation id, so role 4 appears as
        // 138:4 here and as 3:4 under organisation 3.
        assertEquals(Arrays.asList("ParticipantRole[138:4, 普通用户, 所有用户经根组织获得]",
                "ParticipantRole[138:131, 信息员角色, 信息员岗与王五持有]"), described(org.getRolesByOrg("138")));

        // the people, posts and roles under 信息中心, and the people holding role 131
        assertTrue(described(org.getSubParticipants(new ParticipantOrganization("3", "信息中心", ""))).containsAll(
                Arrays.asList("ParticipantHuman[2, 张三, 域用户]<zhangsan@example.com, 13800000002>",
                "ParticipantHuman[131, 王五, 信息中心部门管理员]<wangwu@example.com, 13800000131>",
                "ParticipantOrganization[137, 部门领导, ]", "ParticipantOrganization[138, 信息员岗, ]",
                "ParticipantRole[3:4, 普通用户, 所有用户经根组织获得]")));
        // For a role the sub-participants are only the people holding it, in this order.
        assertEquals(Arrays.asList("ParticipantHuman[2, 张三, 域用户]<zhangsan@example.com, 13800000002>",
                "ParticipantHuman[131, 王五, 信息中心部门管理员]<wangwu@example.com, 13800000131>"),
                described(org.getSubParticipants(new ParticipantRole("131", "信息员角色", ""))));
        assertNull(org.getSubParticipants(new ParticipantHuman("2", "张三", "", "", "")));   // a person has none
        assertTrue(org.getUsersByOrg("999").isEmpty());
        assertTrue(org.getAllSubOrgs("999").isEmpty());
    }
}

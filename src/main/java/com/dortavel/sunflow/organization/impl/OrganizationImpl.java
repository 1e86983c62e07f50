/*
 * Adapts user, role and group records from a security layer to the workflow engine's organization
 * interface, turning them into UserInfo and participant objects. Most lookups first ask
 * SecurityUtil for a collection of IDs, then load each ID as a Row through a user, role or group
 * delegate and copy named columns into a participant. getSubParticipants ties the lookups
 * together: it branches on the participant's type, combining the organization queries or resolving
 * a role's users. Role participants carry composite "org:role" IDs, and getSubParticipants strips
 * the prefix. No state is kept between calls, since each method builds its own delegates.
 */
package com.dortavel.sunflow.organization.impl;

import com.sunyard.sunflow.ext.organizationagent.OrgInterface;
import com.sunyard.sunflow.ext.organizationagent.participant.ParticipantHuman;
import com.sunyard.sunflow.ext.organizationagent.participant.ParticipantOrganization;
import com.sunyard.sunflow.ext.organizationagent.participant.ParticipantRole;
import com.sunyard.sunflow.ext.organizationagent.participant.SunflowParticipant;
import com.sunyard.sunflow.ext.organizationagent.participant.UserInfo;
import com.dortavel.commons.database.Row;
import com.dortavel.security.delegate.GroupDelegate;
import com.dortavel.security.delegate.RoleDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.delegate.UserDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class OrganizationImpl implements OrgInterface {
    public OrganizationImpl() {
    }


    public boolean verifyUser(String userID, String pwd) throws Exception {
        return true;
    }

    public boolean logout(String userID) throws Exception {
        return true;
    }

    public UserInfo login(String userID, String pwd) throws Exception {
        return this.getHumanDetailInfo(userID, pwd);
    }

    public boolean changePassword(String userID, String oldPwd, String newPwd1,
                                  String newPwd2) throws Exception {
        return true;
    }

    /**
     * Reads USER_NAME, REMARK, EMAIL and MOBILE1 from the user row and adds the user's role IDs
     * and direct group IDs as arrays. The pwd argument goes into UserInfo unchanged, so
     * getHumanBasicInfo's callers get an empty string there. A user with no roles or groups gets
     * null arrays, not empty ones, because getStringArray returns null for an empty vector.
     */
    public UserInfo getHumanDetailInfo(String user,String pwd) throws Exception {

        UserDelegate delegate = new UserDelegate();
        Row userRow = (Row) delegate.findRecordByID(user);

        String userName = userRow.getString("USER_NAME");
        String desc = userRow.getString("REMARK");

        String email = userRow.getString("EMAIL");
        UserInfo userinf = null;
        userinf = new UserInfo(user,pwd,userName,desc,email,userRow.getString("MOBILE1"),getStringArray(getRolesByUser(user)),getStringArray(getOrgsByUser(user)),0L);
        
        return userinf;
    }

    public UserInfo getHumanBasicInfo(String userID) throws Exception {
        return this.getHumanDetailInfo(userID,"");
    }


    /**
     * Returns bare ID strings from getAllUserIDsByGroupID, whereas getSubUsersByOrg uses the
     * direct-user call and returns ParticipantHuman objects.
     */
    public Vector getUsersByOrg(String orgID) throws Exception {
        Vector v = new Vector();
        v.addAll(SecurityUtil.getInstance().getAllUserIDsByGroupID(orgID));
        return v;
    }

    /**
     * Each user ID costs one delegate lookup, so the number of row reads grows with the group's
     * direct membership.
     */
    public Vector getSubUsersByOrg(String orgID) throws Exception {
        Vector result = new Vector();
        Collection humans = SecurityUtil.getInstance().getDirectUserIDsByGroupID(orgID);

        ParticipantHuman phuman = null;
        UserDelegate delegate = new UserDelegate();
        Row userRow = null;
        Iterator itr = humans.iterator();
        while (itr.hasNext()) {
            String userID = (String) itr.next();
            userRow = (Row) delegate.findRecordByID(userID);
            phuman = new ParticipantHuman(userID,
                                          userRow.getString("USER_NAME"),
                                          userRow.getString("REMARK"),
                                          userRow.getString("EMAIL"),
                                          userRow.getString("MOBILE1"));
            result.add(phuman);
        }
        return result;
    }

    /**
     * The role is wrapped in a one-element collection because getRolesByGroups takes a collection.
     */
    public Vector getRolesByOrg(String orgID) throws Exception {
        Vector result = new Vector();
        Collection c = new ArrayList();
        c.add(orgID);
        Collection subRoles = SecurityUtil.getInstance().getRolesByGroups(c);

        RoleDelegate delegate = new RoleDelegate();
        Row roleRow = null;
        ParticipantRole pr=null;
        Iterator itr = subRoles.iterator();
        while (itr.hasNext()) {
            String roleID = (String) itr.next();
            roleRow = (Row) delegate.findRecordByID(roleID);
            // The participant ID joins group and role, so group "10" with role "68" gives "10:68".
            // getSubParticipants relies on this colon to recover the role ID.
            pr = new ParticipantRole(orgID+
                                     ":"+roleID, roleRow.getString("ROLE_NAME"),
                                     roleRow.getString("REMARK"));
            result.add(pr);
        }
        return result;
    }

    /**
     * Returns only the direct child groups of orgID, each loaded as a ParticipantOrganization.
     * Both branches return result, so a group with no children yields an empty Vector.
     */
    public Vector getAllSubOrgs(String orgID) throws Exception {
        Collection c = new ArrayList();
        c.add(orgID);

        Vector v = new Vector();
        v.addAll(SecurityUtil.getInstance().getDirectChildGroupsByGroups(c));
        Vector result = new Vector();
        if (v!=null && v.size()!=0) {
            GroupDelegate delegate = new GroupDelegate();
            Row groupRow = null;
            Iterator itr = v.iterator();
            while (itr.hasNext()) {
                String subOrganID = (String) itr.next();
                groupRow = (Row) delegate.findRecordByID(subOrganID);
                ParticipantOrganization po = new ParticipantOrganization(
                        subOrganID, groupRow.getString("GROUP_NAME"),
                        groupRow.getString("REMARK"));
                result.add(po);
            }
            return result;
        }else
            return result;
    }

    public Vector getUsersByRole(String roleID) throws Exception {
        Vector v = new Vector();
        v.addAll(SecurityUtil.getInstance().getUsersByRole(roleID));
        return v;
    }


    public Vector getUsersByFlag(String user, String pwd, int flag) throws Exception{
        return null;
    }

    public Vector queryUserByPriority(Vector users, int retNo) throws Exception {
        return null;
    }

    public ParticipantOrganization getTopLevelOrg() throws Exception {
        return null;
    }

    /**
     * Returns a one-element collection holding just the group whose fixed ID is "1", loaded from
     * the group table.
     */
    public Collection getTopLevelOrgs() throws Exception {
        Collection result = new Vector();
        GroupDelegate delegate = new GroupDelegate();
        Row groupRow = null;
        String organID="1";
        groupRow = (Row) delegate.findRecordByID(organID);
        ParticipantOrganization po = new ParticipantOrganization(
                organID, groupRow.getString("GROUP_NAME"),
                groupRow.getString("REMARK"));
        result.add(po);
        return result;
    }

    public Collection getRoles() throws Exception {
        Collection result=new Vector();
        return result;
     }

    private Vector getOrgsByUser(String userID) throws Exception {
        Vector v = new Vector();
        v.addAll(SecurityUtil.getInstance().getDirectGroupIDsByUserID(userID));
        return v;
    }

    private Vector getRolesByUser(String userID) throws Exception {
        Vector v = new Vector();
        v.addAll(SecurityUtil.getInstance().getAllRolesByUserID(userID));
        return v;
    }

    /**
     * Casts each element to String in order, so ["a","b"] becomes {"a","b"}; a null or empty
     * vector returns null rather than a zero-length array.
     */
    private String[] getStringArray(Vector vec) {
        if (vec != null && vec.size()!=0) {
            int i = vec.size();
            String[] temp = new String[i];
            for (int j = 0; j < i; j++) {
                temp[j] = (String) vec.get(j);
            }
            return temp;
        } else
            return null;
    }

    public int getUserOnlineStatus(String userID) throws Exception {
        return 0;
    }

    public Vector querySomeUsers(Vector participantIDs, int standard, int retNo)
            throws Exception {
        return null;
    }

    /**
     * Resolves a participant one level down; the result depends on the participant type.
     */
    public Collection getSubParticipants(SunflowParticipant sunflowParticipant) throws Exception {
        Vector result=new Vector();
        if (sunflowParticipant instanceof ParticipantRole) {
            String roleID = sunflowParticipant.getId();
            // The text after the last colon is taken as the role ID, so "10:68" becomes "68". An
            // ID with no colon gives lastIndexOf -1 and substring(0), which keeps the whole ID.
            Vector v = getUsersByRole(roleID.substring(roleID.lastIndexOf(':') + 1));
            Iterator itr=v.iterator();
            while(itr.hasNext()){
              // getHumanBasicInfo also fetches the user's roles and groups, though only the basic
              // fields are copied into the ParticipantHuman.
              UserInfo human=this.getHumanBasicInfo((String)itr.next());
              result.add(new ParticipantHuman(human.getID(),human.getName(),human.getDes(),human.getEmail(),human.getMobile()));
            }
        }
        else if (sunflowParticipant instanceof ParticipantOrganization) {
            // Adds direct users, then child groups, then roles, so callers see the three kinds in
            // that order within one collection.
            result.addAll(this.getSubUsersByOrg(sunflowParticipant.getId()));
            result.addAll(this.getAllSubOrgs(sunflowParticipant.getId()));
            result.addAll(this.getRolesByOrg(sunflowParticipant.getId()));
        }
        else if (sunflowParticipant instanceof ParticipantHuman) {
           // A human has no sub-participants and returns null. Any other participant type falls
           // through and returns the empty Vector.
           result=null;
         }
        return result;
    }

    public static void main(String [] args)throws Exception{
        // No setup is needed before calling methods, because each method creates the delegates it
        // uses.
        OrganizationImpl oi=new OrganizationImpl();

        System.out.println("=="+oi.getUsersByRole("68"));
    }
}

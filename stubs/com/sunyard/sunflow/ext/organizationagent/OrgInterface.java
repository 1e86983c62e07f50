// Stand-in for the Sunflow workflow engine's API (com.sunyard.sunflow): what the engine asks of the
// application's organisation model (OrganizationImpl implements it).
package com.sunyard.sunflow.ext.organizationagent;

import com.sunyard.sunflow.ext.organizationagent.participant.ParticipantOrganization;
import com.sunyard.sunflow.ext.organizationagent.participant.SunflowParticipant;
import com.sunyard.sunflow.ext.organizationagent.participant.UserInfo;

import java.util.Collection;
import java.util.Vector;

public interface OrgInterface
{
    boolean verifyUser(String userID, String pwd) throws Exception;

    boolean logout(String userID) throws Exception;

    UserInfo login(String userID, String pwd) throws Exception;

    boolean changePassword(String userID, String oldPwd, String newPwd1, String newPwd2) throws Exception;

    UserInfo getHumanDetailInfo(String userID, String pwd) throws Exception;

    UserInfo getHumanBasicInfo(String userID) throws Exception;

    /** ids of the organisation's users, its sub-organisations' included */
    Vector getUsersByOrg(String orgID) throws Exception;

    /** ParticipantHuman of the organisation's own users */
    Vector getSubUsersByOrg(String orgID) throws Exception;

    /** ParticipantRole of the organisation's roles */
    Vector getRolesByOrg(String orgID) throws Exception;

    /** ParticipantOrganization of the organisation's direct sub-organisations */
    Vector getAllSubOrgs(String orgID) throws Exception;

    /** ids of the role's users */
    Vector getUsersByRole(String roleID) throws Exception;

    Vector getUsersByFlag(String userID, String pwd, int flag) throws Exception;

    Vector queryUserByPriority(Vector users, int retNo) throws Exception;

    ParticipantOrganization getTopLevelOrg() throws Exception;

    Collection getTopLevelOrgs() throws Exception;

    Collection getRoles() throws Exception;

    int getUserOnlineStatus(String userID) throws Exception;

    Vector querySomeUsers(Vector participantIDs, int standard, int retNo) throws Exception;

    /** the participants under a role (people) or an organisation (people, sub-organisations, roles) */
    Collection getSubParticipants(SunflowParticipant participant) throws Exception;
}

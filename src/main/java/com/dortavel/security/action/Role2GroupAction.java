/*
 * Assigns roles to department posts through GroupRoleDelegate. It has the same shape as the
 * common-post variant but sends no postType tag. The add page is prepared from the role's
 * CREATE_GROUP_ID and the inherited department-tree selection setup. Save and delete stamp the
 * session user as creator and operator before delegating. Listing repeats the system-manager check
 * and, for other users, marks the query with isAccred and the session staffID.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.GroupRoleDelegate;
import com.dortavel.security.delegate.RoleDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionMapping;

/**
 * <p><p>
 * 为部门岗位添加角色所做的权限检查，
 * 当用户都有SecurityConstants.PERM_SYS_MANAGER页面的操作权限时，
 * 他可以为所有部门岗位添加任何角色；
 * 当用户只有SecurityConstants.PERM_DEP_MANAGER页面的操作权限
 * 而没有SecurityConstants.PERM_SYS_MANAGER页面的操作权限时，
 * 他只能为所在岗位拥有的角色中具有（根）岗位为所在岗位的角色的岗位添加角色。
 * @see SecurityAction
 */
public class Role2GroupAction extends SecurityAction {

    @Override
    public void executeAdd(ActionMapping mapping, DataRecord rec,
                              HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String roleID = rec.getString("ROLE_ID");
        RoleDelegate roleDelegate = new RoleDelegate();
        // The role must exist, because roleInfo is dereferenced directly to read its creating
        // group.
        Row roleInfo = (Row) roleDelegate.findRecordByID(roleID);
        String createGroupID = roleInfo.getString("CREATE_GROUP_ID");

        // The tree root is restricted only when the role records a creating group: null or ""
        // leaves rootGroupIDs unset, while a value such as 12 sets rootGroupIDs to 12.
        if (createGroupID != null && !"".equals(createGroupID)) {
            request.setAttribute("rootGroupIDs", createGroupID);
        }

        // Runs after the optional rootGroupIDs attribute is set, and rec is then exposed so the
        // form keeps ROLE_ID and the other submitted fields.
        setDepTreeSelectionParameters(request);
        request.setAttribute("rec", rec);
    }

    @Override
    public void executeDelete(ActionMapping mapping, DataRecord rec,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        GroupRoleDelegate delegate = new GroupRoleDelegate();
        UserInfo user = (UserInfo) request.getSession().getAttribute(
                "userInfo");
        // The session user fills CREATOR_NAME and both operator fields, so a logged-in "userInfo"
        // is a precondition for deleting.
        rec.setString("CREATOR_NAME", user.getUserName());
        rec.setString("OPERATE_USER_ID", user.getUserID());
        rec.setString("OPERATE_USER_NAME", user.getUserName());
        delegate.delete(rec);
    }

    @Override
    public void executeList(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        boolean ret1 = SecurityExtApi.checkPermission(request,
                SecurityConstants.PERM_SYS_MANAGER);

        // Users without the system-manager permission send isAccred "true" and their session
        // staffID, leaving the delegate to apply the accredited listing.
        if (!ret1) {
            rec.setString("isAccred", "true");
            HttpSession session = request.getSession();
            rec.setString("staffID", (String)session
                    .getAttribute("staffID"));
        }

        GroupRoleDelegate delegate = new GroupRoleDelegate();
        request.setAttribute("listInfo", delegate.getGroupListByRoleID(rec)
                .getHtmlList());
    }

    @Override
    public void executeSave(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        UserInfo user = (UserInfo) request.getSession().getAttribute(
                "userInfo");
        // The same three operator fields as delete are set before createRole2Group, with no
        // postType, unlike the common-post action.
        rec.setString("CREATOR_NAME", user.getUserName());
        rec.setString("OPERATE_USER_ID", user.getUserID());
        rec.setString("OPERATE_USER_NAME", user.getUserName());
        GroupRoleDelegate delegate = new GroupRoleDelegate();
        delegate.createRole2Group(rec);
    }

    @Override
    protected void checkPermission(HttpServletRequest request) throws Exception {
        boolean ret1 = SecurityExtApi.checkPermission(request,
                SecurityConstants.PERM_SYS_MANAGER);
        boolean ret2 = SecurityExtApi.checkPermission(request,
                SecurityConstants.PERM_DEP_MANAGER);

        // Either permission is enough; only a user holding neither gets the
        // GeneralFailureException.
        if(!ret1 && !ret2){
            throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
        }
    }
}

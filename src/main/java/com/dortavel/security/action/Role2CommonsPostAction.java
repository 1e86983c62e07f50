/*
 * Assigns roles to common posts through GroupRoleDelegate. Every save and delete is tagged with
 * postType "commonsPost" and stamped with the session user's id and name as operator and creator.
 * Listing checks the system-manager permission again: users without it get the query marked with
 * isAccred and their session staffID. checkPermission admits users holding either the
 * system-manager or the department-manager permission, so department managers reach listing
 * through the marked query.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.GroupRoleDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionMapping;

public class Role2CommonsPostAction extends SecurityAction {

    @Override
    public void executeAdd(ActionMapping mapping, DataRecord rec,
                              HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        String roleID = rec.getString("ROLE_ID");
        // Only ROLE_ID is forwarded to the add page; nothing is looked up.
        request.setAttribute("ROLE_ID", roleID);
    }

    @Override
    public void executeDelete(ActionMapping mapping, DataRecord rec,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        GroupRoleDelegate delegate = new GroupRoleDelegate();
        UserInfo user = (UserInfo) request.getSession().getAttribute(
                "userInfo");
        rec.setString("OPERATE_USER_ID", user.getUserID());
        rec.setString("OPERATE_USER_NAME", user.getUserName());
        rec.setString("CREATOR_NAME", user.getUserName());
        // The "commonsPost" tag separates these links from the department-post assignments in
        // Role2GroupAction, which calls the same delegate methods without it.
        rec.setString("postType", "commonsPost");
        delegate.delete(rec);
    }

    @Override
    public void executeList(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Evaluated on each request: system managers list unflagged, while others send isAccred
        // "true" plus the session staffID, which is null if that attribute is absent.
        boolean ret1 = SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER);
        if (!ret1) {
            rec.setString("isAccred", "true");
            HttpSession session = request.getSession();
            rec.setString("staffID", (String)session
                    .getAttribute("staffID"));
        }
            GroupRoleDelegate delegate = new GroupRoleDelegate();
        request.setAttribute("listInfo", delegate.getCommonsPostListByRoleID(
                rec).getHtmlList());
    }

    @Override
    public void executeSave(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        UserInfo user = (UserInfo) request.getSession().getAttribute(
                "userInfo");
        rec.setString("OPERATE_USER_ID", user.getUserID());
        rec.setString("OPERATE_USER_NAME", user.getUserName());
        rec.setString("CREATOR_NAME", user.getUserName());
        // The save path uses the same tag as delete, so both create and remove go through the
        // common-post branch of createRole2Group and delete.
        rec.setString("postType", "commonsPost");
        GroupRoleDelegate delegate = new GroupRoleDelegate();
        delegate.createRole2Group(rec);
    }

    @Override
    protected void checkPermission(HttpServletRequest request) throws Exception {
        boolean ret1 = SecurityExtApi.checkPermission(request,
                SecurityConstants.PERM_SYS_MANAGER);
        boolean ret2 = SecurityExtApi.checkPermission(request,
                SecurityConstants.PERM_DEP_MANAGER);

        // Rejects only when both checks fail; for example, system manager false and department
        // manager true passes.
        if(!ret1 && !ret2){
            throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
        }
    }
}

/*
 * Handles post (岗位) maintenance requests. Each execute override builds a GroupDelegate, reads keys
 * such as GROUP_ID or PARENT_ID from the submitted DataRecord, and publishes results as request
 * attributes for the view. Save, update and delete need a UserInfo stored in the session under
 * "userInfo", whose id and name are recorded with the change. Save and update also set the reload
 * and success-save flags. checkPermission rejects any request that lacks the system-manager
 * permission.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.JSToolUtil;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.AccreditedLogDelegate;
import com.dortavel.security.delegate.GroupDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class PostAction extends SecurityAction implements Serializable {
    /**
     * 获取岗位树的操作
     *
     * @param mapping
     * @param rec
     * @param request
     * @param response
     * @throws Exception
     */
    @Override
    public void executeTree(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // The tree comes straight from the delegate for the given record and is exposed as
        // "xtree"; nothing is kept between requests.
        GroupDelegate delegate = new GroupDelegate();
        request.setAttribute("xtree", delegate
                .getPostTree(rec));
    }

    @Override
    public void executeAdd(ActionMapping mapping, DataRecord rec,
                              HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Only echoes the parent id so the add form can submit the new post under it; no lookup
        // happens here.
        request.setAttribute("PARENT_ID", rec.getString("PARENT_ID"));
    }

    @Override
    public void executeSave(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        GroupDelegate delegate = new GroupDelegate();
        AccreditedLogDelegate operLog = new AccreditedLogDelegate();
        // A logged-in session user is a precondition, since its id and name are dereferenced below
        // for the operation log.
        UserInfo user = (UserInfo) request.getSession().getAttribute(
                "userInfo");
        // The new GROUP_ID and GROUP_NAME are read from the record savePost returns, not from rec,
        // and the next call logs them with type code G4.
        DataRecord dr = delegate.savePost(rec);
        operLog.addOperationLog(user.getUserID(), user.getUserName(),
                "G4", dr.getString("GROUP_ID"),
                dr.getString("GROUP_NAME"), null, null, null);
        // GROUP_ID lets the page reselect the saved post, while IS_RELOAD and SUCCESS_SAVE are
        // string "true" flags for the view.
        request.setAttribute("GROUP_ID", dr.getString("GROUP_ID"));
        request.setAttribute(JSToolUtil.IS_RELOAD, "true");
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
    }

    @Override
    public void executeEditMain(ActionMapping mapping, DataRecord rec,
                                   HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        GroupDelegate delegate = new GroupDelegate();
        request.setAttribute("postInfo",
                delegate.findRecordByID(rec.getString("GROUP_ID")));
    }

    @Override
    public void executeEdit(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        GroupDelegate delegate = new GroupDelegate();
        String groupId = rec.getString("GROUP_ID");
        Row row = (Row) delegate.findRecordByID(groupId);
        request.setAttribute("info", row);
    }

    @Override
    public void executeUpdate(ActionMapping mapping, DataRecord rec,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        GroupDelegate delegate = new GroupDelegate();
        UserInfo user = (UserInfo) request.getSession().getAttribute(
                "userInfo");
        // Unlike save, the operator travels inside rec to updatePost rather than through a
        // separate AccreditedLogDelegate call.
        rec.setString("OPERATE_USER_ID", user.getUserID());
        rec.setString("OPERATE_USER_NAME", user.getUserName());
        delegate.updatePost(rec);
        request.setAttribute("GROUP_ID", rec.getString("GROUP_ID"));
        request.setAttribute(JSToolUtil.IS_RELOAD, "true");
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
    }

    @Override
    public void executeDelete(ActionMapping mapping, DataRecord rec,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        GroupDelegate delegate = new GroupDelegate();
        UserInfo user = (UserInfo) request.getSession().getAttribute(
                "userInfo");
        rec.setString("OPERATE_USER_ID", user.getUserID());
        rec.setString("OPERATE_USER_NAME", user.getUserName());
        // Delete carries the operator and log type G6 inside rec and leaves any logging to the
        // delegate; it sets no request attributes afterwards.
        rec.setString("LOG_TYPE", "G6");
        delegate.delete(rec);
    }

    @Override
    public void executeList(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        GroupDelegate delegate = new GroupDelegate();
        // Only the rendered HTML from the delegate's result is kept, under "listInfo".
        request.setAttribute("listInfo", delegate.getHtmlListByPost(rec)
                .getHtmlList());
    }

    @Override
    protected void checkPermission(HttpServletRequest request) throws Exception {
        // This is a single check against PERM_SYS_MANAGER; a false result throws
        // GeneralFailureException with a no-permission message.
        boolean ret = SecurityExtApi.checkPermission(request,
                SecurityConstants.PERM_SYS_MANAGER);
        if (!ret) {
            throw new GeneralFailureException("你无权进行该操作，请与管理员联系！");
        }
    }
}

/*
 * Manages links between resources and permissions via a PermResourceDelegate created fresh in each
 * method. Listing looks up permissions for the resource in rec and keeps only the HTML. Delete
 * removes a single link by PR_ID, and save passes the whole record to createResource2Perm. Neither
 * delete nor save sets request attributes. Only users with the system-manager permission pass
 * checkPermission.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.PermResourceDelegate;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class Resource2PermAction extends SecurityAction {

    @Override
    public void executeAdd(ActionMapping mapping, DataRecord rec,
                              HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        request.setAttribute("rec", rec);
    }

    @Override
    public void executeDelete(ActionMapping mapping, DataRecord rec,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        PermResourceDelegate delegate = new PermResourceDelegate();
        // Only PR_ID is used here; any other fields in rec are ignored.
        delegate.delete(rec.getString("PR_ID"));
    }

    @Override
    public void executeList(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        PermResourceDelegate delegate = new PermResourceDelegate();
        // The result's getHtmlList output is what the view renders as "listInfo".
        request.setAttribute("listInfo", delegate.getPermissionListByResourceID(
                rec).getHtmlList());
    }

    @Override
    public void executeSave(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        PermResourceDelegate delegate = new PermResourceDelegate();
        delegate.createResource2Perm(rec);
    }

    @Override
    protected void checkPermission(HttpServletRequest request) throws Exception {
        boolean ret1 = SecurityExtApi.checkPermission(request,
                SecurityConstants.PERM_SYS_MANAGER);
        if(!ret1){
            throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
        }

    }
}

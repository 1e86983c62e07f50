/*
 * Performs create, read, update and delete on resource records through one ResourceDelegate field
 * shared by every method of the instance. Records are keyed by RESOURCE_ID from the submitted
 * DataRecord: the edit views load by it, delete removes by it, and save publishes the id from the
 * created record. Save and update set the success-save flag, and listing stores only rendered
 * HTML. Every operation requires the system-manager permission in checkPermission.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.ResourceDelegate;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class ResourceAction extends SecurityAction {
    /**
     * Created with the action object and reused by every method; no per-request data is stored in
     * it here.
     */
    private ResourceDelegate delegate = new ResourceDelegate();

    @Override
    public void executeAdd(ActionMapping mapping, DataRecord rec,
                              HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        request.setAttribute("rec", rec);
    }

    /**
     * Adds no attributes, so the request proceeds with only what the caller already set.
     */
    @Override
    public void executeMain(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
    }

    @Override
    public void executeEditMain(ActionMapping mapping, DataRecord rec,
                                   HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // EditMain and Edit load the same record into the same "resourceInfo" attribute, so both
        // views see identical data.
        request.setAttribute("resourceInfo", delegate.findRecordByID(rec.getString("RESOURCE_ID")));
    }

    @Override
    public void executeEdit(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        request.setAttribute("resourceInfo", delegate.findRecordByID(rec.getString("RESOURCE_ID")));
    }

    @Override
    public void executeDelete(ActionMapping mapping, DataRecord rec,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        delegate.delete(rec.getString("RESOURCE_ID"));
    }

    @Override
    public void executeSave(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // The created record is cast to DataRecord, and the id is taken from that returned record
        // rather than from rec.
        DataRecord resourceInfo = (DataRecord) delegate.create(rec);
        request.setAttribute("RESOURCE_ID", resourceInfo.getString("RESOURCE_ID"));
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
    }

    @Override
    public void executeUpdate(ActionMapping mapping, DataRecord rec,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Update reads its key from rec itself, and its return value is not used.
        delegate.update(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
    }

    @Override
    public void executeList(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        request.setAttribute("listInfo", delegate.getHtmlList(rec).getHtmlList());
    }

    @Override
    protected void checkPermission(HttpServletRequest request) throws Exception {
        boolean ret = SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER);
        if(!ret){
            throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
        }
    }
}

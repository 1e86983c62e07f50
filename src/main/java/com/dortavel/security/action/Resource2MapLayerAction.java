/*
 * Links and unlinks resources and map layers through one ResourceMapLayerDelegate held in a field
 * and shared by every method of the instance. Save and delete hand the whole record to the
 * delegate and then pass resource_id back, so the view can return to that resource. View lists the
 * layers linked to it. Every request needs the system-manager permission.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.ResourceMapLayerDelegate;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * 资源与资源图层的操作类
 * @see SecurityAction
 */
public class Resource2MapLayerAction extends SecurityAction {
    private ResourceMapLayerDelegate delegate = new ResourceMapLayerDelegate();


    @Override
    public void executeAdd(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The whole incoming record is echoed so the add form can prefill from it.
        request.setAttribute("rec", rec);
    }

    @Override
    public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // refML reads its keys from rec; note the lowercase resource_id key, unlike the uppercase
        // keys used by other actions.
        delegate.refML(rec);
        request.setAttribute("resource_id", rec.getString("resource_id"));
        LogUtil.info("创建资源与图层资源关联");
    }

    @Override
    public void executeDelete(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
        delegate.derefML(rec);
        request.setAttribute("resource_id", rec.getString("resource_id"));
    }

    @Override
    protected void checkPermission(HttpServletRequest request) throws Exception {
        boolean ret = SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER);
        if(!ret){
            throw new GeneralFailureException("你无权进行该操作，请与管理员联系！");
        }
    }

    @Override
    public void executeView(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
        LogUtil.info("= = = = = = = = = = = = 显示关联图层资源信息= = = = = = = = = = = =  ");
        request.setAttribute("resource_id", rec.getString("resource_id"));
        // getMLByRID resolves the linked layers from rec, and resource_id is republished for links
        // back.
        request.setAttribute("resourceMapLayerInfo", delegate.getMLByRID(rec));
    }
}

/*
 * Maintains map-layer records through one ResourceMapLayerDelegate field. It follows the same
 * create, edit and delete shape as ResourceAction but is keyed by LAYER_ID. The edit views load
 * the layer into "resourceMapLayerInfo", delete removes it by LAYER_ID, and save publishes the
 * LAYER_ID read from the created record. Update and list pass rec straight to the delegate. Unlike
 * ResourceAction, save and update set no success flag. Requests without the system-manager
 * permission are refused.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.ResourceMapLayerDelegate;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * 资源图层的操作类
 */
public class ResourceMapLayerAction extends SecurityAction {
    /**
     * This is a separate instance from the one in Resource2MapLayerAction; the same delegate class
     * serves both layer maintenance and resource-layer links.
     */
    private ResourceMapLayerDelegate delegate = new ResourceMapLayerDelegate();

    @Override
    public void executeAdd(ActionMapping mapping, DataRecord rec,
                              HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        request.setAttribute("rec", rec);
    }

    /**
     * Adds no attributes to the request.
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
        // Both edit entries load identical data under the same attribute name, so either view can
        // be pointed at the other.
        request.setAttribute("resourceMapLayerInfo", delegate.findRecordByID(rec.getString("LAYER_ID")));
    }

    @Override
    public void executeEdit(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        request.setAttribute("resourceMapLayerInfo", delegate.findRecordByID(rec.getString("LAYER_ID")));
    }

    @Override
    public void executeDelete(ActionMapping mapping, DataRecord rec,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        delegate.delete(rec.getString("LAYER_ID"));
    }

    @Override
    public void executeSave(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Despite its name, resourceInfo holds the created layer record; LAYER_ID comes from it,
        // not from rec.
        DataRecord resourceInfo = (DataRecord) delegate.create(rec);
        request.setAttribute("LAYER_ID", resourceInfo.getString("LAYER_ID"));
    }

    @Override
    public void executeUpdate(ActionMapping mapping, DataRecord rec,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Passes the edited fields and key as they arrived in rec; nothing is published back to
        // the view.
        delegate.update(rec);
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
        if (!ret) {
            throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
        }
    }
}

/*
 * Maintains the column attribute settings attached to one data access control entry, identified by
 * DAC_ID. list loads the attributes and their value scope for that entry. save and recreate write
 * through a new DataAccessCtrlColumnAttrDelegate, then forward to list with the success-save flag
 * set.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.delegate.DataAccessCtrlColumnAttrDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 数据访问控制列属性配置表
 */
public class DataAccessCtrlColumnAttrAction extends SecurityDAAction {

    private DataAccessCtrlColumnAttrDelegate getDelegate() {
        return new DataAccessCtrlColumnAttrDelegate();
    }

    public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        // DAC_ID is echoed back so the main page can keep addressing the same entry.
        request.setAttribute("DAC_ID", rec.getString("DAC_ID"));
        request.setAttribute("attrsInfo", getDelegate().getList(rec));
        request.setAttribute("attrValueScope", getDelegate().getAttrValueScope(rec));
        return mapping.findForward("main");
    }

    public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = super.getThisDataRecord(request);
        getDelegate().save(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        return mapping.findForward("list");
    }
    
    public ActionForward recreate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        // recreateAttr is given the whole record; as with save, the outcome is reported only
        // through the success flag and the list forward.
        getDelegate().recreateAttr(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        return mapping.findForward("list");
    }


}

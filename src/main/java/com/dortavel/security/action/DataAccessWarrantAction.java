/*
 * Drives the pages that grant data access rules to users and user groups. The list, ruleMain and
 * baseInfo handlers serve the rules themselves, while the warrant handlers list, add, edit, save
 * and delete grants. Grants are told apart by the TARGET_TYPE field, which is set to U for users,
 * G for groups and U4G for the hidden user list. When a MSG field is present, it is copied from
 * the record to a request attribute so the next page can show it. Every handler uses a new
 * DataAccessWarrantDelegate.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.delegate.DataAccessWarrantDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DataAccessWarrantAction extends SecurityDAAction {

    private DataAccessWarrantDelegate getDelegate() {
        return new DataAccessWarrantDelegate();
    }

    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return mapping.findForward("main");
    }

    public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        request.setAttribute("listInfo", getDelegate().getRuleHtmlList(rec).getHtmlList());
        return mapping.findForward("ruleList");
    }

    public ActionForward ruleMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return mapping.findForward("ruleMain");
    }

    public ActionForward baseInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        request.setAttribute("ruleInfo", getDelegate().getRuleInfo(rec));
        request.setAttribute("valueSourceTypes", getDelegate().getValueSourceTypes(rec));
        return mapping.findForward("baseInfo");
    }

    public ActionForward userInfoList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        // TARGET_TYPE is set here whatever the request carried, so this handler always lists user
        // grants, while userGroupInfoList lists group grants with G in the same warrantList view.
        rec.setString("TARGET_TYPE", "U");
        request.setAttribute("listInfo", getDelegate().getWarrantHtmlList(rec).getHtmlList());
        return mapping.findForward("warrantList");
    }

    public ActionForward userGroupInfoList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        rec.setString("TARGET_TYPE", "G");
        request.setAttribute("listInfo", getDelegate().getWarrantHtmlList(rec).getHtmlList());
        return mapping.findForward("warrantList");
    }
    
    public ActionForward add4User(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        // MSG is copied only when it is not null, so an empty string is still set; add4UserGroup
        // does not copy it.
        String msg = rec.getString("MSG");
        if (msg != null) request.setAttribute("MSG", msg);
        rec.setString("TARGET_TYPE", "U");
        // The request's own record, not a stored grant, is shown as warrantInfo, so the edit form
        // opens prefilled with whatever the caller passed.
        request.setAttribute("warrantInfo", rec);
        return mapping.findForward("edit");
    }

    public ActionForward add4UserGroup(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        rec.setString("TARGET_TYPE", "G");
        request.setAttribute("warrantInfo", rec);
        return mapping.findForward("edit");
    }

    public ActionForward edit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        String msg = rec.getString("MSG");
        // Unlike in the add handlers, warrantInfo here is the grant loaded by the delegate; MSG
        // still comes from the incoming record.
        request.setAttribute("warrantInfo", getDelegate().getWarrantInfo(rec));
        if (msg != null) request.setAttribute("MSG", msg);
        return mapping.findForward("edit");
    }

    public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = super.getThisDataRecord(request);
        // save returns a record that replaces the incoming one, and its DAA_ID and MSG decide what
        // happens next.
        rec = getDelegate().save(rec);
        String daaId = rec.getString("DAA_ID");
        String msg = rec.getString("MSG");
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        request.setAttribute("DAA_ID", daaId);
        if (msg != null) request.setAttribute("MSG", msg);
        // A null or empty DAA_ID sends the request back to add4User, carrying MSG. For example, a
        // returned record with DAA_ID "" goes to add4User, while any non-empty id goes to update.
        if (daaId == null || "".equals(daaId)) {
            return mapping.findForward("add4User");
        }
        return mapping.findForward("update");
    }

    public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        getDelegate().delete(rec);
        // Only G selects the group forward; U, U4G or a missing TARGET_TYPE all go to delete4User.
        if("G".equals(rec.getString("TARGET_TYPE")))
            return mapping.findForward("delete4UserGroup");
        return mapping.findForward("delete4User");
    }

	public ActionForward hideUserInfoList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        // U4G marks a third listing mode that is passed to the delegate's warrant query; it shares
        // the warrantList view.
        rec.setString("TARGET_TYPE", "U4G");
        request.setAttribute("listInfo", getDelegate().getWarrantHtmlList(rec).getHtmlList());
        return mapping.findForward("warrantList");
    }
}

/*
 * Drives the data access rule pages: a main frame, column and rule lists, one edit form shared by
 * adding and editing, save and delete. Handlers read the request's data record, call a new
 * DataAccessRuleDelegate and pass results through request attributes to named Struts forwards.
 * Rules are identified by DAR_ID, which save returns.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.delegate.DataAccessRuleDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DataAccessRuleAction extends SecurityDAAction {

    private DataAccessRuleDelegate getDelegate() {
        return new DataAccessRuleDelegate();
    }

    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return mapping.findForward("main");
    }

    public ActionForward listColumn(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        // Columns and rules are listed through separate delegate queries, and each result is
        // unwrapped to HTML as listInfo for its own view.
        request.setAttribute("listInfo", getDelegate().getColumnHtmlList(rec).getHtmlList());
        return mapping.findForward("listColumn");
    }

    public ActionForward listRule(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        request.setAttribute("listInfo", getDelegate().getRuleHtmlList(rec).getHtmlList());
        return mapping.findForward("listRule");
    }

    public ActionForward add(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        // The delegate's add result becomes ruleInfo and the request goes to the edit view, so one
        // form serves new and existing rules; valueSourceTypes fills its value source choices.
        request.setAttribute("ruleInfo", getDelegate().add(rec));
        request.setAttribute("valueSourceTypes", getDelegate().getValueSourceTypes(rec));
        return mapping.findForward("edit");
    }

    public ActionForward edit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        request.setAttribute("ruleInfo", getDelegate().getRuleInfo(rec));
        request.setAttribute("valueSourceTypes", getDelegate().getValueSourceTypes(rec));
        return mapping.findForward("edit");
    }

    public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = super.getThisDataRecord(request);
        // save returns a DAR_ID, which is passed to the update forward together with the
        // success-save flag.
        String darId = getDelegate().save(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        request.setAttribute("DAR_ID", darId);
        return mapping.findForward("update");
    }

    public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        // Deletion passes the whole record to the delegate and sets no success flag.
        getDelegate().delete(rec);
        return mapping.findForward("delete");
    }

}

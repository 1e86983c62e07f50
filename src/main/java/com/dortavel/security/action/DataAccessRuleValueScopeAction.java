/*
 * Handles the value ranges attached to a data access rule: a list, add and edit forms, save and
 * delete. Each handler reads the request's data record, calls a new
 * DataAccessRuleValueScopeDelegate and passes results to named Struts forwards. The add and edit
 * forms also receive COLUMN_VALUE_OPTIONS. When adding, these options come from the scope row
 * itself; when editing, they come from the row's DAR_ID.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.delegate.DataAccessRuleValueScopeDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 数据访问控制规则值范围表
 */
public class DataAccessRuleValueScopeAction extends SecurityDAAction {

    private DataAccessRuleValueScopeDelegate getDelegate() {
        return new DataAccessRuleValueScopeDelegate();
    }

    public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        request.setAttribute("listInfo", getDelegate().getHtmlList(rec).getHtmlList());
        return mapping.findForward("main");
    }

    public ActionForward add(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        request.setAttribute("ruleValueScopeInfo", getDelegate().add(rec));
        // The value just stored is read back and cast to Row, so the delegate's add must return a
        // Row; any other type fails here with a ClassCastException.
        request.setAttribute("COLUMN_VALUE_OPTIONS", getDelegate().getColumnValueOptions((Row) request.getAttribute("ruleValueScopeInfo")));
        return mapping.findForward("add");
    }

    public ActionForward edit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        request.setAttribute("ruleValueScopeInfo", getDelegate().getRuleValueScopeInfo(rec));
        Row row = (Row) request.getAttribute("ruleValueScopeInfo");
        // getRuleValueScopeInfo must return a non-null Row, because its DAR_ID is read at once to
        // load every column value option for that rule.
        request.setAttribute("COLUMN_VALUE_OPTIONS", getDelegate().getAllColumnValueOptions(row.getString("DAR_ID")));
        return mapping.findForward("edit");
    }

    public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = super.getThisDataRecord(request);
        // save returns the scope's DAR_SCOPE_ID, which is sent to the update forward together with
        // the success flag.
        String darScopeId = getDelegate().save(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        request.setAttribute("DAR_SCOPE_ID", darScopeId);
        return mapping.findForward("update");
    }

    public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        getDelegate().delete(rec);
        return mapping.findForward("delete");
    }

}

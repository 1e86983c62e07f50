/*
 * Serves the pages that maintain data access authorisations with the same add, create, edit,
 * update, delete and list pattern as the rule pages, plus an auth handler. Each handler reads the
 * request's data record, calls a new DataAccessAuthDelegate and hands results to a named Struts
 * forward through request attributes. Authorisations are keyed by DAA_ID: create returns it, and
 * editMain and edit use it to load the record. Only add supplies the business-type list, as
 * bustypes.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.delegate.DataAccessAuthDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 数据访问控制授权表
 */
public class DataAccessAuthAction extends SecurityDAAction {

    private DataAccessAuthDelegate getDelegate() {
        return new DataAccessAuthDelegate();
    }

    /**
     * 进入主框架
     */
    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // No data is loaded here; the main frame needs only its forward.
        return mapping.findForward("main");
    }

    /**
     * 增加时，进入添加数据访问控制授权表信息页面
     */
    public ActionForward add(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        request.setAttribute("rec", rec);
        // bustypes fills the add form's business-type choices; edit below does not load it.
        request.setAttribute("bustypes", getDelegate().findAllBustype());
        return mapping.findForward("add");
    }

    /**
     * 提交创建数据访问控制授权表信息
     */
    public ActionForward create(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        LogUtil.info("创建  数据访问授权================");
        DataRecord rec = this.getThisDataRecord(request);
        // The delegate's result is cast to DataRecord, and the new record's DAA_ID is handed to
        // the create forward together with the success-save flag.
        DataRecord dataAccessAuth = (DataRecord) getDelegate().create(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        request.setAttribute("DAA_ID", dataAccessAuth.getString("DAA_ID"));
        return mapping.findForward("create");
    }

    /**
     * 修改数据访问控制授权表信息，编辑主界面
     */
    public ActionForward editMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        request.setAttribute("dataAccessAuthInfo", getDelegate().findRecordByID(rec.getString("DAA_ID")));
        return mapping.findForward("editMain");
    }

    public ActionForward edit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        // This is the same lookup as editMain; only the returned forward differs.
        request.setAttribute("dataAccessAuthInfo", getDelegate().findRecordByID(rec.getString("DAA_ID")));
        return mapping.findForward("edit");
    }

    /**
     * 更新数据访问控制授权表信息
     */
    public ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = super.getThisDataRecord(request);
        getDelegate().update(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        return mapping.findForward("update");
    }

    /**
     * 删除数据访问控制授权表信息
     */
    public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        // The delegate receives the full record and no success flag is set, so the delete page
        // gets only the forward.
        getDelegate().delete(rec);
        return mapping.findForward("delete");
    }

    /**
     * 分页查询数据访问控制授权表信息列表
     */
    public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DataRecord rec = this.getThisDataRecord(request);
        // listInfo holds the HTML list taken out of the delegate's paged result.
        request.setAttribute("listInfo", getDelegate().getHtmlList(rec).getHtmlList());
        return mapping.findForward("list");
    }
    
    /**
     * Creates an authorisation in the same way as create, but returns to the auth page with fields
     * read from the created record instead of its DAA_ID.
     */
    public ActionForward auth(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	LogUtil.info("创建  数据访问授权================");
        DataRecord rec = this.getThisDataRecord(request);
        DataRecord dataAccessAuth = (DataRecord) getDelegate().create(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        // The created record's DATA_SCOPE is exposed under the DA_ID attribute and VALUE_NAME
        // under its own name, so the auth page can show them.
        request.setAttribute("DA_ID", dataAccessAuth.getString("DATA_SCOPE"));
        request.setAttribute("VALUE_NAME", dataAccessAuth.getString("VALUE_NAME"));
        return mapping.findForward("auth");
    }
}

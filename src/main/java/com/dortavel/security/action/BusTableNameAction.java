/*
 * Handles main, add, create, edit, update, delete and list for business table name records, and
 * each public method returns the Struts forward with its own name. Apart from main, each method
 * reads the request into a DataRecord with getThisDataRecord. It then hands that record to the
 * delegate from getDelegate and stores the outcome as a request attribute for the view it forwards
 * to. No state is kept between calls.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.delegate.BusTableNameDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BusTableNameAction extends SecurityDAAction
{

    /**
     * A new delegate per call means the action holds no fields that concurrent requests on the
     * shared Struts action instance could disturb.
     */
    private BusTableNameDelegate getDelegate()
    {
        return new BusTableNameDelegate();
    }

    public ActionForward main(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        return mapping.findForward("main");
    }

    /*
     * 添加页面
     */
    public ActionForward add(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        DataRecord rec = this.getThisDataRecord(request);
        request.setAttribute("rec", rec);
        return mapping.findForward("add");
    }

    /*
     * 保存
     */
    public ActionForward create(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        LogUtil.info("创建  业务表名================");
        DataRecord rec = this.getThisDataRecord(request);
        // The BTN_ID passed to the create view is read from the record that create returns, not
        // from the submitted rec.
        DataRecord busTableName = (DataRecord) this.getDelegate().create(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        request.setAttribute("BTN_ID", busTableName.getString("BTN_ID"));
        return mapping.findForward("create");
    }

    /*
     * 编辑页面
     */
    public ActionForward editMain(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        DataRecord rec = this.getThisDataRecord(request);
        // editMain and edit load the same record by BTN_ID under the same attribute name and
        // differ only in the forward they return.
        request.setAttribute("busTableNameInfo", this.getDelegate()
            .findRecordByID(rec.getString("BTN_ID")));
        return mapping.findForward("editMain");
    }

    /*
     * 编辑页面
     */
    public ActionForward edit(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        DataRecord rec = this.getThisDataRecord(request);
        request.setAttribute("busTableNameInfo", this.getDelegate()
            .findRecordByID(rec.getString("BTN_ID")));
        return mapping.findForward("edit");
    }

    /*
     * 更新
     */
    public ActionForward update(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        // super.getThisDataRecord resolves to the same inherited method that the this. calls
        // elsewhere reach, because this class does not override it.
        DataRecord rec = super.getThisDataRecord(request);
        this.getDelegate().update(rec);

        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        return mapping.findForward("update");
    }

    /*
     * 删除
     */
    public ActionForward delete(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {

        DataRecord rec = this.getThisDataRecord(request);
        // Unlike create and update, delete sets no SUCCESS_SAVE attribute for its view.
        this.getDelegate().delete(rec);
        return mapping.findForward("delete");
    }

    /*
     * 显示列表
     */

    public ActionForward list(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        DataRecord rec = this.getThisDataRecord(request);
        request.setAttribute("listInfo", this.getDelegate().getHtmlList(rec)
            .getHtmlList());
        return mapping.findForward("list");
    }

}

/*
 * Serves add, create, edit, update, delete and list screens for records handled by
 * SecGislayerRoleRelDelegate, each open only to holders of the system-manager permission. A
 * handler reads the request into a DataRecord via the inherited getThisDataRecord, calls a newly
 * built delegate with it or with its GRR_ID, puts the outcome into request attributes and returns
 * the mapping forward whose name matches the handler. Records are keyed by GRR_ID, which create
 * takes from the delegate's result and editMain and edit take from the request.
 */
package com.dortavel.security.action;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.SecGislayerRoleRelDelegate;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** 图层与区域控制关联表Action */
public class SecGislayerRoleRelAction extends GeneralAction
{

    /** 获得业务处理委托类 */
    private SecGislayerRoleRelDelegate getDelegate()
    {
        // Built fresh on every call, so the action keeps no state between requests.
        return new SecGislayerRoleRelDelegate();
    }

    //****************************************************
    // 权限设置
    //****************************************************
    /**
     * 检查用户访问Action的权限
     * @param request
     *            HttpServletRequest
     * @throws Exception
     * @return boolean <=> true : 表示有权限<=> false : 表示无权限
     */
    @Override
    protected boolean checkPermission(HttpServletRequest request) throws Exception
    {
        // Grants access only on PERM_SYS_MANAGER; the check sees just the request, so it cannot
        // vary by handler.
        return SecurityExtApi
                .checkPermission(request, SecurityConstants.PERM_SYS_MANAGER);
    }

    /**
     * 验证session
     * @param request
     *            HttpServletRequest
     * @throws Exception
     */
    @Override
    protected void validateSession(HttpServletRequest request) throws Exception
    {
        // 此模块不进行session验证
    }

    /** 主页面 */
    public ActionForward main(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        return mapping.findForward("main");
    }

    /** 增加前准备 */
    public ActionForward add(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        // The record is returned unsaved as "rec" so the add form can echo values that came in
        // with the request.
        request.setAttribute("rec", rec);
        return mapping.findForward("add");
    }

    /** 创建 图层与区域控制关联表 */
    public ActionForward create(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        LogUtil.info("创建  图层与区域控制关联表================");
        DataRecord rec = getThisDataRecord(request);
        // Cast to DataRecord; a delegate result of another type throws ClassCastException before
        // any attribute is set.
        DataRecord secGislayerRoleRel = (DataRecord) getDelegate().create(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");

        // Only the new GRR_ID is exposed, so the create view gets the key but no reloaded row.
        request.setAttribute("GRR_ID", secGislayerRoleRel.getString("GRR_ID"));
        return mapping.findForward("create");
    }

    /** 修改前准备 */
    public ActionForward editMain(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        // editMain and edit perform the same lookup by the request's GRR_ID and differ only in the
        // forward name.
        request.setAttribute("secGislayerRoleRelInfo", getDelegate()
                .findRecordByID(rec.getString("GRR_ID")));
        return mapping.findForward("editMain");
    }

    /** 修改一整行记录准备 */
    public ActionForward edit(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        request.setAttribute("secGislayerRoleRelInfo", getDelegate()
                .findRecordByID(rec.getString("GRR_ID")));
        return mapping.findForward("edit");
    }

    /** 更新 图层与区域控制关联表 */
    public ActionForward update(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // super. bypasses overrides, and since this class declares none it is the same
        // getThisDataRecord used elsewhere.
        DataRecord rec = super.getThisDataRecord(request);
        getDelegate().update(rec);
        // Reached only if update did not throw, so the flag means the save call completed.
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        return mapping.findForward("update");
    }

    /** 删除 图层与区域控制关联表 */
    public ActionForward delete(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        // No success flag follows delete, unlike create and update.
        getDelegate().delete(rec);
        return mapping.findForward("delete");
    }

    /** 列出 图层与区域控制关联表 */
    public ActionForward list(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        // The whole request record is passed as criteria, and the returned object's getHtmlList()
        // becomes listInfo.
        request.setAttribute("listInfo", getDelegate().getHtmlList(rec)
                .getHtmlList());
        return mapping.findForward("list");
    }

}

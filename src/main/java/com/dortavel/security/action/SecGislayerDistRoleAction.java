/*
 * Serves add, create, edit, update, delete and list screens for records handled by
 * SecGislayerDistRoleDelegate, all behind the system-manager permission. Each handler takes the
 * DataRecord from the inherited getThisDataRecord, passes it or its GDR_ID to a delegate, stores
 * the result as request attributes and returns the mapping forward named after the handler. No
 * field holds state, because getDelegate builds a fresh delegate on every call.
 */
package com.dortavel.security.action;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.SecGislayerDistRoleDelegate;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** 图层区域控制角色表Action */
public class SecGislayerDistRoleAction extends GeneralAction
{

    /** 获得业务处理委托类 */
    private SecGislayerDistRoleDelegate getDelegate()
    {
        // A new instance per call, so nothing carries over between requests or between two calls
        // inside one handler.
        return new SecGislayerDistRoleDelegate();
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
        // Only PERM_SYS_MANAGER is checked, and since only the request is seen here, no handler
        // gets a rule of its own.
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
        // The unsaved record goes back as "rec" so the add form can show any values passed in with
        // the request.
        request.setAttribute("rec", rec);
        return mapping.findForward("add");
    }

    /** 创建 图层区域控制角色表 */
    public ActionForward create(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        LogUtil.info("创建  图层区域控制角色表================");
        DataRecord rec = getThisDataRecord(request);
        // The delegate's result is cast to DataRecord; any other type throws ClassCastException
        // before any attribute is stored.
        DataRecord secGislayerDistRole = (DataRecord) getDelegate().create(rec);
        // Set only after create returns, so a failing insert propagates its exception and the view
        // never sees the success flag.
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");

        request.setAttribute("GDR_ID", secGislayerDistRole.getString("GDR_ID"));

        // This second getDelegate call is a separate instance; it fetches the row again by the
        // GDR_ID that create just returned.
        request.setAttribute("secGislayerDistRoleInfo", getDelegate()
                .findRecordByID(secGislayerDistRole.getString("GDR_ID")));
        return mapping.findForward("create");
    }

    /** 修改前准备 */
    public ActionForward editMain(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        // editMain and edit run the same lookup by the request's GDR_ID and differ only in the
        // forward they return.
        request.setAttribute("secGislayerDistRoleInfo", getDelegate()
                .findRecordByID(rec.getString("GDR_ID")));
        return mapping.findForward("editMain");
    }

    /** 修改一整行记录准备 */
    public ActionForward edit(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        request.setAttribute("secGislayerDistRoleInfo", getDelegate()
                .findRecordByID(rec.getString("GDR_ID")));
        return mapping.findForward("edit");
    }

    /** 更新 图层区域控制角色表 */
    public ActionForward update(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // super. skips overrides, but this class declares none, so this is the same
        // getThisDataRecord the other handlers call.
        DataRecord rec = super.getThisDataRecord(request);
        getDelegate().update(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        return mapping.findForward("update");
    }

    /** 删除 图层区域控制角色表 */
    public ActionForward delete(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        // Unlike create and update, no success flag is set after delete.
        getDelegate().delete(rec);
        return mapping.findForward("delete");
    }

    /** 列出 图层区域控制角色表 */
    public ActionForward list(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        // The whole request record goes to getHtmlList, and that result's own getHtmlList()
        // supplies the listing stored under listInfo.
        request.setAttribute("listInfo", getDelegate().getHtmlList(rec)
                .getHtmlList());
        return mapping.findForward("list");
    }

}

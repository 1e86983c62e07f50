/*
 * Serves add, create, edit, update, delete and list screens for records handled by
 * UserPermissionDevolveDelegate, open only to holders of the system-manager permission. Handlers
 * read a DataRecord through the inherited getThisDataRecord, call a newly built delegate with it
 * or its UPD_ID, store the result as request attributes and return the forward named after the
 * handler. Unlike the other actions here, add stamps creator and date fields before the form is
 * shown, and validateSession is not overridden, so GeneralAction's own version applies.
 */
package com.dortavel.security.action;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.commons.util.TimeUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.UserPermissionDevolveDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** 用户权限委托表Action */
public class SecUserPermDevolveAction extends GeneralAction
{

    /** 获得业务处理委托类 */
    private UserPermissionDevolveDelegate getDelegate()
    {
        // Built fresh per call, so nothing is carried between requests.
        return new UserPermissionDevolveDelegate();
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
        // Taken from the current request, so the creator fields reflect whoever opens the add
        // form.
        UserInfo userInfo = SecurityExtApi.getUserInfo(request);

        DataRecord rec = getThisDataRecord(request);
        // These are set after the record is read, so the add view receives them in "rec" alongside
        // any request values.
        rec.setString("CREATOR_ID", userInfo.getUserID());
        rec.setString("CREATOR_NAME", userInfo.getUserName());
        // The pattern keeps only the day, giving a ten-character year-month-day string with no
        // time part.
        rec.setString("CREATE_DATE", TimeUtil.getCurrentDateTime("yyyy-MM-dd"));
        request.setAttribute("rec", rec);
        return mapping.findForward("add");
    }

    /** 创建 用户权限委托表 */
    public ActionForward create(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        LogUtil.info("创建  用户权限委托表================");
        DataRecord rec = getThisDataRecord(request);
        // Cast to DataRecord; a result of another type throws ClassCastException before any
        // attribute is stored.
        DataRecord secUserPermDevolve = (DataRecord) getDelegate().create(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");

        request.setAttribute("UPD_ID", secUserPermDevolve.getString("UPD_ID"));
        return mapping.findForward("create");
    }

    /** 修改前准备 */
    public ActionForward editMain(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        // editMain and edit run this same lookup by the request's UPD_ID and return different
        // forwards.
        request.setAttribute("secUserPermDevolveInfo", getDelegate()
                .findRecordByID(rec.getString("UPD_ID")));
        return mapping.findForward("editMain");
    }

    /** 修改一整行记录准备 */
    public ActionForward edit(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        request.setAttribute("secUserPermDevolveInfo", getDelegate()
                .findRecordByID(rec.getString("UPD_ID")));
        return mapping.findForward("edit");
    }

    /** 更新 用户权限委托表 */
    public ActionForward update(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // super. bypasses overrides, but none exist here, so this matches the other handlers'
        // call.
        DataRecord rec = super.getThisDataRecord(request);
        getDelegate().update(rec);
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        return mapping.findForward("update");
    }

    /** 删除 用户权限委托表 */
    public ActionForward delete(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        // No success flag is set after delete, unlike create and update.
        getDelegate().delete(rec);
        return mapping.findForward("delete");
    }

    /** 列出 用户权限委托表 */
    public ActionForward list(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        DataRecord rec = getThisDataRecord(request);
        // The request record serves as list criteria, and the returned object's getHtmlList()
        // becomes listInfo.
        request.setAttribute("listInfo", getDelegate().getHtmlList(rec)
                .getHtmlList());
        return mapping.findForward("list");
    }

    @Override
    protected boolean checkPermission(HttpServletRequest request)
            throws Exception
    {
        // Only PERM_SYS_MANAGER is checked, and the request is all this method sees, so the rule
        // cannot differ between handlers.
        boolean ret = SecurityExtApi.checkPermission(request,
                SecurityConstants.PERM_SYS_MANAGER);
        return ret;
    }
}

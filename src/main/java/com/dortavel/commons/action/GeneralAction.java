/*
 * Guards every dispatch: execute first requires a logged-in session, then asks checkPermission,
 * and only then lets DispatchAction call the method named by the request parameter. A failure in
 * either check is raised as GeneralFailureException before any dispatch method runs.
 */
package com.dortavel.commons.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.RequestHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * 按请求参数分派的 Action 的基础类：映射的 parameter 给出参数名，参数值为要调用的方法名。
 * 分派前先检查会话与权限。
 */
public class GeneralAction extends DispatchAction
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // The session check comes first, so an expired session reports the login message rather
        // than a permission error.
        validateSession(request);
        if (!checkPermission(request))
            throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
        return super.execute(mapping, form, request, response);
    }

    /** 未登录时抛出异常 */
    protected void validateSession(HttpServletRequest request) throws Exception
    {
        if (request.getSession().getAttribute("userInfo") == null)
            throw new GeneralFailureException("你未登录或登录后长时间未做任何操作，请重新登录！");
    }

    protected boolean checkPermission(HttpServletRequest request) throws Exception
    {
        // Default allows every request; subclasses override it to restrict access.
        return true;
    }

    /** 请求参数构成的数据记录 */
    protected DataRecord getThisDataRecord(HttpServletRequest request) throws Exception
    {
        // A new RequestHandler is made per call to turn the request parameters into a DataRecord.
        return new RequestHandler().requestToDataRecord(request);
    }
}

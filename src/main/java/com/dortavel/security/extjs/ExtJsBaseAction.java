package com.dortavel.security.extjs;

import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * 给 ExtJS 页面提供数据的 Action 的基础类。
 * <p>
 * 按请求参数分派：映射的 parameter 给出参数名（如 method），参数值为要调用的方法名，
 * 方法的参数为 (ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)。
 * 方法自己把数据（JSON）写入响应时可以不返回 ActionForward（返回 void 或 null）。
 * 分派前先确认用户已登录，未登录时抛出异常。
 * </p>
 */
public class ExtJsBaseAction extends DispatchAction
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        SecurityExtApi.validateSession(request);
        return super.execute(mapping, form, request, response);
    }
}

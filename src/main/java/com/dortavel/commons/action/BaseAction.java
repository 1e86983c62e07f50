/*
 * Base for actions whose work is split by action type into executeXxx hooks, each receiving the
 * mapping, the request's DataRecord, the request and the response. Every hook is empty except
 * executeEdit, which loads a record when a subclass has set both delegate and pkName.
 * checkPermission is a separate guard that none of the hooks call themselves; it lets through
 * users holding either the system-manager or the department-manager permission.
 */
package com.dortavel.commons.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.delegate.GeneralDelegate;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionMapping;

/**
 * 按动作类型分派的 Action 的基础类：子类改写各类型对应的 executeXxx，默认不做任何事。
 */
public class BaseAction extends Action
{
    /** 子类所用的业务代理 */
    protected GeneralDelegate delegate;

    /** 子类所处理记录的主键名 */
    protected String pkName;

    /**
     * 检查当前用户能否执行本动作，不能时抛出异常：既无系统管理权限也无部门管理权限的用户不能执行；
     * 对所有登录用户开放的动作（如导航）改写为空
     */
    protected void checkPermission(HttpServletRequest request) throws Exception
    {
        // Both checks read the permission from the request, and the exception is thrown only when
        // both fail, so either permission is enough.
        if (!SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER)
                && !SecurityExtApi.checkPermission(request, SecurityConstants.PERM_DEP_MANAGER))
            throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
    }

    /**
     * Empty default; a subclass overrides only the hooks for the types it handles.
     */
    public void executeAdd(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    }

    /** 子类给出了业务代理和主键名时，把请求中该主键所指的记录放入请求属性 rec */
    public void executeEdit(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Nothing is put on the request unless both fields are set. A record without the key field
        // gives the empty string from getString, and that is what findRecordByID receives.
        if (delegate != null && pkName != null)
            request.setAttribute("rec", delegate.findRecordByID(rec.getString(pkName)));
    }

    public void executeDelete(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    }

    public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    }

    public void executeUpdate(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    }

    public void executeView(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    }

    public void executeList(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    }

    public void executeMain(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    }

    public void executeEditMain(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    }
}

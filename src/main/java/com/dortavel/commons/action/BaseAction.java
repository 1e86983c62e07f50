package com.dortavel.commons.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.delegate.GeneralDelegate;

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

    /** 检查当前用户能否执行本动作，不能时抛出异常 */
    protected void checkPermission(HttpServletRequest request) throws Exception
    {
    }

    public void executeAdd(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    }

    /** 子类给出了业务代理和主键名时，把请求中该主键所指的记录放入请求属性 rec */
    public void executeEdit(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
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

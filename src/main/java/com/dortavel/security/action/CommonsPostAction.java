/*
 * Maintains commonly used posts through the SecurityAction hooks, with GroupDelegate doing the
 * data work. The tree and list views read commons-post data, while save, update and delete change
 * it and tie the change to the session user. Save and update write an operation log here through
 * AccreditedLogDelegate. Delete writes no log itself; it puts the operator and a log type into the
 * record before handing it to the delegate. checkPermission limits every entry point to
 * PERM_SYS_MANAGER.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.JSToolUtil;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.AccreditedLogDelegate;
import com.dortavel.security.delegate.GroupDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * 常用岗位
 */
public class CommonsPostAction extends SecurityAction
{

    /*
     * 主页面
     */
    @Override
    public void executeMain(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {

    }

    /*
     * 树Tree
     */
    @Override
    public void executeTree(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        GroupDelegate delegate = new GroupDelegate();
        request.setAttribute("xtree", delegate.getCommonsPostTree());
    }

    /**
     * 添加主页面
     */
    @Override
    public void executeAdd(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        // The add page receives only the PARENT_ID from the request, so the new post can be
        // created under that parent.
        request.setAttribute("PARENT_ID", rec.getString("PARENT_ID"));
    }

    /*
     * 保存
     */
    @Override
    public void executeSave(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        GroupDelegate delegate = new GroupDelegate();
        AccreditedLogDelegate operLog = new AccreditedLogDelegate();
        // Requires a UserInfo in the session under userInfo, because the logged user id and name
        // come from it.
        UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
        // The log is written after createPost so that it can use the GROUP_ID and GROUP_NAME held
        // by the returned record.
        DataRecord postInfo = (DataRecord) delegate.createPost(rec);
        //在这里插入操作日志, user 类型 : G7表示 新建岗位
        operLog.addOperationLog(user.getUserID(), user.getUserName(), "G7",
            postInfo.getString("GROUP_ID"), postInfo.getString("GROUP_NAME"),
            null, null, null);

        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
        request.setAttribute(JSToolUtil.IS_RELOAD, "true");
        // GROUP_ID is taken from the created record so the reloaded page can address the new post.
        request.setAttribute("GROUP_ID", postInfo.getString("GROUP_ID"));
    }

    /*
     * 编辑
     */
    @Override
    public void executeEdit(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        GroupDelegate delegate = new GroupDelegate();
        // executeEdit and executeEditMain load the same group by GROUP_ID into groupInfo and
        // differ only in the view that follows.
        request.setAttribute("groupInfo", delegate.findRecordByID(rec
            .getString("GROUP_ID")));
    }

    /*
     * 常用岗位 编辑页面
     */

    @Override
    public void executeEditMain(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        GroupDelegate delegate = new GroupDelegate();
        request.setAttribute("groupInfo", delegate.findRecordByID(rec
            .getString("GROUP_ID")));
    }

    /*
     * 更新岗位信息
     */
    @Override
    public void executeUpdate(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        GroupDelegate delegate = new GroupDelegate();
        AccreditedLogDelegate operLog = new AccreditedLogDelegate();
        UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
        // The log entry takes GROUP_ID and GROUP_NAME from the submitted rec, so it records the
        // values as sent rather than re-reading the stored group.
        delegate.update(rec);
        // 常用岗位修改, user 类型 : G8表示 编辑常用岗位
        operLog.addOperationLog(user.getUserID(), user.getUserName(), "G8",
            rec.getString("GROUP_ID"), rec.getString("GROUP_NAME"),
            null, null, null);
        request.setAttribute(JSToolUtil.IS_RELOAD, "true");
        request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
    }

    /*
     * 删除岗位、部门信息
     */
    @Override
    public void executeDelete(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        GroupDelegate delegate = new GroupDelegate();
    	UserInfo user = (UserInfo) request.getSession().getAttribute(
                "userInfo");
        // These three fields must be set before delete is called, because rec is the only thing
        // the delegate receives.
        rec.setString("OPERATE_USER_ID", user.getUserID());
        rec.setString("OPERATE_USER_NAME", user.getUserName());
        rec.setString("LOG_TYPE", "G9");
        delegate.delete(rec);
    }

    /*
     * 显示列表
     */

    @Override
    public void executeList(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        GroupDelegate delegate = new GroupDelegate();
        request.setAttribute("listInfo", delegate.getHtmlListByCommonsPost(rec)
            .getHtmlList());
    }

    @Override
    protected void checkPermission(HttpServletRequest request) throws Exception
    {
        // A user without PERM_SYS_MANAGER gets a GeneralFailureException, which stops the request
        // with the error message.
        boolean ret = SecurityExtApi.checkPermission(request,
            SecurityConstants.PERM_SYS_MANAGER);
        if (!ret)
        {
            throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
        }
    }

}

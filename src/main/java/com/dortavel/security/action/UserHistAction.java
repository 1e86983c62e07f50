/*
 * Struts dispatch actions for archived user records. Each method reads the request's DataRecord
 * via getThisDataRecord, calls UserHistDelegate, stores results as request attributes and returns
 * the forward of its own name. Viewing also loads the user's direct departments from
 * GroupHistDelegate. Deleting refuses to remove the logged-in user's own history entry.
 */
package com.dortavel.security.action;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.delegate.GroupHistDelegate;
import com.dortavel.security.delegate.UserHistDelegate;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserHistAction extends GeneralAction
{
    public UserHistAction()
    {
    }
    public ActionForward main(ActionMapping mapping,ActionForm form,HttpServletRequest request,
                              HttpServletResponse response) throws Exception
    {
        // Only forwards to the main page; no data is prepared.
        return mapping.findForward("main");
    }


    /**查看一个用户信息历史*/
    public ActionForward view(ActionMapping mapping,ActionForm form,HttpServletRequest request,
              HttpServletResponse response) throws Exception
    {
      UserHistDelegate delegate = new UserHistDelegate();
      DataRecord     rec     =  getThisDataRecord(request);
      // The found row feeds both userInfo and getUserExtInfo, so the extended data matches the
      // same historical record.
      Row userInfo=(Row)delegate.findRecordByID(rec.getString("USER_ID"));
      request.setAttribute("userInfo", userInfo);
      request.setAttribute("userExtInfo", delegate.getUserExtInfo(userInfo));
      GroupHistDelegate gd =new GroupHistDelegate();
      // Departments are looked up by the same USER_ID, and the delegate's HTML is stored as
      // listInfo.
      request.setAttribute("listInfo", gd.getDirectDeptsHtmlByUserID(rec.getString("USER_ID")));
      return mapping.findForward("view");
    }

    /**删除用户*/
    public ActionForward delete(ActionMapping mapping,ActionForm form,HttpServletRequest request,
                   HttpServletResponse response) throws Exception
    {
      UserInfo user =(UserInfo)request.getSession().getAttribute("userInfo");
      DataRecord     rec     =  getThisDataRecord(request);
      // Requires a UserInfo in the session. The self-check reads lower-case user_id, while view
      // reads USER_ID. Unlike UserAction.executeDelete, no operator fields are added before the
      // delegate call.
      if(user.getUserID().equals(rec.getString("user_id")))
        throw new GeneralFailureException("删除用户时不能删除自己");
      UserHistDelegate delegate =new UserHistDelegate();
      delegate.delete(rec);
      return mapping.findForward("delete");
    }


    /**查询用户历史*/
    public ActionForward list(ActionMapping mapping,ActionForm form,HttpServletRequest request,
              HttpServletResponse response) throws Exception
    {
      UserHistDelegate delegate =new UserHistDelegate();
      String htmlList="";
      DataRecord     rec     =  getThisDataRecord(request);
      // The delegate's list object for the record's search fields is rendered to HTML before being
      // stored as listInfo.
      htmlList = delegate.getHtmlList(rec).getHtmlList();
      request.setAttribute("listInfo",htmlList);
      return mapping.findForward("list");
    }
}

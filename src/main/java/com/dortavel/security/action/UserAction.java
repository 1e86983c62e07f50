/*
 * Struts action handlers for maintaining user accounts. Each method takes the request's
 * DataRecord, works through UserDelegate, and hands results to the view via request attributes.
 * Department managers get extra handling in add, edit, update and list. That handling revolves
 * around DepAdminDelegate's display-detail flag, which executeUpdate writes back. Delete and
 * turn-to-history refuse to act on the logged-in user. Create and update write an operation log
 * entry through AccreditedLogDelegate only after the delegate call returns.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.delegate.AccreditedLogDelegate;
import com.dortavel.security.delegate.DepAdminDelegate;
import com.dortavel.security.delegate.UserDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class UserAction extends SecurityAction
{
    public UserAction()
    {
    }
    /**
     * 创建用户时视部门管理员设定准备显示部门信息
     * @param mapping ActionMapping
     * @param rec DataRecord
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws Exception
     */
    public void executeAdd(ActionMapping mapping, DataRecord rec,
        HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        // The display-detail flag is fetched for the logged-in manager's own user id, not for any
        // user in the record.
        if (SecurityExtApi.isDeptManager(request)) {
            DepAdminDelegate depDelegate = new DepAdminDelegate();
            UserInfo info = getLoginUserInfo(request);
            request.setAttribute("displayDetail",
                                 depDelegate.getShowDetailFlag(info.
                                     getUserID()));
        }
    }

    public void executeMain(ActionMapping mapping, DataRecord rec,
                            HttpServletRequest request,
                            HttpServletResponse response) throws Exception
    {
    }

    /**编辑一个用户信息，登陆人为部门管理员时，准备编辑用户默认可否显示部门信息*/
    public void executeEdit(ActionMapping mapping, DataRecord rec,
                            HttpServletRequest request,
                            HttpServletResponse response) throws Exception
    {
      UserDelegate delegate = new UserDelegate();
      // The same row is both exposed to the view and passed back to getUserExtInfo, so the
      // extended fields belong to the user being edited.
      Row userInfo=(Row)delegate.findRecordByID(rec.getString("USER_ID"));
      request.setAttribute("userInfo", userInfo);
      request.setAttribute("userExtInfo", delegate.getUserExtInfo(userInfo));
      if (SecurityExtApi.isDeptManager(request)) {
          DepAdminDelegate depDelegate = new DepAdminDelegate();
          UserInfo info = getLoginUserInfo(request);
          request.setAttribute("displayDetail",
                               depDelegate.getShowDetailFlag(info.getUserID()));
      }
    }

    /**编辑部分用户信息*/
    public void executeEditMain(ActionMapping mapping, DataRecord rec,
                                HttpServletRequest request,
                                HttpServletResponse response) throws Exception
    {
      UserDelegate delegate = new UserDelegate();
      request.setAttribute("userInfo", delegate.findRecordByID(rec.getString("USER_ID")));
    }

    /**删除用户*/
    public void executeDelete(ActionMapping mapping, DataRecord rec,
                              HttpServletRequest request,
                              HttpServletResponse response) throws Exception
    {
      UserInfo user =(UserInfo)request.getSession().getAttribute("userInfo");
      // Compares the session user's id with the record's lower-case user_id field. Deleting
      // oneself is rejected before any operator fields are stamped or the delegate is called.
      if(user.getUserID().equals(rec.getString("user_id")))
        throw new GeneralFailureException("删除用户时不能删除自己");
      rec.setString("OPERATE_USER_ID",user.getUserID());
      rec.setString("OPERATE_USER_NAME",user.getUserName());
      UserDelegate delegate =new UserDelegate();
      delegate.delete(rec);
    }
    /**将用户变历史*/
    public void executeTurnHis(ActionMapping mapping, DataRecord rec,
                               HttpServletRequest request,
                               HttpServletResponse response) throws Exception
    {
      UserInfo user =(UserInfo)request.getSession().getAttribute("userInfo");
      // Applies the same self-protection rule as executeDelete, here for moving a user to history.
      if(user.getUserID().equals(rec.getString("user_id")))
        throw new GeneralFailureException("用户不能将自己变历史");
      rec.setString("OPERATE_USER_ID",user.getUserID());
      rec.setString("OPERATE_USER_NAME",user.getUserName());
      UserDelegate delegate =new UserDelegate();
      delegate.turnHis(rec);
    }

    /**创建一个用户*/
    public void executeSave(ActionMapping mapping, DataRecord rec,
                            HttpServletRequest request,
                            HttpServletResponse response) throws Exception
    {
        String mobilePhone=rec.getString("MOBILE1");
        String account=rec.getString("account");
        UserDelegate  delegate = new UserDelegate();
        //检查新建用户或者编辑用户的手机号码是否重复
        int uniqueMobile =0;
        // Counts other accounts that already hold this mobile number: rows with the same mobile1
        // but a different account. Excluding the user's own account lets an existing user be saved
        // with an unchanged number. Both values pass through escapeSql, so an account O'Brien
        // appears as 'O''Brien' inside the quoted literal.
        String sql="select * from sec_users t where t.mobile1 = '"
                   +escapeSql(mobilePhone)+"' and t.account != '"+escapeSql(account)+"'";
        //执行sql
        uniqueMobile=delegate.getRecordIDS(sql).size();
        // Zero matches means the number is free. Any match aborts with an exception, so nothing is
        // created, logged or flagged as saved.
        if(uniqueMobile==0){
            UserInfo user = (UserInfo) request.getSession().
                            getAttribute("userInfo");
            AccreditedLogDelegate operLog = new AccreditedLogDelegate();
            // Creator fields are added from the request before create. The returned record
            // supplies the new USER_ID and USER_NAME for both the log entry and the view.
            appendCreateInfo(rec,request);
            DataRecord userInfo = (DataRecord) delegate.create(rec);
            // Logs the session user as actor and the new user as target under operation code U1.
            // The three trailing arguments are left null.
            operLog.addOperationLog(user.getUserID(),user.getUserName(),"U1",
                                    userInfo.getString("USER_ID"),
                                    userInfo.getString("USER_NAME"),null,null,
                                    null);
            request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
            request.setAttribute("USER_ID", userInfo.getString("USER_ID"));
        }else{
            throw new GeneralFailureException("保存失败。手机号码已经有人使用。");
        }
    }

    /**转义sql字符串中的单引号*/
    private static String escapeSql(String value)
    {
        // Doubles each single quote, which is how SQL represents a quote inside a string literal.
        // Null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**修改用户*/
    public void executeUpdate(ActionMapping mapping, DataRecord rec,
                              HttpServletRequest request,
                              HttpServletResponse response) throws Exception
    {
      UserDelegate delegate =new UserDelegate();
      AccreditedLogDelegate operLog = new AccreditedLogDelegate();
      UserInfo user =(UserInfo)request.getSession().getAttribute("userInfo");
      // Modifier fields are stamped before update. The U2 log entry then takes USER_ID and
      // USER_NAME from the submitted record rather than from a reload.
      appendModifyInfo(rec,request);
      delegate.update(rec);
      operLog.addOperationLog(user.getUserID(),user.getUserName(),"U2",rec.getString("USER_ID"),rec.getString("USER_NAME"),null,null,null);
      request.setAttribute(PromptUtil.SUCCESS_SAVE,"true");
      if(SecurityExtApi.isDeptManager(request))
      {
          DepAdminDelegate deptdelegate =new DepAdminDelegate();
          DataRecord AdminRec=new DataRecord();
          String display=rec.getString("DISPLAY_DETAIL");
          // The admin record being updated belongs to the logged-in department manager, found by
          // their user id, not to the edited user.
          AdminRec.setString("DEPA_ID",deptdelegate.getDeptAdminIdByUserId(getLoginUserInfo(request).getUserID()));
          // Any value other than exactly Y, including null when the field was not submitted, is
          // stored as N.
          AdminRec.setString("DISPLAY_DETAIL",display!=null&&display.equals("Y") ? "Y":"N");
          deptdelegate.updateAdmin(AdminRec);
      }
      request.setAttribute(PromptUtil.SUCCESS_SAVE,"true");
    }

    /**查询用户*/
    public void executeList(ActionMapping mapping, DataRecord rec,
                            HttpServletRequest request,
                            HttpServletResponse response) throws Exception
    {
      UserDelegate delegate =new UserDelegate();
      String  isNewDM = rec.getString("isNewDM");
      String htmlList="";
      // isNewDM must equal the exact string true to take the new department listing. In that path,
      // system and department managers share one delegate call, and the third argument tells it
      // whether the caller is a department manager.
      if (isNewDM != null && "true".equals(isNewDM)){
          if (SecurityExtApi.checkSysManager(request) || SecurityExtApi.isDeptManager(request))//如果是系统管理员或部门管理员,
          {
              htmlList = delegate.getNewDepHtmlList(rec,getLoginUserInfo(request).getUserID(),SecurityExtApi.isDeptManager(request)).getHtmlList();
          }
      }else {
          // In the other path, system managers see the full list and department managers a list
          // built from their login info. Any other caller, in either path, gets the empty string
          // as listInfo.
          if (SecurityExtApi.checkSysManager(request)) {//如果是系统管理员,

              htmlList = delegate.getHtmlList(rec).getHtmlList();

          } else if (SecurityExtApi.checkDepManager(request)) {
              htmlList = delegate.getDepHtmlListByUser(rec,
                  getLoginUserInfo(request)).getHtmlList();
          }
      }
      request.setAttribute("listInfo", htmlList);
    }

    /**
     * Lists the permissions of the user identified in the record; no manager role is checked here.
     */
    public void executeListPerm(ActionMapping mapping, DataRecord rec,
                                HttpServletRequest request,
                                HttpServletResponse response) throws Exception
    {
      UserDelegate delegate =new UserDelegate();
      request.setAttribute("listInfo", delegate.getPermissionListByUserID(rec).getHtmlList());
    }

}

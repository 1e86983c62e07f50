/*
 * Maintains roles: it prepares data for the main, add, edit and view pages and saves, updates and
 * deletes roles, along with parent-child role relations. Every data call goes through a
 * RoleDelegate, usually a fresh one from getDelegate. Save and a plain update also write an
 * operation log entry through AccreditedLogDelegate, using the session user. Listing depends on
 * the caller: system managers see every role, department managers only those they may assign, and
 * anyone else gets no list.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.AccreditedLogDelegate;
import com.dortavel.security.delegate.RoleDelegate;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * 角色 - Action
 *
 */
public class RoleAction extends SecurityAction
{
	/**
	 * Returns a new delegate on every call, so no delegate state carries over between requests or
	 * calls.
	 */
	private RoleDelegate getDelegate()
	{
		return new RoleDelegate();
	}

	public void executeMain(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		RoleDelegate roleDelegate = new RoleDelegate();
		// "codeList" holds the role types, read from the role type dictionary, for the page's
		// selector.
		request.setAttribute("codeList", roleDelegate.getRoleType());
	}

	public void executeEditMain(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
	    this.getLoginUserInfo(request);
		Row roleInfo = (Row) this.getDelegate().findRecordByID(rec.getString("ROLE_ID"));
		request.setAttribute("roleInfo", roleInfo);
	}

	public void executeAdd(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
	    UserInfo userInfo = this.getLoginUserInfo(request);
	    RoleDelegate roleDelegate=new RoleDelegate();

        // A department manager gets the IDs, joined by SecurityUtil, of the groups they can
        // directly authorise as candidate creating groups; anyone else gets an empty string, so
        // the attribute is always set.
        boolean isDepManager = SecurityExtApi.isDeptManager(request);
        if (isDepManager)
        {
            Collection directAuthdedGroupIDs = SecurityUtil.getInstance().getDirectAuthedGroupIDsByUser(userInfo); //得到用户可授权的角色所属组ID的列表
            String authedGroupIDs = SecurityUtil.getInstance().convert2Str(directAuthdedGroupIDs);
            request.setAttribute("CREATE_GROUP_ID", authedGroupIDs);
        }
        else
                request.setAttribute("CREATE_GROUP_ID", "");
        
        request.setAttribute("codeList", roleDelegate.getRoleType());//角色类型字典表获取
	}

	public void executeDelete(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// get user information
		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID", user.getUserID());
		rec.setString("OPERATE_USER_NAME", user.getUserName());

		this.getDelegate().delete(rec);
	}

	public void executeEdit(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		this.getLoginUserInfo(request);
		RoleDelegate roleDelegate=new RoleDelegate();
		Row roleInfo = (Row) this.getDelegate().findRecordByID(rec.getString("ROLE_ID"));

		request.setAttribute("codeList", roleDelegate.getRoleType());//角色类型字典表获取

        request.setAttribute("roleInfo", roleInfo);
	}

	public void executeList(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// The system-manager check comes first, so a user with both roles sees the full list; a
		// user with neither gets no "listInfo".
		if (SecurityExtApi.checkSysManager(request))
		{
			request.setAttribute("listInfo", this.getDelegate().getHtmlList(rec).getHtmlList());
		}
		else if (SecurityExtApi.checkDepManager(request))
		{
			String listHtml = this.getDelegate().getDepAdminAssignableRoleHtmlList(rec, this.getLoginUserInfo(request)).getHtmlList();
			request.setAttribute("listInfo", listHtml);
		}
	}

	public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
	    AccreditedLogDelegate operLog = new AccreditedLogDelegate();
		// get user information
		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");

		// The role is created first; the page is then given the ROLE_ID read from the record the
		// delegate returns.
		DataRecord roleInfo = (DataRecord) this.getDelegate().create(rec);
        // Logs the save with operation code "R1", the logged-in user, and the ROLE_ID and
        // ROLE_NAME from the submitted record.
        operLog.addOperationLog(user.getUserID(), user.getUserName(), "R1",
                                                        rec.getString("ROLE_ID"),
                                                        rec.getString("ROLE_NAME"),
                                                        null,
                                                        null,
                                                        null);
		request.setAttribute("ROLE_ID", roleInfo.getString("ROLE_ID"));
		request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
	}

	public void executeUpdate(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
	    AccreditedLogDelegate operLog = new AccreditedLogDelegate();
		// get user information
		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");

		// A non-empty "relation" turns this request into a relation change instead of a field
		// update. "add" attaches the roles in ROLE_IDs to PARENT_ID; "delete" detaches ROLE_ID;
		// any other value changes nothing and writes no log, yet success is still reported.
		String relation = rec.getString("relation");
		if (!TextUtil.isEmpty(relation))
		{
			if (relation.equals("add"))
			{
				this.getDelegate().addRoleRelation(rec.getString("ROLE_IDs"), rec.getString("PARENT_ID"));
			}
			else if (relation.equals("delete"))
			{
				this.getDelegate().delRoleRelation(rec.getString("ROLE_ID"));
			}
		}
		else
		{
			this.getDelegate().update(rec);
            // Only a plain field update is logged, with operation code "R2".
            operLog.addOperationLog(user.getUserID(), user.getUserName(), "R2", 
                                                rec.getString("ROLE_ID"),
                                                rec.getString("ROLE_NAME"),
                                                null,
                                                null,
                                                null);				
		}
		request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
	}

	public void executeView(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		request.setAttribute("roleInfo", this.getDelegate().findRecordByID(rec.getString("ROLE_ID")));
	}

	public void executeTree(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		RoleDelegate delegate = new RoleDelegate();
		// "xtree" carries the role tree built from the record's parameters.
		request.setAttribute("xtree", delegate.getRoleTree(rec));
	}
	
	public void executeListRole(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
	    RoleDelegate delegate = new RoleDelegate();
	    request.setAttribute("listInfo", delegate.getRoleHtmlListByParentIdWithoutChild(rec).getHtmlList());
	}

	protected void checkPermission(HttpServletRequest request) throws Exception
	{
	    // Logs the system-manager permission code before both checks run.
	    LogUtil.info( "checkPermission:permCode=====" + SecurityConstants.PERM_SYS_MANAGER );
		// Throws GeneralFailureException unless the request holds either the system-manager or the
		// department-manager permission.
		boolean ret1 = SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER);
		boolean ret2 = SecurityExtApi.checkPermission(request, SecurityConstants.PERM_DEP_MANAGER);

		if (!ret1 && !ret2)
			throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
	}
}

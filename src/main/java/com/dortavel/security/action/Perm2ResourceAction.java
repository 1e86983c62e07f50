/*
 * Manages links between permissions and resources such as navigation entries and buttons. Each
 * handler builds a PermResourceDelegate and passes it either the submitted record or its PR_ID.
 * Listing filters by the permission given in rec and puts the HTML list in listInfo.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.PermResourceDelegate;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * 权限与资源
 * 资源/ 导航,按钮
 */
public class Perm2ResourceAction extends SecurityAction {
	@Override
	public void executeAdd(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// rec is echoed back so the add page starts from the submitted values.
		request.setAttribute("rec",rec);
	}
	@Override
	public void executeDelete(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermResourceDelegate delegate = new PermResourceDelegate();
		// Only the PR_ID key is passed, so one link record is removed per call.
		delegate.delete(rec.getString("PR_ID"));
	}
	@Override
	public void executeList(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermResourceDelegate delegate = new PermResourceDelegate();
		request.setAttribute("listInfo",delegate.getResourceListByPermID(rec).getHtmlList());
	}
	@Override
	public void executeSave(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermResourceDelegate delegate = new PermResourceDelegate();
		delegate.createPerm2Resource(rec);
	}
	
	@Override
	protected void checkPermission(HttpServletRequest request) throws Exception{
		// Any request that goes through this check needs the system manager permission; otherwise
		// a GeneralFailureException carrying a message for the user is thrown.
		boolean ret = SecurityExtApi.checkPermission(request,SecurityConstants.PERM_SYS_MANAGER);
		if(!ret)
			throw new GeneralFailureException("你无权进行该操作，请与管理员联系！");
	}
}

/*
 * Handles the administration pages for community membership: listing members, opening the add
 * form, saving a new member and deleting one. Each handler reads the request's data record, asks a
 * newly built CommunityUsersDelegate to do the work, and returns a named Struts forward.
 * COMMUNITY_ID is passed back as a request attribute so the next page stays on the same community.
 * The checkPermission override answers permission checks by requiring the system-manager
 * permission.
 */
package com.dortavel.security.action;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.CommunityUsersDelegate;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CommunityUsersAction extends GeneralAction {

	/**
	 * 查询用户实体的分页列表
	 */
	public ActionForward executeList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		DataRecord rec = getThisDataRecord(request);
		// The delegate's paged result is unwrapped once more to its HTML list, which the list page
		// reads as listInfo.
		request.setAttribute("listInfo", getDelegate().getHtmlList(rec)
				.getHtmlList());
		return mapping.findForward("list");
	}

	public ActionForward executeDelete(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		CommunityUsersDelegate delegate = getDelegate();
		DataRecord rec = getThisDataRecord(request);
		// Deletion uses only the member row's CU_ID; COMMUNITY_ID is carried forward so that
		// listUser can redisplay that community.
		delegate.delete(rec.getString("CU_ID"));		
		request.setAttribute("COMMUNITY_ID", rec.getString("COMMUNITY_ID"));
		return mapping.findForward("listUser");

	}
	
	public ActionForward executeAddUser(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		DataRecord rec = getThisDataRecord(request);
		request.setAttribute("COMMUNITY_ID", rec.getString("COMMUNITY_ID"));
		return mapping.findForward("addUser");

	}
	

	public ActionForward executeSaveUser(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		DataRecord rec = getThisDataRecord(request);
		request.setAttribute("COMMUNITY_ID", rec.getString("COMMUNITY_ID"));
		getDelegate().createUser(rec);
		return mapping.findForward("listUser");

	}

	/**
	 * A new delegate is built on each call, so no state is kept between requests.
	 */
	private CommunityUsersDelegate getDelegate() {
		return new CommunityUsersDelegate();
	}

	@Override
	protected boolean checkPermission(HttpServletRequest request)
			throws Exception {
		boolean ret = SecurityExtApi.checkPermission(request,
				SecurityConstants.PERM_SYS_MANAGER);
		return ret;
	}

}

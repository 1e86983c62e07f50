/*
 * Links posts to a group. Add echoes the record, and save creates the link through
 * createGroup2Child without stamping an operator. Delete removes a link by its GGR_ID directly
 * instead of moving it to history, and list publishes the group's child posts as HTML.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.security.delegate.GroupGroupDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class Group2PostAction extends SecurityAction {

	public void executeAdd(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.setAttribute("rec", rec);
	}

	public void executeDelete(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		GroupGroupDelegate delegate = new GroupGroupDelegate();
		delegate.delete(rec.getString("GGR_ID"));
	}

	public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		GroupGroupDelegate delegate = new GroupGroupDelegate();
		delegate.createGroup2Child(rec);

	}

	public void executeList(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		GroupGroupDelegate delegate = new GroupGroupDelegate();
		// This listing passes only the record, without the login user that the group child and
		// parent lists also pass.
		request.setAttribute("listInfo", delegate.getChildPostListByGroupID(rec).getHtmlList());
	}

}

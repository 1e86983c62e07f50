/*
 * Maintains the child-group links of a group. Add only echoes the record to the view, save creates
 * a link, delete moves a link to history, list publishes the children as HTML, and update sets a
 * group's child bureau. Save and delete first stamp the operating user's ID and name from the
 * session userInfo into the record.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.security.delegate.GroupDelegate;
import com.dortavel.security.delegate.GroupGroupDelegate;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class Group2ChildAction extends SecurityAction {

	public void executeAdd(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.setAttribute("rec", rec);
	}

	public void executeDelete(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		GroupGroupDelegate delegate = new GroupGroupDelegate();
		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID", user.getUserID());
		rec.setString("OPERATE_USER_NAME", user.getUserName());
		// These two fields mark the shared turnHis call as a child link; the parent handler passes
		// 父 and PARENT_ID instead.
		rec.setString("OPERATE_REMARK_INFO", "子");
		rec.setString("OPERATE_REL_GROUP", "CHILD_ID");
		// appendModifyInfo is called after the operator fields are set and before the history
		// write.
		appendModifyInfo(rec, request);
		delegate.turnHis(rec);

	}

	public void executeSave(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		GroupGroupDelegate delegate = new GroupGroupDelegate();
		UserInfo user = (UserInfo) request.getSession().getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID", user.getUserID());
		rec.setString("OPERATE_USER_NAME", user.getUserName());
		delegate.createGroup2Child(rec);

	}

	public void executeList(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		GroupGroupDelegate delegate = new GroupGroupDelegate();
		// The web context path is passed to the delegate inside the record under the key context.
		rec.setString("context", request.getContextPath());
		request.setAttribute("listInfo", delegate.getChildListByGroupID(rec,
				getLoginUserInfo(request)).getHtmlList());
	}

	public void executeUpdate(ActionMapping mapping, DataRecord rec, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		GroupDelegate delegate = new GroupDelegate();
		// Update reads the lowercase keys groupId and bureau, unlike the uppercase keys used by
		// the other handlers.
		delegate.updateChildBureau(rec.getString("groupId"), rec.getString("bureau"));
	}
}

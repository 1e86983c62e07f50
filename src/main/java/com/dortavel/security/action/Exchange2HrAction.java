/*
 * A plain Struts Action over exchange messages about users and departments. It first requires the
 * system-manager permission, then turns the request into a DataRecord and dispatches on its action
 * value. The four actions list messages, show the main page, route one message to a handling page,
 * or mark one finished. Each branch returns a named forward from the mapping, and an unrecognised
 * action returns null.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.RequestHandler;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.Exchang2HrDelegate;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class Exchange2HrAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		// The permission check runs before the request body is decoded, so a refused user gets the
		// exception before any parameter is processed.
		this.checkPermission(request);
		// The character encoding must be set before any parameter is read, which is why this comes
		// before requestToDataRecord; parameters are then decoded as GBK.
		request.setCharacterEncoding("GBK");
		RequestHandler rh = new RequestHandler();
		DataRecord rec = rh.requestToDataRecord(request);
		String action = rec.getString("action");
		if (action.equals("list")) {
			return executeList(mapping, rec, request, response);
		} else if (action.equals("main")) {
			return executeMain(mapping, rec, request, response);
		} else if (action.equals("deal")) {
			return executeDeal(mapping, rec, request, response);
		} else if (action.equals("finish")) {
			return executeFinish(mapping, rec, request, response);
		}
		return null;
	}

	public ActionForward executeList(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		Exchang2HrDelegate delegate = new Exchang2HrDelegate();
		request.setAttribute("listInfo", delegate.getHtmlList(rec).getHtmlList());

		return mapping.findForward("list");
	}

	public ActionForward executeMain(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		return mapping.findForward("main");
	}

	public ActionForward executeFinish(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		Exchang2HrDelegate delegate = new Exchang2HrDelegate();
		// finishExchange receives only the message ID. The action attribute is then set to list
		// before the finish forward.
		delegate.finishExchange(rec.getString("ID"));
		request.setAttribute("action", "list");
		return mapping.findForward("finish");
	}

	public ActionForward executeDeal(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		Exchang2HrDelegate delegate = new Exchang2HrDelegate();
		String objType = rec.getString("MSG_OBJ").trim();// 接收对象为用户还是部门
		String msgType = rec.getString("MSG_TYPE").trim();// 接收消息类型（1、新增；2、删除；其他、修改信息）
		String msgId = rec.getString("ID");
		// The stored message row is looked up by its ID and exposed together with that ID. Its
		// OBJ_ID column identifies the affected user or department.
		Row row = (Row) delegate.findRecordByID(msgId);
		request.setAttribute("exchangeInfo", row);
		request.setAttribute("exchangeID", msgId);
		// Routing on the two codes: for example, MSG_OBJ "2" with MSG_TYPE "3" maps OBJ_ID to a
		// local group ID and forwards to changeOrganRel. Any MSG_OBJ other than 1 or 2 returns
		// null. Both codes are trimmed above, so surrounding spaces do not change the route.
		if ("1".equals(objType)) {
			// 用户
			if ("1".equals(msgType)) {
				return mapping.findForward("addUser");
			} else if ("2".equals(msgType)) {
				// For deletes the raw OBJ_ID is passed on as it stands, while relation changes
				// first map it to a local user or group ID.
				request.setAttribute("_HR_USER_ID2", row.getString("OBJ_ID"));
				return mapping.findForward("delUser");
			} else {
				String userID = delegate.getUserIdByHrEmpId(row.getString("OBJ_ID"));
				request.setAttribute("USER_ID", userID);
				return mapping.findForward("changeUserRel");
			}

		} else if ("2".equals(objType)) {
			// 部门 (包括新增部门，删除部门，修改部门关系)
			if ("1".equals(msgType)) {
				return mapping.findForward("addOrgan");
			} else if ("2".equals(msgType)) {
				request.setAttribute("_HR_GROUP_ID2", row.getString("OBJ_ID"));
				return mapping.findForward("delOrgan");
			} else {
				String groupID = delegate.getGroupIdByHrOrganId(row.getString("OBJ_ID"));
				request.setAttribute("GROUP_ID", groupID);
				return mapping.findForward("changeOrganRel");
			}

		} else {
			return null;
		}

	}

	protected void checkPermission(HttpServletRequest request) throws Exception {
		// Requires the system-manager permission code. The log line records which code was
		// checked, not the result.
		boolean ret = SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER);
		LogUtil.info("checkPermission:permCode=====" + SecurityConstants.PERM_SYS_MANAGER);
		if (!ret) {
			throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
		}
	}
}

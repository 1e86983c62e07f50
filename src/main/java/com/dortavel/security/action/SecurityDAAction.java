/*
 * Struts action base that requires the system-manager permission for every checked request and
 * builds a DataRecord from the request parameters plus the session's user data. getThisDataRecord
 * builds on getThisDataRecord2 and adds the current staff and organization fields, while
 * validateSession has an empty body.
 */
package com.dortavel.security.action;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.RequestHandler;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SecurityDAAction extends GeneralAction{
	/**
	 * Returns true or throws; a false result from SecurityExtApi becomes a
	 * GeneralFailureException, so callers never see false.
	 */
	protected boolean checkPermission(HttpServletRequest request) throws Exception {
		boolean ret = SecurityExtApi.checkPermission(request,SecurityConstants.PERM_SYS_MANAGER);
		LogUtil.info("checkPermission:permCode====="+SecurityConstants.PERM_SYS_MANAGER);
		if(!ret ){
			throw new GeneralFailureException("你无权进行此操作！请与管理员联系。");
		}
		return ret;
	}
	/**
	 * Copies staffID, organID, organName and staffName from the session into curEmpID, curOrganID,
	 * curOrganName and curEmpName on top of the record built by getThisDataRecord2.
	 */
	protected DataRecord getThisDataRecord(HttpServletRequest request) throws Exception {
		DataRecord rec = this.getThisDataRecord2(request);
		HttpSession session = request.getSession();
		rec.setString("curEmpID",(String)session.getAttribute("staffID"));
		rec.setString("curOrganID",(String)session.getAttribute("organID"));
		rec.setString("curOrganName",(String)session.getAttribute("organName"));
		rec.setString("curEmpName",(String)session.getAttribute("staffName"));
		return rec;
	}
	protected DataRecord getThisDataRecord2(HttpServletRequest request) throws Exception {
		RequestHandler rh = new RequestHandler();
		DataRecord thisRec = rh.requestToDataRecord(request);
		// The UserInfo object itself goes into the record under "userInfo", next to the string
		// parameters.
		thisRec.setObject("userInfo",request.getSession().getAttribute("userInfo"));
		return thisRec;
	}
	/**
	 * Empty body, so calling it performs no session check.
	 */
	protected void validateSession(HttpServletRequest request) throws Exception {	}
}

/*
 * Checks the posted user_name and password through SecurityUtil and stops with a
 * GeneralFailureException when they do not match. On success it replaces any existing session with
 * a new one and copies the user's profile, team IDs, permission list and bureau from UserInfo into
 * it. It then stores a department-manager region that depends on the user's role, and forwards to
 * "success".
 */
package com.dortavel.platform.login;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.dataaccess.DataAccess;
import com.dortavel.security.dataaccess.DataAccessImpl;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.delegate.UserDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoginThisAction extends Action {
	private static final Log logger = LogFactory.getLog(LoginThisAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		UserDelegate delegate = new UserDelegate();

		String userAccount = request.getParameter("user_name");
		String password = request.getParameter("password");

		// 验证用户信息是否正确
		boolean flag = SecurityUtil.getInstance().isValidUser(userAccount,
				password);
		if (!flag) {
			throw new GeneralFailureException("用户或密码不正确");
		}
		// The old session is invalidated before a new one is created, so attributes from an
		// earlier login cannot carry into this one and the user gets a new session.
		HttpSession oldSession = request.getSession(false);
		if (oldSession != null) {
			oldSession.invalidate();
		}
		HttpSession session = request.getSession(true);
		// 获取用户信息
		UserInfo userFullInfo = delegate.getUserInfoByAccount(userAccount);

		// 重新设置用户session
		session.setAttribute("userInfo", userFullInfo);

		session.setAttribute("loginUser", userFullInfo.getUserAccount());
		session.setAttribute("staffID", userFullInfo.getUserID());
		session.setAttribute("staffName", userFullInfo.getUserName());
		session.setAttribute("nickName", userFullInfo.getNickName());
		session.setAttribute("organID", userFullInfo.getOrganID());
		session.setAttribute("organName", userFullInfo.getOrganName());
		// 设置用户直管团队ID集合
		session.setAttribute("relGroups", userFullInfo.getRelGroups());
		// 设置用户权限集
		session.setAttribute("userPermList", userFullInfo.getUserPermList());
		// 设置册区
		session.setAttribute("relBureau", userFullInfo.getRelBureau());

		// The permission list is only walked when debug logging is on, to log one line per entry.
		List list = userFullInfo.getUserPermList();

		if (logger.isDebugEnabled()) {
			for (int i = 0; i < list.size(); i++) {
				logger.debug("userPerm = " + list.get(i));
			}
		}

		DataAccess da = new DataAccessImpl();

		// Stays null for users who are neither kind of manager. The department-manager check runs
		// first, so a user who passes both checks gets the region looked up by DataAccess rather
		// than "1". Both checks run after the session attributes above are set.
		String authRegion = null;
		if (SecurityExtApi.checkDepManager(request)) {
			authRegion = da.getAuthRegion(userFullInfo,"权限体系-分级授权");
		} else if (SecurityExtApi.checkSysManager(request)) {
			authRegion = "1";
		}

		if(logger.isInfoEnabled()){
		  logger.info("部门管理员授权区域："+ authRegion);
		}
		// Stored even when null, so later readers of "deptManageRegion" must handle a missing
		// region.
		session.setAttribute("deptManageRegion", authRegion);
		return mapping.findForward("success");
	}

}

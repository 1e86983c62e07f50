/*
 * Ends this application's part of an SSO logout by invalidating its session, logging the server
 * name before and after. It returns null, so Struts forwards nowhere and the response is left to
 * whoever called or included the action.
 */
package com.dortavel.platform.login;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.log.LogUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LogoutAppAction extends GeneralAction {
	@SuppressWarnings("unchecked")
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		  LogUtil.info("--------------------------------------SSO集成：应用登出启动:"+request.getServerName());
		
		try{
		  // getSession() creates a session if none exists, so there is always one to invalidate.
		  // Any error is logged so the closing log line still runs.
		  HttpSession session = request.getSession();
		  session.invalidate();    
	    }catch (Exception ex2){
		LogUtil.error("应用登出错误", ex2);		
	   }
		
		  LogUtil.info("--------------------------------------SSO集成：应用登出成功"+request.getServerName());
		
		return null;
	}

}

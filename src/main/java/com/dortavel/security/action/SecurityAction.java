/*
 * Struts action base for the security module: execute restores or rejects the session, sets GBK
 * parameter decoding, checks permission, copies the request parameters into a DataRecord and
 * dispatches on the integer type named by the mapping parameter. It always returns the "success"
 * forward. Each handler receives that same DataRecord, request and response, and the subclasses
 * shown hand their results to the page as request attributes. The protected helpers read the
 * logged-in UserInfo from the session, stamp create or modify audit fields onto a record, and work
 * out which tree nodes a department manager may see and select.
 */
package com.dortavel.security.action;

import com.dortavel.commons.action.BaseAction;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.RequestHandler;
import com.dortavel.commons.util.ServletUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.TimeUtil;
import com.dortavel.security.context.SecurityContext;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SecurityAction extends BaseAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		SecurityExtApi.validateSession(request);
		
		mapping.getPath();
		LogUtil.info("Securtiy Action start");
		
		LogUtil.info("Securtiy Action===" + mapping.getParameter());
		// Turns the mapping's parameter, such as "LIST_USER_PAGE", into its registered code; a
		// name with no registered code makes getType throw, so the switch below is never reached.
		int action = SecurityActionTypes.getType(mapping.getParameter());
		// Never reassigned, so every type, including one that falls to the default branch, ends at
		// the mapping's "success" forward.
		String forwardPage = "success";
		
		// Request parameters are read as GBK
		request.setCharacterEncoding("GBK");
		
		// Either lets the request continue with a session rebuilt from cookies or stops it with an
		// exception, before the permission check and before any parameter is copied.
		validateSession(request);
		
		checkPermission(request);
		
		// Copy the request parameters into a DataRecord
		RequestHandler rh = new RequestHandler();
		// The GBK encoding set above only takes effect if no parameter has been read yet, so it
		// must stay ahead of this call, which reads them all.
		DataRecord rec = rh.requestToDataRecord(request);
		
		LogUtil.info("Securtiy Action end");
		// Codes 1 to 10 are matched as literals and go to the add, edit, delete, save, update,
		// view, list, main and edit-main handlers, with 2 and 3 both going to executeEdit; codes
		// 11 to 22 use the constants declared in SecurityActionTypes.
		switch (action) {
			case 1:
				executeAdd(mapping, rec, request, response);
				break;
			case 2:
			case 3:
				executeEdit(mapping, rec, request, response);
				break;
			case 4:
				executeDelete(mapping, rec, request, response);
				break;
			case 5:
				executeSave(mapping, rec, request, response);
				break;
			case 6:
				executeUpdate(mapping, rec, request, response);
				break;
			case 7:
				executeView(mapping, rec, request, response);
				break;
			case 8:
				executeList(mapping, rec, request, response);
				break;
			case 9:
				executeMain(mapping, rec, request, response);
				break;
			case 10:
				executeEditMain(mapping, rec, request, response);
				break;
			case SecurityActionTypes.LIST_GROUP_PAGE:
				executeListGroup(mapping, rec, request, response);
				break;
			case SecurityActionTypes.LIST_USER_PAGE:
				executeListUser(mapping, rec, request, response);
				break;
			case SecurityActionTypes.LIST_ROLE_PAGE:
				executeListRole(mapping, rec, request, response);
				break;
			case SecurityActionTypes.LIST_PERM_PAGE:
				executeListPerm(mapping, rec, request, response);
				break;
			case SecurityActionTypes.TREE_PAGE:
				executeTree(mapping, rec, request, response);
				break;
			case SecurityActionTypes.LIST_RESOURCE_PAGE:
				executeListResource(mapping, rec, request, response);
				break;
			case SecurityActionTypes.EXPORT_TO_XML:
				executeExportToXML(mapping, rec, request, response);
				break;
			case SecurityActionTypes.EXECUTE_TURN_HIS:
				executeTurnHis(mapping, rec, request, response);
				break;
			case SecurityActionTypes.LIST_POST_PAGE:
				executeListPost(mapping, rec, request, response);
				break;
			case SecurityActionTypes.LIST_COMMONS_POST_PAGE:
				executeListCommonsPost(mapping, rec, request, response);
				break;
			case SecurityActionTypes.IMPORT_TO_XML:
				executeImportToXML(mapping, rec, request, response);
				break;
			case SecurityActionTypes.SELECT_ROLES_PAGE:
				this.selectRolesList(mapping, rec, request, response);
				break;
			default:
				break;
		}
		return mapping.findForward(forwardPage);
	}
	
	/**
	 * This handler and the other list, tree, export, import, history and role-selection handlers
	 * below have empty bodies here, so a request of their type does nothing beyond the shared
	 * checks unless a subclass overrides the method.
	 */
	public void executeTree(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}
	
	public void executeListUser(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}
	
	public void executeListGroup(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}
	public void executeListPost(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}
	public void executeListCommonsPost(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}
	
	public void executeListRole(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}
	
	public void executeListPerm(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}
	
	public void executeListResource(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}
	
	public void executeExportToXML(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}
	
	public void executeImportToXML(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}

	public void executeTurnHis(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}

	public void selectRolesList(ActionMapping mapping, DataRecord rec, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}
	
	/**
	 * Treats the request as logged in when the session holds either a staffID or a userInfo;
	 * otherwise it tries to log in again from the userAccount and password cookies and throws
	 * GeneralFailureException if that fails.
	 */
	protected void validateSession(HttpServletRequest request) throws Exception {		
		HttpSession session = request.getSession();
		if ((session.getAttribute("staffID") == null) && (session.getAttribute("userInfo") == null )) {
			// A missing cookie yields the empty-string default, which the blank-account test below
			// rejects.
			String userAccount = ServletUtil.getCookieValue(request.getCookies(), "userAccount", "");			
			String password = ServletUtil.getCookieValue(request.getCookies(), "password", "");
			//如果cookie中无帐号信息或其密码不对，说明用户真的已经退出或从未登录
			if (userAccount == null || "".equals(userAccount)
					|| SecurityUtil.getInstance().checkPassword(userAccount, password) != 0) {
				// Reached for a blank account or when checkPassword returns anything other than 0,
				// the only value treated as a match.
				throw new GeneralFailureException("你未登录或登录后长时间未做任何操作，请重新登录！");
			}
			// The cookie credentials are put on the request as attributes before initSession is
			// called with that request.
			request.setAttribute("userAccount",userAccount);
			request.setAttribute("password",password);
			
			
			//如果有cookie但是无session，用cookie存的用户名和密码重新登录一次
			SecurityExtApi.initSession(request);
			// initSession is not relied on to succeed; if it still leaves neither session
			// attribute set, the request is rejected with a second message.
			if ((session.getAttribute("staffID") == null) && (session.getAttribute("userInfo") == null )) {
				throw new GeneralFailureException("无法保留你的个人信息，你未登录或登录后长时间未做任何操作，请重新登录！");		
			}
		}
	}
	/**
	 * Returns the session's userInfo as is, which is null when the session was accepted as logged
	 * in only through staffID.
	 */
	protected UserInfo getLoginUserInfo(HttpServletRequest request)throws Exception{
		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
		return user;
	}
	
	/**
	 * Requires a userInfo in the session, since its ID and name are read without a null check; the
	 * yyyy/MM/dd pattern gives a date with no time of day.
	 */
	protected void appendCreateInfo(DataRecord rec, HttpServletRequest request)throws Exception{
		UserInfo user = getLoginUserInfo(request);
		rec.setString("CREATE_USER_ID",user.getUserID());
		rec.setString("CREATE_USER_NAME",user.getUserName());
		rec.setString("CREATE_DATE",TimeUtil.getCurrentDateTime("yyyy/MM/dd"));
	}
	
	/**
	 * Same as appendCreateInfo but writes the MODIFY_ fields, with the same userInfo requirement
	 * and day-only date.
	 */
	protected void appendModifyInfo(DataRecord rec, HttpServletRequest request)throws Exception{
		UserInfo user = getLoginUserInfo(request);
		rec.setString("MODIFY_USER_ID",user.getUserID());
		rec.setString("MODIFY_USER_NAME",user.getUserName());
		rec.setString("MODIFY_DATE",TimeUtil.getCurrentDateTime("yyyy/MM/dd"));
	}
	/**
	 * 判断当前登录用户是否为部门管理员，如果是，则计算其所管理的机构ROOT_GROUP_IDS列表
	 * 以逗号隔开的树根ID列表ID01,ID02,ID02,....
	 * @param request
	 * @throws Exception
	 */
	protected void setDepTreeSelectionParameters(HttpServletRequest request)throws Exception{
		// Optional comma-separated list of root group IDs read from the request attributes; when
		// present it narrows the roots, when absent or blank every directly authorized group is a
		// root.
		String rootGroupIDStr = (String)request.getAttribute("rootGroupIDs");
		
		
		String allRelatedGroupIDStr = "";
		String unselectableGroupIDStr = "";
		Collection rootGroupIDs = null;
		Collection authedGroupIDs = null;
		Collection allParentGroupIDs = null;
		Collection unselectableGroupIDs = null;
		UserInfo userInfo = getLoginUserInfo(request);
		// Only department managers get any attributes; for anyone else the method returns without
		// touching the request.
		boolean isDepManager = SecurityContext.getInstance().checkDepManager(request);
		if(isDepManager){
			request.setAttribute("isDepManager","true");
			Collection directAuthedGroupIDs = SecurityUtil.getInstance().getDirectAuthedGroupIDsByUser(userInfo);
			LogUtil.info("用户："+userInfo.getUserName()+" 被直接授权的节点ID="+directAuthedGroupIDs);
			// isDepManager is already "true" on the request at this point, but a manager with no
			// directly authorized group gets no tree attributes.
			if(directAuthedGroupIDs == null || directAuthedGroupIDs.size()==0){
				return;
			}
			
			// Requested roots are kept only if directly authorized: with direct grants {B, C} and
			// rootGroupIDs "A,B", the roots become [B]; if none survive, the block below is
			// skipped and no tree attributes are set.
			if(rootGroupIDStr != null && !"".equals(rootGroupIDStr.trim())){
					List list =  TextUtil.splitToList(rootGroupIDStr,",");
					rootGroupIDs = new ArrayList();
					for(int i =0;list!=null && i<list.size();i++){
						String groupID = (String)list.get(i);
						if(directAuthedGroupIDs.contains(groupID)){
							rootGroupIDs.add(groupID);
						}
					}
			}
			else{
				// Uses the delegate's collection itself rather than a copy.
				rootGroupIDs = directAuthedGroupIDs;
			}
			if(rootGroupIDs!=null && rootGroupIDs.size()>0){
				authedGroupIDs = SecurityUtil.getInstance().getAllChildGroupsByGroups(rootGroupIDs);
				LogUtil.info("用户："+userInfo.getUserName()+" 有权管理的节点ID="+authedGroupIDs);
				allParentGroupIDs = SecurityUtil.getInstance().getAllParentGroupsByGroups(rootGroupIDs);
				
				// Parents that are not themselves managed become unselectable: with parents {A, B}
				// and managed nodes {B, C}, unselectableGroupIDs is [A]; with no parents found the
				// string stays empty.
				if(allParentGroupIDs != null && allParentGroupIDs.size()>0){
					Object[] tempArray = allParentGroupIDs.toArray();
					unselectableGroupIDs = new ArrayList();
					for(int i=0;i<tempArray.length;i++){
						Object groupID = (String)tempArray[i];
						if(!authedGroupIDs.contains(groupID)){
							unselectableGroupIDs.add(groupID);
						}
					}
					unselectableGroupIDStr = SecurityUtil.getInstance().convert2Str(unselectableGroupIDs);
				}
				// addAll changes the collection returned by getAllChildGroupsByGroups in place;
				// with the example above allRelatedGroupIDs covers A, B and C, and if either
				// lookup returned null the attribute stays the empty string.
				if(authedGroupIDs!=null && allParentGroupIDs!=null){
					authedGroupIDs.addAll(allParentGroupIDs);
					allRelatedGroupIDStr = SecurityUtil.getInstance().convert2Str(authedGroupIDs);
				}
				
				LogUtil.info("用户："+userInfo.getUserName()+" 不可选择的节点ID="+unselectableGroupIDStr);
				// Both attributes are set even when empty, so the page finds them whenever at
				// least one root survived filtering.
				request.setAttribute("allRelatedGroupIDs",allRelatedGroupIDStr);
				request.setAttribute("unselectableGroupIDs",unselectableGroupIDStr);
			}
		}
	}
}

/*
 * Manages communities with Struts actions that each read the request into a DataRecord, call a new
 * CommunityDelegate and pick a forward by name. Save and update both check NAME against existing
 * communities with findCommunityByName, and on a match they keep the entered values on the page
 * with a prompt. Save also rejects an empty NAME. After a successful save the new COMMUNITY_ID is
 * copied into the record and the edit page opens instead of the add page. checkPermission returns
 * whether the request holds PERM_SYS_MANAGER instead of throwing.
 */
package com.dortavel.security.action;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.CommunityDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *群组管理
 */
public class CommunityAction extends GeneralAction {

	/**添加
	 */
	public ActionForward executeAdd(ActionMapping mapping,ActionForm from, 
			HttpServletRequest request,HttpServletResponse response)throws Exception {
		return mapping.findForward("add");
	}
	
	/**群组创建
	 */
	public ActionForward executeSave(ActionMapping mapping,ActionForm from, 
			HttpServletRequest request,HttpServletResponse response)throws Exception {
		CommunityDelegate delegate = this.getDelegate();
		DataRecord rec = this.getThisDataRecord(request);
		// An empty NAME returns to the add page with a prompt before any lookup or insert runs.
		if(TextUtil.isEmpty(rec.getString("NAME"))){
			request.setAttribute(PromptUtil.PROMPT_INFO, "群组名称不能为空！");
			return mapping.findForward("add");
		}
		// null is passed where update passes the current COMMUNITY_ID, and any match at all sends
		// the user back to the add page.
		if(delegate.findCommunityByName(rec.getString("NAME"),null).size()>0){
			request.setAttribute(PromptUtil.PROMPT_INFO, "群组名称不能重复！");
			return mapping.findForward("add");
		}
		UserInfo user = SecurityExtApi.getUserInfo(request);
		// The session user's name is stored in the record under userName before addCommunity
		// receives it.
		rec.setString("userName",user.getUserName());
		DataRecord dr = (DataRecord) delegate.addCommunity(rec);
		request.setAttribute(PromptUtil.PROMPT_INFO, "保存成功");
		// Copying the new id into rec lets the edit page that follows show it together with the
		// submitted fields.
		rec.setString("COMMUNITY_ID", dr.getString("COMMUNITY_ID"));
		request.setAttribute("COMMUNITY_ID", dr.getString("COMMUNITY_ID"));
		request.setAttribute("editInfo", rec);
		return mapping.findForward("editPage");
	}
	
	/**群组编辑信息
	 */
	public ActionForward executeEditMain(ActionMapping mapping,ActionForm from, 
			HttpServletRequest request,HttpServletResponse response)throws Exception {
		DataRecord rec = this.getThisDataRecord(request);
		CommunityDelegate delegate = this.getDelegate();
		request.setAttribute("COMMUNITY_ID",rec.getString("COMMUNITY_ID"));
		return mapping.findForward("editMain");
	}

	/**群组编辑信息
	 */
	public ActionForward executeEdit(ActionMapping mapping,ActionForm from, 
			HttpServletRequest request,HttpServletResponse response)throws Exception {
		DataRecord rec = this.getThisDataRecord(request);
		CommunityDelegate delegate = this.getDelegate();
		request.setAttribute("editInfo",delegate.findEditInfo(rec.getString("COMMUNITY_ID")));
		return mapping.findForward("edit");
	}
	
	/**修改信息
	 */
	public ActionForward executeUpdate(ActionMapping mapping,ActionForm from, 
			HttpServletRequest request,HttpServletResponse response)throws Exception {
		DataRecord rec = this.getThisDataRecord(request);
		CommunityDelegate delegate = this.getDelegate();
		// The community's own COMMUNITY_ID goes in with the name, and a non-empty result skips the
		// update. In both branches the submitted record, not a stored one, is returned as
		// editInfo.
		if(delegate.findCommunityByName(rec.getString("NAME"),rec.getString("COMMUNITY_ID")).size()>0){
			request.setAttribute(PromptUtil.PROMPT_INFO, "群组名称不能重复！");
		}else{
			delegate.updateCommunity(rec);
			request.setAttribute(PromptUtil.PROMPT_INFO, "保存成功");
		}
		request.setAttribute("editInfo",rec);
		return mapping.findForward("edit");
	}
	
	public ActionForward executeMain(ActionMapping mapping,ActionForm from, 
			HttpServletRequest request,HttpServletResponse response)throws Exception {
		return mapping.findForward("mainPage");
	}
	
	/**删除记录
	 */
	public ActionForward executeDelete(ActionMapping mapping,ActionForm from, 
			HttpServletRequest request,HttpServletResponse response)throws Exception {
		CommunityDelegate delegate = this.getDelegate();
		DataRecord rec = this.getThisDataRecord(request);
		delegate.delCommunity(rec.getString("COMMUNITY_ID"));
		return mapping.findForward("listPage");
	}
	
	/**群组用户管理
	 */
	public ActionForward executeListUser(ActionMapping mapping,ActionForm from, 
			HttpServletRequest request,HttpServletResponse response)throws Exception {
		CommunityDelegate delegate = this.getDelegate();
		DataRecord rec = this.getThisDataRecord(request);
		// listUser's result is stored as it is, while executeList stores
		// getHtmlList(rec).getHtmlList().
		request.setAttribute("listInfo", delegate.listUser(rec));
		return mapping.findForward("listUser");
	}


	/**
	 * 显示列表
	 */
	public ActionForward executeList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		DataRecord rec = this.getThisDataRecord(request);
		request.setAttribute("listInfo", this.getDelegate().getHtmlList(rec).getHtmlList());
		return mapping.findForward("list");
	}
	
	private  CommunityDelegate getDelegate(){
		return new CommunityDelegate();
	}


    @Override
	protected boolean checkPermission(HttpServletRequest request) throws Exception {
		boolean ret = SecurityExtApi.checkPermission(request,
				SecurityConstants.PERM_SYS_MANAGER);
		return ret;
	}

}

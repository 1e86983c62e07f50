/*
 * Serves navigation entries: the tree, edit, list and create/update/delete handlers all go through
 * one NavigationDelegate and hand results to the page as xtree, navigationInfo or listInfo. This
 * class empties its own checkPermission. Delete, save and update call the inherited check directly
 * through super, so those three handlers still run it.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.delegate.NavigationDelegate;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

public class NavigationAction extends SecurityAction {
	/**
	 * Created once with the action instance and shared by all its handlers and every request that
	 * instance serves, so any state the delegate keeps is shared across those requests.
	 */
	private NavigationDelegate delegate=new NavigationDelegate();

	@Override
	public void executeAdd(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		request.setAttribute("rec",rec);
	}

	@Override
	public void executeTree(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		request.setAttribute("xtree",delegate.getNavigationTree(rec));
	}
	
	/**
	 * Empty override: a call to checkPermission on this class passes without any check. That is
	 * why the changing handlers call super.checkPermission explicitly.
	 */
	@Override
	protected void checkPermission(HttpServletRequest request) throws Exception{
	}

	@Override
	public void executeMain(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
	}
	
	@Override
	public void executeEdit(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Loads one entry by the NAV_ID sent with the request for the edit page.
		request.setAttribute("navigationInfo",delegate.findRecordByID(rec.getString("NAV_ID")));
	}
	
	/**
	 * 删除的问题
	 */
	@Override
	public void executeDelete(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		super.checkPermission(request);
		delegate.delete(rec.getString("NAV_ID"));
	}
	
	/**
	 * 创建
	 */
	@Override
	public void executeSave(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		super.checkPermission(request);
		DataRecord navInfo=(DataRecord)delegate.create(rec);
		// create returns the stored record. Its NAV_ID is handed back so the page can refer to the
		// new entry, and SUCCESS_SAVE tells the page the save went through.
		request.setAttribute("NAV_ID",navInfo.getString("NAV_ID"));
		request.setAttribute(PromptUtil.SUCCESS_SAVE,"true");
	}
	
	/**
	 * 保存
	 */
	@Override
	public void executeUpdate(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		super.checkPermission(request);
		delegate.update(rec);	
		request.setAttribute(PromptUtil.SUCCESS_SAVE,"true");
	}

	@Override
	public void executeList(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		request.setAttribute("listInfo",delegate.getHtmlList(rec).getHtmlList());
	}
	
	@Override
	public void executeListResource(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		  // Unlike executeTree, this builds the tree for the current request's user through
		  // SecurityExtApi and ignores rec.
		  request.setAttribute("xtree",SecurityExtApi.getUserNavigationTree(request));
	}
}

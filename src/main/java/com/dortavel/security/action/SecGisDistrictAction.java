/*
 * Handles create, read, update and delete for district records. Each method reads the request's
 * DataRecord, calls a fresh SecGisDistrictDelegate where it needs data, puts results into request
 * attributes and returns the forward of the same name. checkPermission returns true only when the
 * caller holds the system-manager permission, and validateSession is overridden to do nothing, so
 * this action performs no session check of its own.
 */
package com.dortavel.security.action;

import com.dortavel.commons.action.GeneralAction;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.DictDropList;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.SecGisDistrictDelegate;
import com.dortavel.security.ext.SecurityExtApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SecGisDistrictAction extends GeneralAction
{
	private SecGisDistrictDelegate getDelegate()
	{
		return new SecGisDistrictDelegate();
	}

	/**
	 * Returns the result instead of throwing, so the effect of a false result depends on
	 * GeneralAction.
	 */
	protected boolean checkPermission(HttpServletRequest request) throws Exception
	{
		return SecurityExtApi.checkPermission(request, SecurityConstants.PERM_SYS_MANAGER);
	}

	/**
	 * Left empty so that no session validation runs for this action.
	 */
	protected void validateSession(HttpServletRequest request) throws Exception
	{
		// 不做会话校验
	}

	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		return mapping.findForward("main");
	}

	public ActionForward add(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		DataRecord rec = this.getThisDataRecord(request);
		
		// Fills "DISTRICT_LEVEL" with a drop-down list built from the GIS_DISTRICT_LEVEL
		// dictionary, with empty values for the last two arguments.
		request.setAttribute("DISTRICT_LEVEL", DictDropList.getDropList("DISTRICT_LEVEL", "GIS_DISTRICT_LEVEL","",""));
		request.setAttribute("rec", rec);
						
		return mapping.findForward("add");
	}

	public ActionForward create(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
        LogUtil.info("创建  区域表================");
		DataRecord rec = this.getThisDataRecord(request);
		// The created record is cast to DataRecord, and its generated DISTRICT_ID is handed to the
		// "create" page.
		DataRecord secGisDistrict = (DataRecord) this.getDelegate().create(rec);
		request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
		request.setAttribute("DISTRICT_ID", secGisDistrict.getString("DISTRICT_ID"));

		return mapping.findForward("create");
	}

	/**
	 * Both editMain and edit load the same district by DISTRICT_ID into "secGisDistrictInfo" and
	 * differ only in the forward they return.
	 */
	public ActionForward editMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		DataRecord rec = this.getThisDataRecord(request);
		request.setAttribute("secGisDistrictInfo", this.getDelegate().findRecordByID(rec.getString("DISTRICT_ID")));
		
		return mapping.findForward("editMain");
	}

	public ActionForward edit(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		DataRecord rec = this.getThisDataRecord(request);
		request.setAttribute("secGisDistrictInfo", this.getDelegate().findRecordByID(rec.getString("DISTRICT_ID")));
		
		return mapping.findForward("edit");
	}

	public ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// This class does not override getThisDataRecord, so super here reads the same record the
		// other methods get through this.
		DataRecord rec = super.getThisDataRecord(request);
		this.getDelegate().update(rec);
		request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
		
		return mapping.findForward("update");
	}

	public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		DataRecord rec = this.getThisDataRecord(request);
		// Deletes whatever the request's record identifies and places nothing in the request for
		// the next page.
		this.getDelegate().delete(rec);
		
		return mapping.findForward("delete");
	}

	public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		DataRecord rec = this.getThisDataRecord(request);
		// The delegate builds an HTML list from the query record, and its markup is passed to the
		// "list" page as "listInfo".
		request.setAttribute("listInfo", this.getDelegate().getHtmlList(rec).getHtmlList());
		
		return mapping.findForward("list");
	}
}

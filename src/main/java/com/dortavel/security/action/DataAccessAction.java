/*
 * Serves the pages that maintain data access control rules: a main frame, add and edit forms,
 * create, update and delete, and a paged list. Each handler takes the request's data record from
 * getThisDataRecord, calls a new DataAccessDelegate, stores results as request attributes and
 * returns a named Struts forward. The main, add and edit pages also receive the full business-type
 * list as bustypes for their selectors. editMain and edit both load the rule by DA_ID.
 */
package com.dortavel.security.action;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.delegate.DataAccessDelegate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 数据访问控制规则表
 */
public class DataAccessAction extends SecurityDAAction {

	/**
	 * Built fresh on each call, so a handler that calls it twice, as edit does, works with two
	 * separate instances.
	 */
	private DataAccessDelegate getDelegate() {
		return new DataAccessDelegate();
	}

	/**
	 * 进入主框架
	 */
	public ActionForward main(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		request.setAttribute("bustypes", getDelegate().findAllBustype());
		return mapping.findForward("main");
	}

	/**
	 * 增加时，进入添加数据访问控制规则表信息页面
	 */
	public ActionForward add(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		DataRecord rec = this.getThisDataRecord(request);
		// The incoming record is echoed back as rec so the add form can show values the caller
		// already supplied.
		request.setAttribute("rec", rec);
		request.setAttribute("bustypes", getDelegate().findAllBustype());
		return mapping.findForward("add");
	}

	/**
	 * 提交创建数据访问控制规则表信息
	 */
	public ActionForward create(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		LogUtil.info("创建  访问控制规则表================");
		DataRecord rec = this.getThisDataRecord(request);
		// The delegate's create result is cast to DataRecord; its DA_ID, the key of the new rule,
		// goes to the create forward along with the success-save flag.
		DataRecord dataAccess = (DataRecord) getDelegate().create(rec);
		request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
		request.setAttribute("DA_ID", dataAccess.getString("DA_ID"));
		return mapping.findForward("create");
	}

	/**
	 * 修改数据访问控制规则表信息，编辑主界面
	 */
	public ActionForward editMain(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		DataRecord rec = this.getThisDataRecord(request);
		request.setAttribute("dataAccessInfo", getDelegate().findRecordByID(
				rec.getString("DA_ID")));
		return mapping.findForward("editMain");
	}

	public ActionForward edit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		DataRecord rec = this.getThisDataRecord(request);
		request.setAttribute("dataAccessInfo", getDelegate().findRecordByID(
				rec.getString("DA_ID")));
		request.setAttribute("bustypes", getDelegate().findAllBustype());
		return mapping.findForward("edit");
	}

	/**
	 * 更新数据访问控制规则表信息
	 */
	public ActionForward update(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// super.getThisDataRecord resolves to the same inherited method as this.getThisDataRecord,
		// because this class does not override it.
		DataRecord rec = super.getThisDataRecord(request);
		getDelegate().update(rec);
		request.setAttribute(PromptUtil.SUCCESS_SAVE, "true");
		return mapping.findForward("update");
	}

	/**
	 * 删除数据访问控制规则表信息
	 */
	public ActionForward delete(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		DataRecord rec = this.getThisDataRecord(request);
		// The whole record is passed to the delegate, which picks out the row to remove; no
		// success flag is set for the delete page.
		getDelegate().delete(rec);
		return mapping.findForward("delete");
	}

	/**
	 * 分页查询数据访问控制规则表信息列表
	 */
	public ActionForward list(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		DataRecord rec = this.getThisDataRecord(request);
		request.setAttribute("listInfo", getDelegate().getHtmlList(rec)
				.getHtmlList());
		return mapping.findForward("list");
	}
	
	
}

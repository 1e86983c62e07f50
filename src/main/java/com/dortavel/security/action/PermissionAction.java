/*
 * Manages permissions: tree and list views, single-record edit, create, update, delete,
 * user/group/post listings, and XML export and import. Every handler makes a fresh
 * PermissionDelegate. Create and update write an operation log entry through AccreditedLogDelegate
 * after the delegate call, using the session's userInfo. Delete instead passes the operator on the
 * record. checkPermission demands the system manager permission.
 */
package com.dortavel.security.action;

import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;
import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.PromptUtil;
import com.dortavel.security.SecurityConstants;
import com.dortavel.security.delegate.AccreditedLogDelegate;
import com.dortavel.security.delegate.PermissionDelegate;
import com.dortavel.security.ext.SecurityExtApi;
import com.dortavel.security.ext.UserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * 权限
 */
public class PermissionAction extends SecurityAction {

	@Override
	public void executeAdd(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		request.setAttribute("rec",rec);
	}

	/**
	 * 树型结构的数据需要点击树上的节点列表内容
	 * 需要重写这个方法
	 */
	@Override
	public void executeTree(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermissionDelegate delegate = new PermissionDelegate();
		request.setAttribute("xtree",delegate.getPermissionTree(rec));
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
		PermissionDelegate delegate = new PermissionDelegate();
		// executeEdit and executeEditMain load the same record by PERM_ID under the same
		// attribute, so both pages see identical data.
		request.setAttribute("permissionInfo",delegate.findRecordByID(rec.getString("PERM_ID")));		
	}
	
	@Override
	public void executeEditMain(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermissionDelegate delegate = new PermissionDelegate();
		request.setAttribute("permissionInfo",delegate.findRecordByID(rec.getString("PERM_ID")));
	}
	
	/**
	 * 删除的问题
	 */
	@Override
	public void executeDelete(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermissionDelegate delegate = new PermissionDelegate();
		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
		rec.setString("OPERATE_USER_ID",user.getUserID());
		rec.setString("OPERATE_USER_NAME",user.getUserName());
		delegate.delete(rec);
	}
	
	/**
	 * 创建
	 */
	@Override
	public void executeSave(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermissionDelegate delegate = new PermissionDelegate();
		AccreditedLogDelegate operLog = new AccreditedLogDelegate();
		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
		
		DataRecord perinfo=(DataRecord)delegate.create(rec);
		// The log call comes after create so that it can carry the PERM_ID the delegate assigned;
		// if create throws, nothing is logged. The three trailing nulls leave the remaining log
		// fields empty.
		operLog.addOperationLog(user.getUserID(),user.getUserName(),
				"P1",perinfo.getString("PERM_ID"),perinfo.getString("PERM_NAME"),null,null,null);
		request.setAttribute("PERM_ID",perinfo.getString("PERM_ID"));
		request.setAttribute(PromptUtil.SUCCESS_SAVE,"true");
	}
	
	/**
	 * 保存
	 */
	@Override
	public void executeUpdate(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermissionDelegate delegate = new PermissionDelegate();
		AccreditedLogDelegate operLog = new AccreditedLogDelegate();
		UserInfo user = (UserInfo)request.getSession().getAttribute("userInfo");
		// Update returns nothing, so the log takes PERM_ID and PERM_NAME straight from the
		// submitted rec, and it is written only if update did not throw.
		delegate.update(rec);
		operLog.addOperationLog(user.getUserID(),user.getUserName(),
				"P2",rec.getString("PERM_ID"),rec.getString("PERM_NAME"),null,null,null);
		request.setAttribute(PromptUtil.SUCCESS_SAVE,"true");	
	}

	@Override
	public void executeList(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermissionDelegate delegate = new PermissionDelegate();
		request.setAttribute("listInfo",delegate.getHtmlList(rec).getHtmlList());
	}
	
	@Override
	public void executeListUser(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermissionDelegate delegate = new PermissionDelegate();
		request.setAttribute("listInfo",delegate.getUserListByPermID(rec).getHtmlList());
	}
	
	@Override
	public void executeListGroup(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermissionDelegate delegate = new PermissionDelegate();
		// type holds single-quoted values separated by commas. The three group listings share
		// getGroupListByPermID and differ only in this value: two types here, one type each in the
		// two handlers below.
		rec.setString("type", "'人事','业务'");
		request.setAttribute("listInfo",delegate.getGroupListByPermID(rec).getHtmlList());
	}
	
	@Override
	public void executeListPost(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermissionDelegate delegate = new PermissionDelegate();
		rec.setString("type", "'岗位'");
		request.setAttribute("listInfo",delegate.getGroupListByPermID(rec).getHtmlList());
	}
	
	@Override
	public void executeListCommonsPost(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermissionDelegate delegate = new PermissionDelegate();
		rec.setString("type", "'通用岗位'");
		request.setAttribute("listInfo",delegate.getGroupListByPermID(rec).getHtmlList());
	}
	
	@Override
	public void executeExportToXML(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermissionDelegate delegate = new PermissionDelegate();
		// exportType "A" exports permissions together with their relation data and hands the
		// generated file name to the page. A missing or any other value takes the plain export,
		// which sets no attribute.
		if(rec.getString("exportType") != null && rec.getString("exportType").equals("A")){
			String fileName = delegate.exportPermAndRalationDataToXML(rec);
			request.setAttribute("fileName",fileName);
		} else {
			delegate.exportToXML(rec);
		}
		
	}
	
	@Override
	public void executeImportToXML(ActionMapping mapping, DataRecord rec,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PermissionDelegate delegate = new PermissionDelegate();
		SmartUpload s = new SmartUpload();
		 s.initialize(getServlet().getServletConfig(),request,response);
		 // The upload accepts only files with an xml extension. upload() parses the multipart
		 // request and has to run before getFiles.
		 s.setAllowedFilesList("xml"); 
		 s.upload();

		 // Only the first uploaded file, at index 0, is used; any further files in the same
		 // request are ignored.
		 File file = s.getFiles().getFile(0);
		 // The file is saved under the fixed name exportData.xml in the import directory. The
		 // import below reads it back by that same name, so the two names must change together.
		 file.saveAs(delegate.getImportDir() + "/" + "exportData.xml", 
					2);
		
		 // 开始导入数据
		 delegate.importPermAndRelationDataFromXML("exportData.xml");
		 
		 // finish is set only after the import returns; an exception from the upload, the save or
		 // the import leaves it unset.
		 request.setAttribute("finish","true");
		
	}
	
	@Override
	protected void checkPermission(HttpServletRequest request) throws Exception{
		// Requires the system manager permission; without it a GeneralFailureException carrying a
		// message for the user is thrown.
		boolean ret = SecurityExtApi.checkPermission(request,SecurityConstants.PERM_SYS_MANAGER);
		if(!ret)
			throw new GeneralFailureException("你无权进行该操作，请与管理员联系！");
	}
}

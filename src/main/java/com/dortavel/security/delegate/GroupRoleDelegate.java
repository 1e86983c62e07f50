/*
 * Forwards group-role relation requests for SEC_GROUP_ROLE_REL to a GroupRoleDAO, which the
 * constructor also installs as the inherited dao. getDepRoleListByGroupID builds a ListUtil page
 * itself: the role table for one group from V_GROUP_ROLE_REL, with a delete action on each row and
 * a link back to list.do for that group.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.GroupRoleDAO;
import com.dortavel.security.dao.SecurityDAOFactory;

import java.util.List;

/**
 * <p>Title: GroupRole Delegate</p>
 * <p>Description: 组织－角色（权限集合）等的关联记录DAO代理层
 *               <p>提供对单一对象记录的CUD、R操作方法，以及列表查询方法。
 *               <p>主要用于表：SEC_GROUP_ROLE_REL
 * </p>
 */
public class GroupRoleDelegate extends SecurityDelegate{

	private GroupRoleDAO grDAO = SecurityDAOFactory.getGroupRoleDAO();
	public GroupRoleDelegate(){
		super.dao = grDAO;
	}
	
	public ListUtil getGroupListByRoleID(DataRecord rec) throws GeneralFailureException{
		return grDAO.getGroupListByRoleID(rec);
	}
	
	public ListUtil getPostListByRoleID(DataRecord rec) throws GeneralFailureException{
		return grDAO.getPostListByRoleID(rec);
	}
	
	public ListUtil getCommonsPostListByRoleID(DataRecord rec) throws GeneralFailureException{
		return grDAO.getCommonsPostListByRoleID(rec);
	}
	
	public ListUtil getRoleListByGroupID(DataRecord rec) throws GeneralFailureException{
		return grDAO.getRoleListByGroupID(rec);
	}
	
	public Object createGroup2Role(DataRecord rec) throws GeneralFailureException{
		return grDAO.createGroup2Role(rec);
	}
	public Object createRole2Group(DataRecord rec) throws GeneralFailureException{
		return grDAO.createRole2Group(rec);
	}
	
	public int delete(DataRecord rec) throws GeneralFailureException {
		return grDAO.delete(rec);
	}

	public ListUtil getDepRoleListByGroupID(DataRecord rec) throws GeneralFailureException {
		// toNumericId rejects empty or non-digit ids; the value is joined into both the WHERE
		// clause and the self link.
		String groupID = toNumericId(rec.getString("GROUP_ID")); //获得组ID
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform"); //设置数据库
		String sql = "select ROLE_ID,ROLE_NAME,REMARK,GROUP_ID,GR_ID from V_GROUP_ROLE_REL ";
		sql += " where GROUP_ID =" + groupID + " order by ROLE_ID";
		LogUtil.info("根据用户ID获角色列表sql========" + sql); //打印sql
		ls.setSql(sql); //内容sql
		// Three data titles plus 操作 for the action column; the four widths add up to 100%.
		String[] title = {"角色ID","角色名称","备注","操作"}; 
		ls.setTitle(title);
		ls.setSelfLink("list.do?GROUP_ID="+groupID); //链接
		ls.setRequestData(rec);
		ls.setImagePath("../../images/");
		String[] tableTDWidth = {"10%","40%","40%","10%"};
		ls.setTableTDWidth(tableTDWidth);//设置表格单元宽度
		// 4 and 5 are the positions, counting from 1, of GROUP_ID and GR_ID in the select list,
		// paired by index with the names in queryStringName.
		int[] queryStringCode = {4,5};
		String[] queryStringName = {"GROUP_ID","GR_ID"};
		ls.setQueryStringCode(queryStringCode,queryStringName);
	    String[] actionName = {"删除"};
	    String[] actionLink = {"delete.do"};
	    ls.setAction(actionName,actionLink);
		// Runs a browser confirm before the delete link is followed; returning false cancels the
		// click.
		String[] actionScript={" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'"};
		ls.setActionScript(actionScript);
		return ls;
	}

	/**
	 * The same digit check as in GroupGroupDelegate: "15" is returned unchanged, while "" and "1
	 * 5" throw.
	 */
	private static String toNumericId(String id) throws GeneralFailureException {
		if (TextUtil.isEmpty(id)) throw new GeneralFailureException("组ID不能为空！");
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			if (c < '0' || c > '9') throw new GeneralFailureException("组ID格式不正确！");
		}
		return id;
	}

	/**
	 * Overload that takes a bare role id and returns plain records instead of a ListUtil page.
	 */
	public List getGroupListByRoleID(String roleID) throws GeneralFailureException  {
		return grDAO.getGroupListByRoleID(roleID);
	}
	public List getGroupListByRoleIDs(List roleIDs) throws GeneralFailureException{
		return grDAO.getGroupListByRoleIDs(roleIDs);
	}
	public List getGroupRoleRelByRoleIDs(List roleIDs) throws GeneralFailureException{
		// Joins SEC_ROLES only to add ROLE_NAME to each relation row; TextUtil.convert2Str renders
		// roleIDs into the IN list.
		return grDAO.findRecords("SELECT R.ROLE_NAME, GR.* FROM SEC_GROUP_ROLE_REL GR,SEC_ROLES R WHERE GR.ROLE_ID = R.ROLE_ID AND  R.ROLE_ID IN ("+TextUtil.convert2Str(roleIDs)+")");
	}
}

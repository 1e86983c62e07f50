/*
 * Manages the links between users and posts through a UserGroupDAO, and writes an operation log
 * entry after each delete or update. The entry carries user and group names read back from
 * SEC_USERS and SEC_GROUPS by ID. The class also builds the paged ListUtil screen of a user's
 * posts, with every ID placed into SQL through sqlLiteral.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.dao.UserGroupDAO;
import com.dortavel.security.ext.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class UserPostDelegate extends SecurityDelegate {
	
	/**
	 * Field initializers run before the constructor body, so super.dao receives this same DAO
	 * rather than null, and inherited operations such as update act through it.
	 */
	private UserGroupDAO ugDAO =SecurityDAOFactory.getUserPostDAO();
	public DataRecord findUserGroup(String userId) throws GeneralFailureException{
		return ugDAO.findUserGroup(userId);
	}
	
	public UserPostDelegate() {
		super.dao = ugDAO;
	}
	
	public Object createGroup2User(DataRecord rec)throws GeneralFailureException{
		return ugDAO.createGroup2User(rec);
	}
	public Object createUser2Post(DataRecord rec)throws GeneralFailureException{
		return ugDAO.createUser2Group(rec);
	}
	public void delete(DataRecord rec)throws GeneralFailureException{
		AccreditedLogDelegate operLog = new AccreditedLogDelegate();
		
		String ugrId = rec.getString(ugDAO.getPkName());
		// The relation row must be read before the delete, because it is the only source of
		// USER_ID and GROUP_ID for the log; the record supplies just the key and the operator
		// details.
		Row ugrRow = ugDAO.findFirstRecord("select * from SEC_USER_GROUP_REL where UGR_ID="+sqlLiteral(ugrId));
		
		ugDAO.delete(ugrId);
		
		String userId=ugrRow.getString("USER_ID");
		String groupId = ugrRow.getString("GROUP_ID");
		Row row4User=ugDAO.findFirstRecord("select * from SEC_USERS where USER_ID="+sqlLiteral(userId));
		Row row4Group=ugDAO.findFirstRecord("select * from SEC_GROUPS where GROUP_ID="+sqlLiteral(groupId));
		
		operLog.addOperationLog(rec.getString("OPERATE_USER_ID")
								,rec.getString("OPERATE_USER_NAME")
								,rec.getString("LOG_TYPE")
								,userId
								,row4User.getString("USER_NAME"),groupId,row4Group.getString("GROUP_NAME"),null);
		
	}
	@Override
	public int update(DataRecord rec) throws GeneralFailureException{
		AccreditedLogDelegate operLog = new AccreditedLogDelegate();
		int idx= super.update(rec);
		
		// Unlike delete, the log uses USER_ID and GROUP_ID from the submitted record, and it is
		// written only after the update has returned.
		String userId=rec.getString("USER_ID");
		String groupId =rec.getString("GROUP_ID");
		Row row4User=ugDAO.findFirstRecord("select * from SEC_USERS where USER_ID="+sqlLiteral(userId));
		Row row4Group=ugDAO.findFirstRecord("select * from SEC_GROUPS where GROUP_ID="+sqlLiteral(groupId));
		
		operLog.addOperationLog(rec.getString("OPERATE_USER_ID")
								,rec.getString("OPERATE_USER_NAME")
								,rec.getString("LOG_TYPE")
								,userId
								,row4User.getString("USER_NAME"),groupId,row4Group.getString("GROUP_NAME"),null);
		return idx;
	}
	public ListUtil getPostListByUserID(DataRecord rec, UserInfo operateUser) throws GeneralFailureException {
	  ListUtil ls = getPostListByUserID(rec); 
	  String isDepManager = rec.getString("IS_DEP_MANAGER");
	  // Only the exact value "Y" installs the row formatter. The formatter is built from the post
	  // IDs that SecurityUtil reports as authorized for the operating user; otherwise the plain
	  // list is returned.
	  if("Y".equals(isDepManager)){
	  	Collection manageablePostIDs = SecurityUtil.getInstance().getAllAuthedPostIDsByUser(operateUser);
	  	ls.setListRowFormat(new UserGroupRelListRowFormator(manageablePostIDs)); 
	  }
		return ls;
	}
	public ListUtil getPostListByUserID(DataRecord rec)throws GeneralFailureException{
		String userID=rec.getString("USER_ID");
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");

		StringBuffer sqlBuffer = new StringBuffer("SELECT GROUP_ID, GROUP_NAME, TYPE, TURN, USER_ID, UGR_ID ");
		sqlBuffer.append("FROM V_USER_GROUP_REL ");
		// Rows are limited to the literal post TYPE and ordered by TURN.
		sqlBuffer.append("WHERE TYPE='岗位' AND USER_ID =" + sqlLiteral(userID) +" ORDER BY TURN ");
		LogUtil.info("根据用户ID获取岗位列表sql："+sqlBuffer.toString());
		ls.setSql(sqlBuffer.toString());
		//set Title;
		String[] title={"岗位编号","岗位名称","类别","排序","操作"};
		ls.setTitle(title);
		ls.setSelfLink("list.do?USER_ID="+userID);
		
		// 记忆排序状态
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		// 记忆分页状态
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../images/");
		// 设置各栏宽度
		String[] tableTDWidth = { "15%", "30%", "15%", "15%", "25%" };
		ls.setTableTDWidth(tableTDWidth);
		
		// 5 and 6 are the 1-based positions of USER_ID and UGR_ID in the SELECT list, paired by
		// index with the names on the next line.
		int[] queryStringCode = { 5, 6};
		String[] queryStringName = { "USER_ID","UGR_ID"};
		ls.setQueryStringCode(queryStringCode, queryStringName);
		ls.setAddAction("新增关联","add.do?USER_ID="+userID);

		String[] actionName = { "修改", "删除" };
		String[] actionLink = { "edit.do", "delete.do" };
		ls.setAction(actionName, actionLink);

		// Scripts pair by index with the actions. Edit gets none; delete asks for confirmation,
		// and the link is cancelled when the user declines.
		String[] actionScript = {
				" ",
				" onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'" };
		ls.setActionScript(actionScript);
		
		return ls;
	}
	/**
	 * 根据用户ID查找岗位IDS
	 * */
	public List getPostIdsByUserId(String uid)throws GeneralFailureException{
		// Returns an empty list, never null, when the DAO finds nothing, keeping the DAO's row
		// order.
		List result = new ArrayList();
		List lsRow = ugDAO.getPostRelsByUserId(uid);
		if(lsRow!=null){
			Row r = null;
			for(Iterator it=lsRow.iterator();it.hasNext();){
				r = (Row)it.next();
				result.add(r.getString("GROUP_ID"));
			}
		}
		return result;
	}

	/**
	 * Same quoting as in UserPermissionDevolveDelegate: single quotes are doubled and null becomes
	 * the bare NULL.
	 */
	private static String sqlLiteral(String value) {
		if (value == null) {
			return "NULL";
		}
		return "'" + value.replace("'", "''") + "'";
	}

}

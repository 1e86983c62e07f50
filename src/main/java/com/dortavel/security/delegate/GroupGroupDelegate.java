/*
 * Passes group-to-group relation requests for SEC_GROUP_REL to a GroupGroupDAO, which the
 * constructor also installs as the inherited dao so inherited SecurityDelegate operations use the
 * same DAO. Most methods forward straight to it. turnHis runs one transaction that copies a
 * relation into SEC_GROUP_REL_HIST, deletes the original and writes an operation log. toNumericId
 * checks the group id before it is joined into SQL text.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.GroupGroupDAO;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.ext.UserInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * <p>Title: GroupGroup Delegate</p>
 * <p>Description: 组－组（多个同类组之间的相互关系）记录DAO代理层
 *               <p>提供对单一对象记录的CUD、R操作方法，以及列表查询方法。
 *               <p>主要用于表：SEC_GROUP_REL
 * </p>
 */
public class GroupGroupDelegate extends SecurityDelegate{

	private GroupGroupDAO ggDAO = SecurityDAOFactory.getGroupGroupDAO();
	public GroupGroupDelegate(){
		super.dao = ggDAO;
	}
	
	public Object createGroup2Parent(DataRecord rec) throws GeneralFailureException{		
		return ggDAO.createGroup2Parent(rec);
	}
	/**
	 * 将一条组织关联关系平移到历史库并删除原记录，然后记录操作日志
	 * @param rec DataRecord
	 */
	public void turnHis(DataRecord rec) throws GeneralFailureException{		
		try{
			ggDAO.startTransaction();
			String ggrId = rec.getString(ggDAO.getPkName());
			// The stored row, not the incoming record, is what gets archived; rec only supplies
			// the modifier fields below. A missing row throws, and the catch turns that into a
			// rollback.
			Row row = (Row)ggDAO.findRecordByID(ggrId);	
			if(row == null)throw new Exception("待删除的组织关联关系不存在");	

			DataRecord relHisDr = row.toDataRecord();
			relHisDr.setString("MODIFY_USER_ID",rec.getString("MODIFY_USER_ID"));
			relHisDr.setString("MODIFY_USER_NAME",rec.getString("MODIFY_USER_NAME"));
			relHisDr.setString("MODIFY_DATE",rec.getString("MODIFY_DATE"));
			// Archive before delete: if the insert fails, the catch rolls back and the original
			// relation is kept.
			ggDAO.create(relHisDr,"SEC_GROUP_REL_HIST");//往组织关联表历史库中添加一条记录
			ggDAO.delete(ggrId);//删除这条关联关系
			//记录日志
			String groupId = toNumericId(rec.getString("GROUP_ID"));
			String postType = rec.getString("postType");
			String groupType = "组织";
			String operationNo = "G11";
			// postType picks the log label and code: empty or any other value gives 组织/G11, "post"
			// gives 岗位/G13, "commonsPost" gives 通用岗位/G15.
			if (!TextUtil.isEmpty(postType)){
				if (postType.equals("post")){
					groupType = "岗位";
					operationNo = "G13";
				}else if (postType.equals("commonsPost")){
					groupType = "通用岗位";
					operationNo = "G15";
				}				
			}
			// groupId has passed toNumericId, so it is only digits here. If either lookup finds no
			// row, the getString calls below fail and the whole transaction rolls back.
			Row groupRow = ggDAO.findFirstRecord("select * from SEC_GROUPS where GROUP_ID="+groupId);
			// OPERATE_REL_GROUP holds a column name; the archived row's value in that column is
			// the id of the other group in the relation.
			Row relRow = ggDAO.findFirstRecord("select * from SEC_GROUPS where GROUP_ID="+row.getString(rec.getString("OPERATE_REL_GROUP")));
			SecurityUtil.getInstance().addOperationLog(rec.getString("OPERATE_USER_ID"), rec.getString("OPERATE_USER_NAME"),
			operationNo, groupRow.getString("GROUP_ID"), groupRow.getString("GROUP_NAME"),
			null, null, "删除与" + rec.getString("OPERATE_REMARK_INFO") + groupType + "(" + groupType + "ID=" + relRow.getString("GROUP_ID") + "," + groupType + "名称=" + relRow.getString("GROUP_NAME") + ")关联关系！");
			ggDAO.commitTransaction();
		}catch(Exception ex){
			ggDAO.rollback();
			throw new GeneralFailureException("删除关联组织失败！",ex);
		}finally{
			// An exception from endTransaction here replaces any exception already leaving the
			// catch block.
			try{
				ggDAO.endTransaction();
			}catch(SQLException ex){
				throw new GeneralFailureException("关闭事务失败！",ex);
			}
		}
	}
	
	/**
	 * Returns id unchanged if it is non-empty and all ASCII digits, so "0042" passes as is, while
	 * "12a" or "-5" throw.
	 */
	private static String toNumericId(String id) throws GeneralFailureException {
		if (TextUtil.isEmpty(id)) throw new GeneralFailureException("组ID不能为空！");
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			if (c < '0' || c > '9') throw new GeneralFailureException("组ID格式不正确！");
		}
		return id;
	}

	public Object createGroup2Child(DataRecord rec) throws GeneralFailureException{
		return ggDAO.createGroup2Child(rec);
	}
	
	public ListUtil getChildListByGroupID(DataRecord rec,UserInfo operateUser) throws GeneralFailureException {
		return ggDAO.getChildListByGroupID(rec,operateUser);
	}
	
	public ListUtil getParentListByGroupID(DataRecord rec,UserInfo operateUser) throws GeneralFailureException{
		return ggDAO.getParentListByGroupID(rec,operateUser);
	}

	public ListUtil getPostListByGroupID(DataRecord rec) throws GeneralFailureException{
		return ggDAO.getPostListByGroupID(rec);		
	}	
	
	/**
	 * 获得通用岗位表中可用的岗位
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public ListUtil getChildPostListByGroupID(DataRecord rec) throws GeneralFailureException{
		return ggDAO.getChildPostListByGroupID(rec);		
	}	
	
	public List getGroupsRelByGroupIDs(List groupIds) throws GeneralFailureException{
		// The same id list bounds both ends, so only relations whose parent and child are both in
		// groupIds are returned.
		return ggDAO.findRecords("SELECT * FROM SEC_GROUP_REL WHERE PARENT_ID IN ("+TextUtil.convert2Str(groupIds)+") AND CHILD_ID IN ("+TextUtil.convert2Str(groupIds)+")");
	}

}

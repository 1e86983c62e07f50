/*
 * Serves group merge records in SEC_USER_GROUP_MERGER with TYPE 'G', each pairing a home group
 * with a plan group. getHtmlList builds the list page, whose single action submits a record for
 * business processing; MergeGroupRowFormat enables that action per row by status.
 * getAllNeedProcessBusinessGroupData fetches the records whose status still calls for that
 * processing.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public class MergeGroupDAOImpl extends SecurityDAOImpl implements MergeGroupDAO
{
	public MergeGroupDAOImpl()
	{
		setTableName("SEC_USER_GROUP_MERGER");
		setPkName("MERGER_ID");
	}

	/**
	 * create, update and delete pass straight through to SecurityDAOImpl for this table and key.
	 */
	public Object create(DataRecord rec) throws GeneralFailureException
	{
		return super.create(rec);
	}

	public int update(DataRecord rec) throws GeneralFailureException
	{
		return super.update(rec);
	}

	public int delete(String PK_Value) throws GeneralFailureException
	{
		return super.delete(PK_Value);
	}

	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		List list = DbUtil.getWhereAndLink(rec);
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);
		
		// Plan group names come from current and history groups together, while home group names
		// come only from history groups. The Oracle (+) outer joins keep a merge row even when its
		// group is missing, leaving the name empty.
		String sql = "select um.HOME_ID,um.PLAN_ID,land.group_name home_group_name,plan.group_name plan_group_name,um.STATUS,um.MERGER_ID "
				+ " from SEC_USER_GROUP_MERGER um "
				+ ",(select group_id,group_name from SEC_groupS union select group_id,group_name from SEC_groupS_hist) plan"
				+ ",SEC_groupS_HIST land "
				+ " where um.TYPE='G' and um.plan_id = plan.group_id(+) and um.home_id= land.group_id(+) "
				+ "";
		sql += strWhere;
		sql += " order by plan.GROUP_ID";
		LogUtil.info("根据条件获取冲突用户列表sql========" + sql);
		ls.setSql(sql);

		String[] title =  { "国土组织id", "规划组织id", "国土组织名称", "规划组织名称", "状态", "操作" };
		ls.setTitle(title);
		ls.setSelfLink("list.do?" + strLink);
		ls.setRequestData(rec);
		ls.setImagePath("../../../images/");
		String[] tableTDWidth =  { "10%", "10%", "30%", "30%", "10%", "10%" };
		ls.setTableTDWidth(tableTDWidth);

		// Columns 1, 2 and 6 become the HOME_ID, PLAN_ID and MERGER_ID parameters of the
		// processing link.
		int[] queryStringCode =  { 1, 2, 6 };	
		String[] queryStringName =  { "HOME_ID", "PLAN_ID", "MERGER_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		
		String[] actionName = { "处理"};
        String[] actionLink =
        {  "update.do?processFlag=true" };
        ls.setAction(actionName, actionLink);
        
        String[] actionScript =
        {  " onclick=' if(confirm(\"是否确认处理该组织的业务数据？\")==true )  return true; else return false;''  " };
        ls.setActionScript(actionScript);
        
        //自定义行
        MergeGroupRowFormat mergeFormat = new MergeGroupRowFormat();
        ls.setListRowFormat(mergeFormat);
		return ls;
	}

	/**
	 * 获取所有需要处理业务数据的组织
	 * @return
	 * @throws GeneralFailureException
	 */
	public List getAllNeedProcessBusinessGroupData() throws GeneralFailureException{
	    // Any status other than the three excluded ones counts as needing processing; a null
	    // status satisfies none of the inequalities and is left out.
	    List needProcessGroupList = this.findRecords("select * from sec_user_group_merger where type = 'G' and status <> '待处理' and status <> '不需处理' and status <> '已完成'");
	    return needProcessGroupList;
	}
}

/*
 * Serves user merge records in SEC_USER_GROUP_MERGER with TYPE 'U', each pairing a home (land)
 * user with a plan user. getHtmlList builds the list page with five actions: edit either user,
 * process the user, mark it as needing no processing, or process its business data.
 * MergeUserRowFormat enables these actions per row, and getAllNeedProcessBusinessUserData returns
 * the records awaiting business processing.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public class MergeUserDAOImpl extends SecurityDAOImpl implements MergeUserDAO
{
	public MergeUserDAOImpl()
	{
		setTableName("SEC_USER_GROUP_MERGER");
		setPkName("MERGER_ID");
	}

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
		// The plan user is inner-joined, so a merge row without its plan user drops out. The land
		// user is outer-joined, so land.USER_ID comes back empty when the land user is missing,
		// and MergeUserRowFormat uses that to restrict the actions. The two origin departments
		// feed the row tooltip.
		String sql = "select um.HOME_ID,um.PLAN_ID,land.ACCOUNT home_account,plan.ACCOUNT plan_account, land.USER_NAME home_name,plan.USER_NAME plan_name,um.STATUS,um.MERGER_ID,plan.DEP_ORIGIN plan_origin ,land.USER_ID,land.DEP_ORIGIN land_origin "
				+ " from SEC_USER_GROUP_MERGER um ,SEC_USERS plan, sec_users land where um.TYPE='U' and um.plan_id = plan.user_id and um.home_id = land.user_id(+) "
				+ "";
		sql += strWhere;
		sql += " order by plan.USER_ID";
		LogUtil.info("根据条件获取冲突用户列表sql========" + sql);
		ls.setSql(sql);

		String[] title =  {"国土用户id","规划用户id"  ,"国土账号","规划账号","国土姓名","规划姓名" ,"状态", "操作" };
		ls.setTitle(title);
		ls.setSelfLink("list.do?" + strLink);
		ls.setRequestData(rec);
		ls.setImagePath("../../../images/");


		// Columns 1, 2 and 8 are HOME_ID, PLAN_ID and MERGER_ID; the second value is sent under
		// the parameter name LAND_ID.
		int[] queryStringCode =  { 1, 2, 8 };
		String[] queryStringName =  { "HOME_ID", "LAND_ID" ,"MERGER_ID"};
		ls.setQueryStringCode(queryStringCode, queryStringName);
		
		// The five actions line up with the five characters returned by
		// MergeUserRowFormat.getActionCode.
		String[] actionName = { "国土用户","规划用户", "用户处理", "不需处理", "业务处理"};
        String[] actionLink =
        {"editMain.do?bureau=L", "editMain.do?bureau=P", "update.do?processFlag=true", "update.do?processFlag=false" + strLink, "update.do?processFlag=business"  };
        ls.setAction(actionName, actionLink);
        
        String[] actionScript =
        {" onclick='openWindowWithWH(this.href,800,600);return false '  "
        	   , " onclick='openWindowWithWH(this.href,800,600);return false '  "
        	   , " onclick=' if(confirm(\"是否确认处理该用户？\")==true )  return true; else return false;'  "
        	   , " onclick=' if(confirm(\"是否确认该用户不用处理？\")==true )  return true; else return false;'"
        	   , " onclick=' if(confirm(\"是否确认处理该用户的业务数据？\")==true )  return true; else return false;'  " };
        ls.setActionScript(actionScript);
                
        //自定义行
        MergeUserRowFormat mergeFormat = new MergeUserRowFormat();
        ls.setListRowFormat(mergeFormat);
		return ls;
	}

	/**
     * 获取所有需要处理业务数据的用户
     * @return
     * @throws GeneralFailureException
     */
	public List getAllNeedProcessBusinessUserData() throws GeneralFailureException{
	    // Uses the same status rule as the group query, applied to TYPE 'U' rows; null statuses
	    // are left out.
	    List needProcessUserList = this.findRecords("select * from sec_user_group_merger where type = 'U' and status <> '待处理' and status <> '不需处理' and status <> '已完成'");
	    return needProcessUserList;
	}
}

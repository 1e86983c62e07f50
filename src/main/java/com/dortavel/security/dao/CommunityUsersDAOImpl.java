/*
 * Manages the manually added members of a community: the SEC_COMMUNITY_USERS rows tagged
 * INSERT_TYPE 'M'. getHtmlList lists only those rows for one community and offers add and delete
 * actions that carry COMMUNITY_ID. createUser inserts the selected users in one transaction and
 * copies each user's SEC_USERS and EMP_BASE_INFO columns into the member row. Rows tagged 'A' are
 * written by CommunityDAOImpl and do not appear in this list.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.database.UnsupportedTypeException;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public class CommunityUsersDAOImpl extends SecurityDAOImpl implements CommunityUsersDAO {
  /**
   * DAO Constructor.
   *
   */
  public CommunityUsersDAOImpl() {
    super();
    setTableName("SEC_COMMUNITY_USERS");
    setPkName("CU_ID");
  }




	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
		ListUtil ls=new ListUtil    ();
		List list=DbUtil.getWhereAndLink(rec);
		String strWhere=(String)list.get(0);
		String strLink =(String)list.get(1);
		// Only 'M' rows of the requested community are listed, and COMMUNITY_ID is quoted through
		// toSqlLiteral.
		String sql="select USER_ID,ACCOUNT,USER_NAME,OFFICE_PHONE,EMAIL,CU_ID from SEC_COMMUNITY_USERS where INSERT_TYPE='M' and COMMUNITY_ID="+toSqlLiteral(rec.getString("COMMUNITY_ID"))+" ";
		sql+=strWhere;
		sql+=" order by 1";
		LogUtil.info(" 根据条件获取组列表sql========"+sql);
		ls.setSql(sql);
		String[] title ={"人员ID","帐号","姓名","办公电话","电子邮件","操作"};
		ls.setTitle(title);
		// COMMUNITY_ID is repeated in the self, add and delete links, so paging and actions stay
		// within the same community.
		ls.setSelfLink("communityUsersAction.do?method=executeList&COMMUNITY_ID="+rec.getString("COMMUNITY_ID")+"&"+strLink);
		ls.setRequestData(rec);
		ls.setRequestData(rec);
				// Select column 6, CU_ID, is bound to the parameter CU_ID, which names the member
				// row that an action targets.
				int[] queryStringCode={6};
				String[] queryStringName={"CU_ID"};
				ls.setQueryStringCode(queryStringCode,queryStringName);
		ls.setImagePath("../../images/");
		ls.setAddAction("新增用户","communityUsersAction.do?method=executeAddUser&COMMUNITY_ID="+rec.getString("COMMUNITY_ID"));
		String[] actionName={"删除"};
		String[] actionLink={"communityUsersAction.do?method=executeDelete&COMMUNITY_ID="+rec.getString("COMMUNITY_ID")+"&"+strLink};
		ls.setAction(actionName,actionLink);
		String[] actionScript={
							   " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'"
		};
		ls.setActionScript(actionScript);

		return ls;
	}


	/* (non-Javadoc)
	 * @see com.dortavel.security.dao.CommunityUsersDAO#createUser(com.dortavel.commons.database.DataRecord)
	 */
	public void createUser(DataRecord rec) throws GeneralFailureException {
		/**
		 * 检测此用户id是否存在，
		 * 如果不存在，才可插入表中
		 */
		String ids=rec.getString("USER_IDs");
		// USER_IDs is read under that exact key and holds a comma list; for example, "u1,u2" gives
		// two ids.
		String[] arrID=TextUtil.split(ids,",");
		try {
			 startTransaction();
				for(int i=0;i<arrID.length;i++){
					// A user already in the community under any INSERT_TYPE is skipped, so
					// automatic members are not added again as manual ones.
					Row exist=this.findFirstRecord("select * from SEC_COMMUNITY_USERS where COMMUNITY_ID="+toSqlLiteral(rec.getString("COMMUNITY_ID"))+" and USER_ID="+toSqlLiteral(arrID[i]));
				if (exist==null){
					// Ids with no SEC_USERS row are skipped. The outer join keeps users who have
					// no employee data.
					Row row=findFirstRecord("select * from SEC_USERS su,EMP_BASE_INFO ebi where su.HR_USER_ID=ebi.EMP_ID(+) and su.USER_ID="+toSqlLiteral(arrID[i]));
					if (row==null)
						continue;
					// The whole joined row becomes the new record, and then the insert type and
					// community are set on it.
					DataRecord dr=row.toDataRecord();
					dr.setString("INSERT_TYPE","M");
					dr.setString("COMMUNITY_ID",rec.getString("COMMUNITY_ID"));
				  create(dr);
				}
					}
				   commitTransaction();
		} catch (UnsupportedTypeException e) {
			rollback();
			throw new GeneralFailureException("增加群组用户时失败！");
		}
	}

	private static String toSqlLiteral(String value) {
		if (value == null)
			return "null";
		return "'" + value.replaceAll("'", "''") + "'";
	}
}

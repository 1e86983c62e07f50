/*
 * Stores communities in SEC_COMMUNITIES and keeps a derived member list for each one in
 * SEC_COMMUNITY_USERS. Each community row holds an XML DEFINITION, which getRootElement parses.
 * The user queries read its GROUPS, USER and EMP_BASE_INFO elements and build SQL against users,
 * groups and employee data from them. Add, update and delete each run between startTransaction and
 * commitTransaction and call rollback on failure. These three methods rewrite only the member rows
 * tagged INSERT_TYPE 'A', which getRelationUsersByCommunityId recomputes from the definition.
 * getHtmlList builds the paged HTML list for the community screen.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.delegate.GroupDelegate;
import com.dortavel.security.delegate.SecurityUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Table name and primary key are set in the constructor for the inherited generic operations such
 * as create, update and delete(id).
 */
public class CommunityDAOImpl extends GeneralDAOImpl implements CommunityDAO {
	/**
	 * DAO Constructor.
	 *
	 */
	public CommunityDAOImpl() {
		super();
		setTableName("SEC_COMMUNITIES");
		setPkName("COMMUNITY_ID");
	}


	/* (non-Javadoc)
	 * @see com.dortavel.security.dao.CommunityDAO#addCommunity(com.dortavel.commons.database.DataRecord)
	 */
	public DataRecord addCommunity(DataRecord community) throws GeneralFailureException {
		DataRecord rv=null;
		Connection trConn=null;
		try{
			startTransaction();
			trConn=getDaoConnection();
			 // COMMUNITY_ID is read from the record that create returns, not from the input, and
			 // that id keys every member row inserted below.
			 rv= (DataRecord)create(community);
			//来进行新增至人员关系表:SEC_COMMUNITY_USERS
			CommunityUsersDAO cudao=new CommunityUsersDAOImpl();
			// The member DAO gets the connection obtained after startTransaction, so its inserts
			// go through the same connection as the community row.
			cudao.setConnection(trConn);
			// Users are matched against the stored definition's USER and EMP_BASE_INFO conditions.
			// Each matching row is copied whole and tagged 'A', so later updates and deletes can
			// find and replace exactly these rows.
			List users=getRelationUsersByCommunityId(rv.getString("COMMUNITY_ID"));
			for(int i=0;i<users.size();i++){
				Row row=(Row)users.get(i);
				DataRecord dr=row.toDataRecord();
				dr.setString("COMMUNITY_ID",rv.getString("COMMUNITY_ID"));
				dr.setString("INSERT_TYPE","A");
				cudao.create(dr);
			}
			commitTransaction();
			return rv;
		}catch(Exception e){
			// Any exception, including one from a member insert, leads to rollback; the caller
			// receives a new GeneralFailureException instead of the original exception.
			rollback();
			throw new GeneralFailureException("创建群组时出错！");
		}
	}

	/* (non-Javadoc)
	 * @see com.dortavel.security.dao.CommunityDAO#updateCommunity(com.dortavel.commons.database.DataRecord)
	 */
	public int updateCommunity(DataRecord community) throws GeneralFailureException {
		Connection trConn=null;
		int idx=0;
		String communityId=community.getString("COMMUNITY_ID");
		try{
			startTransaction();
			trConn=getDaoConnection();
			idx=update(community);
			//来进行新增至人员关系表:SEC_COMMUNITY_USERS
			delete("SEC_COMMUNITY_USERS","COMMUNITY_ID="+toSqlLiteral(communityId)+" and INSERT_TYPE='A'");
			CommunityUsersDAO cudao=new CommunityUsersDAOImpl();
			cudao.setConnection(trConn);
			List users=getRelationUsersByCommunityId(communityId);
			for(int i=0;i<users.size();i++){
				Row row=(Row)users.get(i);
				DataRecord dr=row.toDataRecord();
				dr.setString("COMMUNITY_ID",communityId);
				dr.setString("INSERT_TYPE","A");
				cudao.create(dr);
			}
			commitTransaction();
			return idx;
		}catch(Exception e){
			rollback();
			throw new GeneralFailureException("修改群组时出错！");
		}
	}


	/* (non-Javadoc)
	 * @see com.dortavel.security.dao.CommunityDAO#deleteCommunity(java.lang.String)
	 */
	public int deleteCommunity(String communityId) throws GeneralFailureException {
		int idx=0;
		try{
			startTransaction();
			// delete(id) removes the community row by primary key, and only its result is
			// returned.
			idx=delete(communityId);
			//需同时删除SEC_COMMUNITY_USERS表中相关的数据
			delete("SEC_COMMUNITY_USERS","COMMUNITY_ID="+toSqlLiteral(communityId)+" and INSERT_TYPE='A'");
			commitTransaction();
			return idx;
		}catch(GeneralFailureException e){
			rollback();
			throw new GeneralFailureException("删除群组时出错！");
		}
	}



	/* (non-Javadoc)
	 * @see com.dortavel.security.dao.CommunityDAO#getHtmlList(com.dortavel.commons.database.DataRecord)
	 */
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
		ListUtil ls=new ListUtil    ();
		// getWhereAndLink returns the filter as a SQL fragment at index 0 and the matching URL
		// query string at index 1. Both are built from the same request record, so the paging and
		// delete links keep the current filter.
		List list=DbUtil.getWhereAndLink(rec);
		String strWhere=(String)list.get(0);
		String strLink =(String)list.get(1);
		// The condition 2>1 is always true, so the WHERE clause is valid even when the appended
		// filter fragment is empty.
		String sql="select NAME,REMARK,CREATOR_NAME,CREATE_DATE,COMMUNITY_ID from SEC_COMMUNITIES where 2>1 ";
		sql+=strWhere;
		sql+=" order by 1";
		LogUtil.info(" 根据条件获取组列表sql========"+sql);
		ls.setSql(sql);
		String[] title ={"群组名称","备注说明","创建者姓名","创建日期","操作"};
		ls.setTitle(title);
		ls.setSelfLink("communityAction.do?method=executeList&"+strLink);
		ls.setRequestData(rec);
		ls.setRequestData(rec);
				int[] queryStringCode={5};
				String[] queryStringName={"COMMUNITY_ID"};
				// Select column 5, COMMUNITY_ID, is bound to the parameter name COMMUNITY_ID.
				ls.setQueryStringCode(queryStringCode,queryStringName);
		ls.setImagePath("../../images/");
		// Action names, links and scripts are matched by position. The first two open popups of
		// 800x620 and 800x600. The third asks for confirmation before it follows the delete link.
		String[] actionName={"查看用户列表","编辑","删除"};
		String[] actionLink={"listUserMain.jsp","communityAction.do?method=executeEditMain","communityAction.do?method=executeDelete&"+strLink};
		ls.setAction(actionName,actionLink);
		String[] actionScript={" onclick='openWindowWithWH(this.href,800,620);return false '  ",
							   " onclick='openWindowWithWH(this.href,800,600);return false '  ",
							   " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'"
		};
		ls.setActionScript(actionScript);

		return ls;
	}




    /**
     * Resolves the community's GROUPS elements to users. queryWhere is placed between the IN list
     * and the order by, so it must be empty or begin with a connector such as " and".
     */
    public List getGroupUsersByCommunityId(String communityId,String queryWhere)throws GeneralFailureException{
    	UserGroupDAO ugDao=new UserGroupDAOImpl();
		SecurityUtil util=SecurityUtil.getInstance();
		Element element=this.getRootElement(communityId);
		GroupDelegate    group = new GroupDelegate    ();
		 List userList=new ArrayList();
		String ids="";
		// A missing community gives an empty list.
		if ( element==null ) return userList;
		List eleList =element.elements("GROUPS");

		for (int i=0;i<eleList.size();i++){
			  Element locElement=(Element)eleList.get(i);
			  String relType = locElement.attributeValue("REL_TYPE");
			  String conditionType="";
			  // REL_TYPE picks the group types that the child-group expansion follows. Personnel
			  // and business relations expand through both of those types; any other value expands
			  // through positions.
			  if(relType.equals("人事") || relType.equals("业务") )
				  conditionType = "'人事','业务'";
			  else
				  conditionType = "'岗位'";

			  if (!TextUtil.isEmpty(locElement.attributeValue("ID"))){
			  ids=locElement.attributeValue("ID");
				  if (ids.length()>0){
					 List rList =new ArrayList();

					 //如果关联类型是岗位类型，则 后台找到对应的业务和人事
					 if( relType.equals("岗位")){
						// For position relations, ID holds GENERAL_POSITION_ID values. These are
						// first mapped to the GROUP_IDs of the SEC_GROUPS rows that carry those
						// positions.
						List postList = group.findRecords("select * from SEC_GROUPS where GENERAL_POSITION_ID in("+ids+")");
						for(int n=0;n<postList.size();n++){
							rList.add(((Row)postList.get(n)).getString("GROUP_ID"));
						}
					 }else{
						// Otherwise ID is already a comma list of group ids; for example, "g1,g2"
						// gives two entries.
						String[] idArray =ids.split(",");
						for(int m=0;m<idArray.length;m++){
							rList.add(idArray[m]);
						}
					 }
					 List list=(List)util.getAllChildGroupsByGroupsAndType(rList,conditionType) ;
					 // The expanded ids are joined with a leading comma, which is then cut off.
					 // For example, ["g1","g3"] builds ",g1,g3" and becomes "g1,g3". An empty
					 // expansion leaves ids empty and skips the query.
					 ids="";
					 for(int k=0;k<list.size();k++){
							   ids+=","+(String)list.get(k);
						}

				   if (ids.length()>0) ids=ids.substring(1,ids.length());
				  if (ids.length()>0){
					   // Within one GROUPS element, rows come back in sugr.turn order.
					   List uList=ugDao.findRecords(
					   "select su.USER_ID,su.ACCOUNT,su.USER_NAME,su.OFFICE_PHONE,su.EMAIL,su.HR_USER_ID,su.NICK_NAME,su.MOBILE1,su.MOBILE2,su.EMP_EMPNO  from SEC_USER_GROUP_REL sugr," +
					   "SEC_USERS su,SEC_GROUPS sg  where sugr.USER_ID=su.USER_ID  and sugr.GROUP_ID=sg.GROUP_ID  and sg.GROUP_ID in ("+ids+") "+queryWhere+" order by sugr.turn"
					   );
					   for(int k=0;k<uList.size();k++){
						   Row uRow=(Row)uList.get(k);

						   //检测在人员列表中是否已经存在
						   if (!this.isUserExisted(userList,uRow.getString("USER_ID")))
							   userList.add(uRow);
						}
					  }//if
				   } //if
			  }//if
		 } //for

		return userList;
	}

	 /**
	  * 判断此人员是否已经存在在人员列表中
	  * @param list:人员列表
	  * @param userId:人员id
	  * @return
	  */
	 public boolean isUserExisted(List list,String userId){
		 boolean isExisted=false;
		 for(int i=0;i<list.size();i++){
			 Row row=(Row)list.get(i);
			 if (userId.equals(row.getString("USER_ID"))){
				isExisted=true;
				break;
			 }


		 }

		return isExisted;


	 }

     /**
      * Turns the definition's USER and EMP_BASE_INFO condition elements into one SQL filter and
      * returns the distinct users that match it, together with their employee columns.
      */
     public List getRelationUsersByCommunityId(String communityId)throws GeneralFailureException{
    	 UserGroupDAO ugDao=new UserGroupDAOImpl();
    	 Element element=this.getRootElement(communityId);
    	 List ueleList =element.elements("USER");
    	 List eeleList =element.elements("EMP_BASE_INFO");
    	 String userWhere="";
    	 String empWhere="";
    	 String where="";
    	 //获得关联用户表的字段set
    	 for (int i=0;i<ueleList.size();i++){
    		  Element locElement=(Element)ueleList.get(i);
    		  List colList=locElement.elements();
    		  for(int k=0;k<colList.size();k++){
    			  Element colElement=(Element)colList.get(k);
    			  // Each child element adds NAME and then VALUE verbatim, so VALUE carries both
    			  // the operator and the operand. For example, NAME STATUS with VALUE "='1'" adds
    			  // " and su.STATUS ='1' ".
    			  userWhere+=" and su."+colElement.attributeValue("NAME")+" "+colElement.attributeValue("VALUE")+" ";
    		  }
    	 }
    	 //获得关联人员表的字段set
    	 for (int i=0;i<eeleList.size();i++){
   		  Element locElement=(Element)eeleList.get(i);
   		  List colList=locElement.elements();
   		  for(int k=0;k<colList.size();k++){
   			  Element colElement=(Element)colList.get(k);
   			  // Same pattern as above, applied to the ebi alias.
   			  empWhere+=" and ebi."+colElement.attributeValue("NAME")+" "+colElement.attributeValue("VALUE")+" ";
   		  }
    	 }
    	 where=userWhere+empWhere;
    	 List uList=new ArrayList();
    	 // With no conditions the query is skipped and the list stays empty; no users are returned
    	 // in that case.
    	 if (where.length()>0){
			   // (+) is Oracle outer-join syntax, so users without an EMP_BASE_INFO row still
			   // appear, with null employee columns. distinct collapses the identical rows
			   // produced by a user's several group memberships.
			   uList=ugDao.findRecords("select distinct  su.*,ebi.*  from SEC_USER_GROUP_REL sugr," +
			   "SEC_USERS su,EMP_BASE_INFO ebi,SEC_GROUPS sg where sugr.USER_ID=su.USER_ID and su.HR_USER_ID=ebi.EMP_ID(+) and sugr.GROUP_ID=sg.GROUP_ID "+where+" order by su.USER_ID");

    	 }
    	 return uList;
     }






	/* (non-Javadoc)
	 * @see com.dortavel.security.dao.CommunityDAO#getUsersByCommunityId(java.lang.String)
	 */
	public List getUsersByCommunityId(String communityId) throws GeneralFailureException {
		UserGroupDAO ugDao=new UserGroupDAOImpl();
		SecurityUtil util=SecurityUtil.getInstance();
		Element element=this.getRootElement(communityId);
		List userList=new ArrayList();
		// Group users keyed by USER_ID; the first row found for a user is the one kept.
		Map tempMap=new HashMap();
		if ( element==null ) return userList;
		String ids="";
		List eleList =element.elements("GROUPS");
		for (int i=0;i<eleList.size();i++){
			  Element locElement=(Element)eleList.get(i);
			  if (!TextUtil.isEmpty(locElement.attributeValue("ID"))){
			  ids=locElement.attributeValue("ID");


				  if (ids.length()>0){
				//得到群组id数组
					String[] idArray =ids.split(",");
					 List rList =new ArrayList();
					 for(int m=0;m<idArray.length;m++){
							 rList.add(idArray[m]);
						}
				   // Unlike getGroupUsersByCommunityId, this expansion does not filter by group
				   // type.
				   List list=(List)util.getAllChildGroupsByGroups(rList) ;
				   ids="";
				   for(int k=0;k<list.size();k++){
						   ids+=","+(String)list.get(k);
					}

				   ids=ids.substring(1,ids.length());
				  if (ids.length()>0){
					   // A membership counts only when sugr.TYPE equals the element's REL_TYPE.
					   List uList=ugDao.findRecords(
					   "select su.*,ebi.*  from SEC_USER_GROUP_REL sugr,SEC_USERS su,SEC_GROUPS sg,EMP_BASE_INFO ebi  where sugr.USER_ID=su.USER_ID and su.HR_USER_ID=ebi.EMP_ID(+) "+
					   " and sugr.GROUP_ID=sg.GROUP_ID and sugr.TYPE='"+locElement.attributeValue("REL_TYPE")+"' and sg.GROUP_ID in ("+ids+") order by su.USER_ID"
					   );
					   for(int k=0;k<uList.size();k++){
						   Row uRow=(Row)uList.get(k);
						   if (!tempMap.containsKey(uRow.getString("USER_ID"))){
						   tempMap.put(uRow.getString("USER_ID"),uRow);
						   }

						}
					  }//if
				   } //if
			  }//if
		 } //for
		 //拼关联人员表及关联用户表的语句
		 List ueleList =element.elements("USER");
    	 List eeleList =element.elements("EMP_BASE_INFO");
    	 String userWhere="";
    	 String empWhere="";
    	 String where="";
    	 //获得关联用户表的字段set
    	 for (int i=0;i<ueleList.size();i++){
    		  Element locElement=(Element)ueleList.get(i);
    		  List colList=locElement.elements();
    		  for(int k=0;k<colList.size();k++){
    			  Element colElement=(Element)colList.get(k);
    			  userWhere+=" and su."+colElement.attributeValue("NAME")+" "+colElement.attributeValue("VALUE")+" ";
    		  }
    	 }
    	 //获得关联人员表的字段set
    	 for (int i=0;i<eeleList.size();i++){
   		  Element locElement=(Element)eeleList.get(i);
   		  List colList=locElement.elements();
   		  for(int k=0;k<colList.size();k++){
   			  Element colElement=(Element)colList.get(k);
   			  empWhere+=" and ebi."+colElement.attributeValue("NAME")+" "+colElement.attributeValue("VALUE")+" ";
   		  }
    	 }
    	 where=userWhere+empWhere;
    	 List uList=new ArrayList();
    	 if (where.length()>0){
			   uList=ugDao.findRecords("select distinct  su.*,ebi.*  from SEC_USER_GROUP_REL sugr," +
			   "SEC_USERS su,EMP_BASE_INFO ebi,SEC_GROUPS sg where sugr.USER_ID=su.USER_ID and su.HR_USER_ID=ebi.EMP_ID(+) and sugr.GROUP_ID=sg.GROUP_ID "+where+" order by su.USER_ID");

    	 }

         //只有关联用户表的条件，没有群组
         if( ids.length()==0 && where.length()>0){
        	  userList=uList;
         }else if( ids.length()>0 && where.length()==0){//只有群组，没有关联用户表的条件
        	 // HashMap iteration order is unspecified, so this branch returns users in no defined
        	 // order.
        	 Iterator it=tempMap.keySet().iterator();
        	 while(it.hasNext()){
        	 userList.add(tempMap.get(it.next()));
        	}
         }else if(ids.length()>0 && where.length()>0){  //群组及关联用户表两个条件都有
        	 //如果人员即存在群组中又存在关联用户表中
        	 //以关联用户表来过滤群组里的数据
        	 for(int i=0;i<uList.size();i++){
        		 Row uRow=(Row)uList.get(i);
        		 if (tempMap.containsKey(uRow.getString("USER_ID")))
        		 userList.add(uRow);
        	 }
         }




		return userList;
	}


	/**
	 * Returns the root of the community's DEFINITION XML, or null when no row matches, including a
	 * null or blank id. A parse error becomes a GeneralFailureException carrying the parser's
	 * message. Each call reads and parses the row again.
	 */
	public Element getRootElement( String communityId )throws GeneralFailureException  {
		Row community=findCommunityById(communityId);
	    if(community!=null) {
				Document xmlDoc = null;

					try	 {
						xmlDoc = DocumentHelper.parseText(community.getString("DEFINITION"));
					} catch (DocumentException e) {
						throw	new GeneralFailureException(e.getLocalizedMessage());
					}

			      return xmlDoc.getRootElement();
		}
	    return null;
	}

	 /* (non-Javadoc)
	 * @see com.dortavel.security.dao.CommunityDAO#findCommunityById(java.lang.String)
	 */
	public Row findCommunityById(String communityID) throws GeneralFailureException {
		// A null or blank id returns null without running a query.
		if(communityID==null || TextUtil.isEmpty(communityID.trim()) )
			return null;
			return (Row) this.findFirstRecord( "select * from SEC_COMMUNITIES where COMMUNITY_ID="+toSqlLiteral(communityID));

	}

	/**
	 * Turns a value into a SQL string literal by doubling single quotes, so O'Neil becomes
	 * 'O''Neil'. null becomes the bare keyword null, and under SQL rules "= null" matches no rows.
	 */
	private static String toSqlLiteral(String value) {
		if (value == null)
			return "null";
		return "'" + value.replaceAll("'", "''") + "'";
	}

}

/*
 * Reads and writes parent-child links between groups stored in SEC_GROUP_REL. The list methods
 * build paged ListUtil views over V_GROUP_REL, joined to SEC_GROUPS for the post lists, setting
 * SQL, titles, widths, add links and delete links from values in the request record. The two
 * create methods split a comma-separated ID list, insert one link for each ID not already linked,
 * and write an operation log entry per insert. Every group ID placed into SQL first passes
 * numericId, which rejects non-numeric text. The create methods reuse one DataRecord, rewriting
 * its CHILD_ID and PARENT_ID before each checkRelExist and create call.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.delegate.SecurityUtil;
import com.dortavel.security.ext.UserInfo;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 组与组之间关联关系的操作
 */
public class GroupGroupDAOImpl extends SecurityDAOImpl implements GroupGroupDAO {
	
	private static final Log logger = LogFactory.getLog(GroupGroupDAOImpl.class);
	
	/**
	 * Names the relation table SEC_GROUP_REL and its key column GGR_ID for the inherited DAO
	 * helpers such as create and findRecords.
	 */
	public GroupGroupDAOImpl(){
		setTableName("SEC_GROUP_REL");
		setPkName("GGR_ID");
	}	
	
	/**
	 * 根据组ID获取该用户所有的子组
	 * 
	 */	
	public ListUtil getChildListByGroupID(DataRecord rec,UserInfo operateUser) throws GeneralFailureException {

		// GROUP_ID is checked by numericId only where it enters the SQL; the self link and add
		// link use it as given.
		String groupID = rec.getString("GROUP_ID");
		String contextPath = rec.getString("context");
		String postType=rec.getString("postType");
		String addLink="";
		String delLink="";
		// type holds an already quoted SQL list that is pasted into the IN clause. For example,
		// "post" gives TYPE in('岗位'), while a null or any other postType gives the '人事','业务' pair.
		String type="";
		//取得基本的类型条件
		if("post".equals(postType)){ //对岗位的操作
			type="'岗位'";
			addLink=contextPath+"/security/post2child/add.do";
		}else if("commonsPost".equals(postType)){ //对通用岗位的操作
			type="'岗位'";
			addLink=contextPath+"/security/commonsPost2child/add.do";
		}else{
			type="'人事','业务'";
			addLink="add.do";
		}
		
		// The delete link carries postType only when it is non-empty. For example, "post" yields
		// .../group2child/delete.do?postType=post.
		if(TextUtil.isEmpty(postType)){
			delLink=contextPath+"/security/group2child/delete.do";
		}else{
			delLink=contextPath+"/security/group2child/delete.do?postType="+postType;
		}
		
		
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		// Keep this column order, because the query-string positions below point at the fifth and
		// sixth selected columns.
		String sql="select CHILD_ID,CHILD_NAME,TYPE,REMARK,GGR_ID,PARENT_ID from V_GROUP_REL "+
		" where TYPE in("+type+") and  PARENT_ID =" + numericId(groupID)+" order by CHILD_ID";
		
		LogUtil.info("根据组ID获取子组列表sql========" + sql);
		ls.setSql(sql);
				
		String[] title = { "子组ID" ,"子组名称","类型","备注","操作"};
		ls.setTitle(title);
				
		ls.setSelfLink("list.do?GROUP_ID=" + groupID);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../images/");
		
		String[] tableTDWidth = {"10%", "30%", "10%", "40%", "10%"};
		ls.setTableTDWidth(tableTDWidth);
		
		// Positions 5 and 6 line up with GGR_ID and PARENT_ID in the select, passed on as GGR_ID
		// and GROUP_ID.
		int[] queryStringCode = { 5, 6 };
		String[] queryStringName = {"GGR_ID", "GROUP_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		// The add action is offered only to system managers, while the delete action below is set
		// for every user.
		if(SecurityUtil.getInstance().isUserSysManager(operateUser)){
			ls.setAddAction("新增关联", addLink+"?GROUP_ID="+groupID);
		}
		String[] actionName = {"删除"};
		String[] actionLink = {delLink};
		ls.setAction(actionName, actionLink);
		// Returning false from the confirm handler stops the browser from following the delete
		// link.
		String[] actionScript={" onclick=' if(confirm(\"是否确认删除此记录\")==true ) "
                   +" return true; "
                   +"else"
                   +" return false;'"};
		ls.setActionScript(actionScript);
		return ls;
	}
	
	/**
	 * 根据组ID获取所有的父组
	 * 
	 */		
	public ListUtil getParentListByGroupID(DataRecord rec,UserInfo operateUser) throws GeneralFailureException {

		String groupID = rec.getString("GROUP_ID");
		String contextPath=rec.getString("context");
		String postType=rec.getString("postType");

		String addLink="";
		String delLink="";
		// The default pair is set up front and replaced only for the two post kinds, so the else
		// branch sets only addLink.
		String type="'人事','业务'";

		if("post".equals(postType)){
			type="'岗位'";
			addLink=contextPath+"/security/post2parent/add.do";
		}else if("commonsPost".equals(postType)){ //对通用岗位的操作
			type="'岗位'";
			addLink=contextPath+"/security/commonsPost2parent/add.do";
		}else{ 
			addLink="add.do";
		}
		
		if(TextUtil.isEmpty(postType)){
			delLink=contextPath+"/security/group2parent/delete.do";
		}else{
			delLink=contextPath+"/security/group2parent/delete.do?postType="+postType;
		}

		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		// Parents are found by matching CHILD_ID, so here the sixth column, passed on as GROUP_ID,
		// is the child's own ID.
		String sql="select PARENT_ID,PARENT_NAME,TYPE,REMARK,GGR_ID,CHILD_ID from V_GROUP_REL "+
		" where TYPE in("+type+") and CHILD_ID =" + numericId(groupID)+" order by PARENT_ID";
		
		LogUtil.info("根据组ID获取父组列表sql========" + sql);
		ls.setSql(sql);
		
		String[] title = { "父组ID","父组名称","类型","备注","操作"};
		ls.setTitle(title);
		
		ls.setSelfLink("list.do?GROUP_ID=" + groupID);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../images/");
		
		String[] tableTDWidth = {"10%", "30%", "10%", "40%", "10%"};
		ls.setTableTDWidth(tableTDWidth);
		
		int[] queryStringCode = { 5, 6 };
		String[] queryStringName = {"GGR_ID", "GROUP_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		if(SecurityUtil.getInstance().isUserSysManager(operateUser)){
			ls.setAddAction("新增关联", addLink+"?GROUP_ID="+groupID);
		}
		
		String[] actionName = {"删除"};
		String[] actionLink = {delLink};
		ls.setAction(actionName, actionLink);
		String[] actionScript={" onclick=' if(confirm(\"是否确认删除此记录\")==true ) "
                   +" return true; "
                   +"else"
                   +" return false;'"};
		ls.setActionScript(actionScript);
		return ls;
	}
	
	/**
	 * 使组与上级组产生关联
	 */
	public Object createGroup2Parent(DataRecord rec) throws GeneralFailureException {
		// The IDs arrive comma-separated. When the value is exactly "1", the array is forced to
		// the single element "1", whatever split returned.
		String ids=rec.getString("PARENT_IDs");
		String[] arrID = TextUtil.split(ids,",");
		if("1".equals(ids)){
			arrID=new String[]{"1"};
		}
		// A null GROUP_ID passes through numericId unchanged. The checked ID is stored once and
		// stays fixed for every link made in the loop.
		String childId=numericId(rec.getString("GROUP_ID"));
		rec.setString("CHILD_ID",childId);
		
		// The child row is read once before the loop and feeds the subject ID and name of each log
		// entry.
		Row childRow=this.findFirstRecord("select * from SEC_GROUPS where GROUP_ID="+childId);
			
		String postType=rec.getString("postType");
		String groupType="组织";
		String operationNO="G10";
		// An empty postType keeps the defaults 组织 and G10, and so does any non-empty value other
		// than the two handled below.
		if(TextUtil.isEmpty(postType)){ //普通的组
			
		}else if(postType.equals("post")){ //对岗位的操作
			// A post may have only one parent. Any existing link with this child, or more than one
			// parent ID, rejects the whole call. The check runs once, before the loop, so it sees
			// only rows that existed before this call.
			List parentGroups=this.findRecords("select * from SEC_GROUP_REL where CHILD_ID="+childId); 
			if((parentGroups!=null && !parentGroups.isEmpty()) || arrID.length>1){
				throw new GeneralFailureException("岗位只能与一个父组相关联！");
			}
			
			groupType="岗位";
			operationNO="G12";
		}else if(postType.equals("commonsPost")){ //对通用岗位的操作
			groupType="通用岗位";
			operationNO="G14";
		}		
		
		
		// Each pass overwrites PARENT_ID in the shared record before checkRelExist and create read
		// it.
		for(int i=0;i<arrID.length;i++){
			String parentId=numericId(arrID[i]);
			rec.setString("PARENT_ID",parentId);
			
			Row parentRow=this.findFirstRecord("select * from SEC_GROUPS where GROUP_ID="+parentId);
			LogUtil.info("关联父组ID====" + arrID[i]);
			// Existing links are skipped without error. For example, "3,3" inserts one link and
			// writes one log entry.
			if (!checkRelExist(rec)) {
				this.create(rec);
				
				SecurityUtil.getInstance().addOperationLog(rec.getString("OPERATE_USER_ID"),rec.getString("OPERATE_USER_NAME"),							
						operationNO,childRow.getString("GROUP_ID"),childRow.getString("GROUP_NAME"),
						null,null,"建立与父"+groupType+"("+groupType+"ID="+parentRow.getString("GROUP_ID")+","+groupType+"名="+parentRow.getString("GROUP_NAME")+")关联关系！");
			}
		}
		
		// Returns the same record passed in, with PARENT_ID left at the last ID processed.
		return rec;
	}
	

	/**
	 * 使组与下级组产生关联,增加一条组组关联
	 */
	public Object createGroup2Child(DataRecord rec) throws GeneralFailureException {
		// Mirrors createGroup2Parent with the roles swapped: the parent is fixed and CHILD_ID
		// changes per ID. No existing-link or count check runs here for any postType, and an exact
		// "1" gets no special handling.
		String ids=rec.getString("CHILD_IDs");
		String[] arrID = TextUtil.split(ids,",");
		String parentId=numericId(rec.getString("GROUP_ID"));
		rec.setString("PARENT_ID",parentId);
		// The parent row is read once and supplies the subject of every log entry in the loop.
		Row parentRow=this.findFirstRecord("select * from SEC_GROUPS where GROUP_ID="+parentId);
		
		if(logger.isDebugEnabled()){
					logger.debug("rec==" + rec);
			}
				
		String postType=rec.getString("postType");
		String groupType="组织";
		String operationNO="G10";
		if(TextUtil.isEmpty(postType)){
			
		}else if(postType.equals("post")){
			groupType="岗位";
			operationNO="G12";
		}else if(postType.equals("commonsPost")){
			groupType="通用岗位";
			operationNO="G14";
		}
		
		for(int i=0;i<arrID.length;i++){
			String childId=numericId(arrID[i]);
			rec.setString("CHILD_ID",childId);
			Row childRow=this.findFirstRecord("select * from SEC_GROUPS where GROUP_ID="+childId);

			if(logger.isInfoEnabled()){
				 logger.info("关联子组ID====" + arrID[i]);
			}
				
			// A duplicate child ID in the list produces a single link, because the second pass
			// finds the row just created.
			if (!checkRelExist(rec)) {
					this.create(rec);
					
					SecurityUtil.getInstance().addOperationLog(rec.getString("OPERATE_USER_ID"),rec.getString("OPERATE_USER_NAME"),							
							operationNO,parentRow.getString("GROUP_ID"),parentRow.getString("GROUP_NAME"),
							null,null,"建立与子"+groupType+"("+groupType+"ID="+childRow.getString("GROUP_ID")+","+groupType+"名称="+childRow.getString("GROUP_NAME")+")关联关系！");				
			}
		}
		
		return rec;
	}
	
	/**
	 *  判断关联的对象关系是否已经存在
	 * 
	 * 
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	private boolean checkRelExist(DataRecord rec) throws GeneralFailureException{
		// Returns true when at least one SEC_GROUP_REL row already joins the record's current
		// CHILD_ID and PARENT_ID. Both values are validated again before entering the SQL.
		boolean ret=false;
		String sql="";
		List list =null;
		
		sql="select GGR_ID from SEC_GROUP_REL where CHILD_ID="+numericId(rec.getString("CHILD_ID"))+" and PARENT_ID="+numericId(rec.getString("PARENT_ID"));
		list=this.findRecords(sql);
		if(list.size()>0){
			ret=true;
		} 
		
		return ret;
	}	
	
	/**
	 * 校验组ID为数字后原样返回
	 */
	private static String numericId(String id) throws GeneralFailureException {
		if (id == null) {
			return null;
		}
		try {
			// The parse only validates; the original string is returned untrimmed. For example, "
			// 42" passes and comes back as " 42", while "4a" or an empty string throws
			// GeneralFailureException.
			Long.parseLong(id.trim());
		} catch (NumberFormatException e) {
			throw new GeneralFailureException("无效的组ID：" + id);
		}
		return id;
	}
	
	/**
	 * 岗位
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public ListUtil getPostListByGroupID(DataRecord rec) throws GeneralFailureException {

		String groupID = rec.getString("GROUP_ID");

		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		
		String type="";
		// A null postType becomes "" so the equals calls below cannot fail. Any value other than
		// "general" selects 通用岗位.
		String postType=rec.getString("postType")==null ? "" : rec.getString("postType");
		if(postType.equals("general")){
			type="普通岗位";
		}else{
			type="通用岗位";
		}
		
		// The join filters on the child group's own TYPE in SEC_GROUPS rather than on the relation
		// view's TYPE.
		String sql="select vgr.CHILD_ID,vgr.CHILD_NAME,vgr.TYPE,vgr.REMARK,vgr.GGR_ID,vgr.PARENT_ID from V_GROUP_REL vgr,SEC_GROUPS sg where sg.GROUP_ID=vgr.CHILD_ID  ";
		sql=sql+" and sg.TYPE='"+type+"'";
		sql=sql+" and vgr.PARENT_ID =" + numericId(groupID)+" order by vgr.CHILD_ID";
		
		LogUtil.info("根据组ID获取子组列表sql========" + sql);
		ls.setSql(sql);
				
		String[] title = { "子组ID" ,"子组名称","类型","备注","操作"};
		ls.setTitle(title);
				
		ls.setSelfLink("list.do?GROUP_ID=" + groupID);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../images/");
		
		String[] tableTDWidth = {"10%", "30%", "10%", "40%", "10%"};
		ls.setTableTDWidth(tableTDWidth);
		
		int[] queryStringCode = { 5, 6 };
		String[] queryStringName = {"GGR_ID", "GROUP_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);

		// The add action is shown to every caller, and postType picks which add page it points to.
		if(postType.equals("general")){
			ls.setAddAction("新增普通岗位关联", "addGeneral.do?GROUP_ID="+groupID);
		}else{
			ls.setAddAction("新增通用岗位关联", "addCommons.do?GROUP_ID="+groupID);
		}

		String[] actionName = {"删除"};
		// Unlike the child and parent lists, the delete link here is relative and carries no
		// postType.
		String[] actionLink = {"delete.do"};
		ls.setAction(actionName, actionLink);
		String[] actionScript={" onclick=' if(confirm(\"是否确认删除此记录\")==true ) "
                   +" return true; "
                   +"else"
                   +" return false;'"};
		ls.setActionScript(actionScript);
		return ls;
	}
	
	/**
	 * 获取组子岗位列表
	 * @param rec
	 * @return
	 * @throws GeneralFailureException
	 */
	public ListUtil getChildPostListByGroupID(DataRecord rec) throws GeneralFailureException {

		String groupID = rec.getString("GROUP_ID");

		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		String sql="select vgr.CHILD_ID,vgr.CHILD_NAME,vgr.TYPE,vgr.REMARK,vgr.GGR_ID,vgr.PARENT_ID from V_GROUP_REL vgr,SEC_GROUPS sg where sg.GROUP_ID=vgr.CHILD_ID  ";
		// Only children whose SEC_GROUPS TYPE is 岗位 are listed, whatever postType the record
		// holds.
		sql=sql+" and sg.TYPE='岗位'";
		sql=sql+" and vgr.PARENT_ID =" + numericId(groupID)+" order by vgr.CHILD_ID";
		
		LogUtil.info("根据组ID获取子组列表sql========" + sql);
		ls.setSql(sql);
				
		String[] title = { "岗位ID" ,"岗位名称","类型","备注","操作"};
		ls.setTitle(title);
				
		ls.setSelfLink("list.do?GROUP_ID=" + groupID);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../images/");
		
		String[] tableTDWidth = {"10%", "30%", "10%", "40%", "10%"};
		ls.setTableTDWidth(tableTDWidth);
		
		int[] queryStringCode = { 5, 6 };
		String[] queryStringName = {"GGR_ID", "GROUP_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		// The add action is set with no manager check, and it points to a page relative to the
		// current one.
		ls.setAddAction("新增关联", "add.do?GROUP_ID="+groupID);
		String[] actionName = {"删除"};
		String[] actionLink = {"delete.do"};
		ls.setAction(actionName, actionLink);
		String[] actionScript={" onclick=' if(confirm(\"是否确认删除此记录\")==true ) "
                   +" return true; "
                   +"else"
                   +" return false;'"};
		ls.setActionScript(actionScript);
		return ls;
	}	
	
}

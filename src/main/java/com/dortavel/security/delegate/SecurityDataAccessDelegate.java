/*
 * Resolves a user's data-access permissions and applies them to SQL. Business-table definitions
 * are looked up by business code and given their control columns. For each control column, the ROW
 * rules are pruned to those authorized for the user, or for users whose rights were delegated to
 * them, that also carry value scopes. getSQLWithDataAuth turns those scopes into an ABLE or
 * DISABLE value list and has SqlBuilder rewrite the query one column at a time.
 * getColumnDataAccessEnabledValuesByUser instead returns the permitted values for one column,
 * falling back to the ALL_SCOPE marker when no control is configured.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.factory.BasicFactory;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.CollectionUtils;
import com.dortavel.commons.util.StringUtils;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.dao.DataAccessAuthorizationDAO;
import com.dortavel.security.dao.DataAccessBizTableDAO;
import com.dortavel.security.dao.DataAccessCtrlColumnDAO;
import com.dortavel.security.dao.DataAccessDAO;
import com.dortavel.security.dao.DataAccessRuleDAO;
import com.dortavel.security.dao.DataAccessRuleValueScopeDAO;
import com.dortavel.security.dataaccess.entity.DataAccessBizTable;
import com.dortavel.security.dataaccess.entity.DataAccessCtrlColumn;
import com.dortavel.security.dataaccess.entity.DataAccessRule;
import com.dortavel.security.dataaccess.entity.DataAccessRuleValueScope;
import com.dortavel.security.ext.UserInfo;
import com.dortavel.security.util.SqlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 提供数据权限控制的Delegate类
 *  
 */
public class SecurityDataAccessDelegate  extends SecurityDelegate{

	public SecurityDataAccessDelegate(){
		super();
	}
	
	/**
	 * 根据业务代码获取业务表定义及其控制列
	 * @param bizCode
	 * @return
	 * @throws GeneralFailureException
	 */
	public DataAccessBizTable getDataAccessBizTableByBizCode(
			String bizCode) throws GeneralFailureException{
		// A null result from the DAO is returned as is, and control columns are attached only when
		// a table was found, so callers read null as no definition for this code.
		DataAccessBizTableDAO dataAccessBizTableDAO = (DataAccessBizTableDAO)BasicFactory.getImpl(DataAccessBizTableDAO.class);
		DataAccessBizTable dataAccessBizTable = dataAccessBizTableDAO.getDataAccessBizTableByBizCode(bizCode);
		if(dataAccessBizTable != null){
			//获得相关联的条件记录
			DataAccessCtrlColumnDAO dataAccessCtrlColDAO = (DataAccessCtrlColumnDAO)BasicFactory.getImpl(DataAccessCtrlColumnDAO.class);
			List dataAccessControlColumn = dataAccessCtrlColDAO.getDataAccessCtrlColumnByDatID(dataAccessBizTable.getId());
			dataAccessBizTable.setDataAccessControlColumn(dataAccessControlColumn);
		}
		return dataAccessBizTable;
	}
	
	/**
	 * Attaches each table's control columns and drops tables that have none. Every table returned
	 * therefore has a non-empty control-column list, which getSQLWithDataAuth relies on when it
	 * iterates them without a null check.
	 */
	public List getDataAccessBizTableByBizCodes(List bizCodeList) throws GeneralFailureException{
		DataAccessBizTableDAO dataAccessBizTableDAO = (DataAccessBizTableDAO)BasicFactory.getImpl(DataAccessBizTableDAO.class);
		List	bizTableList = dataAccessBizTableDAO.getDataAccessBizTable(bizCodeList);
		
		if(bizTableList != null && !bizTableList.isEmpty()){
			for (Iterator it = bizTableList.iterator(); it.hasNext();) {
				DataAccessBizTable bizTable = (DataAccessBizTable) it.next();
				DataAccessCtrlColumnDAO dataAccessCtrlColDAO = (DataAccessCtrlColumnDAO)BasicFactory.getImpl(DataAccessCtrlColumnDAO.class);
				List ctrlCols = dataAccessCtrlColDAO.getDataAccessCtrlColumnByDatID(bizTable.getId());
				bizTable.setDataAccessControlColumn(ctrlCols);
				if(ctrlCols==null || ctrlCols.isEmpty()){
					it.remove();
				}
			}
			// 去重
			 HashSet set = new HashSet (bizTableList);
			 bizTableList = new ArrayList(set);
		}
		
		return bizTableList;
	}
	
	/**
	 * The ROW overloads fix the rule type. The two-argument forms pass a null column value, which
	 * keeps every value scope of a rule.
	 */
	public List getDataAccessRowRule(String dacID,String userID,String columnValue) throws GeneralFailureException{
		return getDataAccessRule(dacID, "ROW", userID, columnValue);
	}
	
	public List getDataAccessRowRule(String dacID,List userIDs,String columnValue) throws GeneralFailureException{
		return getDataAccessRule(dacID, "ROW", userIDs, columnValue);
	}
	
	public List getDataAccessRowRule(String dacID,String userID) throws GeneralFailureException{
		return getDataAccessRule(dacID, "ROW", userID);
	}
	
	public List getDataAccessRowRule(String dacID,List userIDs) throws GeneralFailureException{
		return getDataAccessRule(dacID, "ROW", userIDs ,null);
	}
	
	//根据条件数据ID、规则类型、业务列值去获得特定的规则
	private List getDataAccessRule(String dacID,	String ruleType ,List userIDs,String columnValue) throws GeneralFailureException
	{
		// The DAO's rule list is pruned in place through its iterator and then returned. A rule
		// survives only if it has at least one authorization for one of userIDs and at least one
		// value scope. When columnValue is non-empty, it must also keep at least one scope whose
		// control-column value equals columnValue. Example: with columnValue A, scopes [A, B] keep
		// the rule with [A], while scopes [B] remove it.
		DataAccessRuleDAO dataAccessRuleDAO = (DataAccessRuleDAO)BasicFactory.getImpl(DataAccessRuleDAO.class);
		List dataAccessRuleList = dataAccessRuleDAO.getDataAccessRuleByDacID(dacID,ruleType);
		// 只保留对给定用户ID有授权的规则，没有授权或没有值范围的规则将移除
		if (dataAccessRuleList != null && dataAccessRuleList.isEmpty() == false) {						
		    for (Iterator it = dataAccessRuleList.iterator(); it.hasNext();) {
	     		DataAccessRule dataAccessRule = (DataAccessRule) it.next();
	     		String darID = dataAccessRule.getId();
	     		DataAccessAuthorizationDAO dataAccessAuthorizationDAO = (DataAccessAuthorizationDAO) BasicFactory.getImpl(DataAccessAuthorizationDAO.class);
	     		List authorizationList = dataAccessAuthorizationDAO.getDataAccessAuthorization(darID,userIDs);
	     		if(authorizationList != null && authorizationList.isEmpty() == false){
	     			
	     			dataAccessRule.setDataAuthorization(authorizationList);
	     			// 给存在的规则添加数据权限
	     			DataAccessRuleValueScopeDAO dataAccessRuleValueScopeDAO = (DataAccessRuleValueScopeDAO)BasicFactory.getImpl(DataAccessRuleValueScopeDAO.class);
	     			List ruleValueScopeList = dataAccessRuleValueScopeDAO.getDataAccessRuleValueScopeByDarID(darID);
	     			if(ruleValueScopeList != null&&ruleValueScopeList.isEmpty() == false){
	     				//存在一个控制列值，则只保留与该值相同的值范围
	     				if(TextUtil.isEmpty(columnValue)==false){
	     					for(Iterator ruleValueScopeListIt=ruleValueScopeList.iterator();ruleValueScopeListIt.hasNext();){
	     						DataAccessRuleValueScope  ruleValueScope = (DataAccessRuleValueScope)ruleValueScopeListIt.next();
	     						if(columnValue.equals(ruleValueScope.getCtrlColumnValue())==false){
	     							ruleValueScopeListIt.remove();
	     						}
	     					}
	     					if(ruleValueScopeList == null||ruleValueScopeList.isEmpty()){
	     						it.remove();
	     					}
	     				}
	     			}else{
	     				it.remove();
	     			}
	     			// Every rule left in the list therefore holds a non-empty scope list, which
	     			// getSQLWithDataAuth iterates without a null check.
	     			dataAccessRule.setDataAccessRuleValueScope(ruleValueScopeList);
	     			
	     		}else{
	     			it.remove();
	     		}
	     	}
		}
		return dataAccessRuleList;
		
	}
	
	
	//根据条件数据ID、规则类型、业务列值去获得特定的规则
	private List getDataAccessRule(String dacID,
			String ruleType,String userID,String columnValue) throws GeneralFailureException
	{
		// Wraps the single user ID in a one-element list so both overloads share the list-based
		// filtering.
		List ls = new ArrayList();
		ls.add(userID);
		return getDataAccessRule(dacID,ruleType,ls,columnValue);
		
	}
	
	private List getDataAccessRule(String dacID,
			String ruleType,String userID) throws GeneralFailureException
	{
		return getDataAccessRule(dacID,ruleType,userID,null);
	}
	
	/**
	 * 根据列名和用户获取用户被授权的有效列值范围
	 * @param bizCode  业务代码
	 * @param columnCode 列名代码（控制列代码）
	 * @param ruleType 规则类型：FIELD OR ROW
	 * @param userInfo 用户信息
	 * @return
	 * @throws GeneralFailureException
	 */
	public List getColumnDataAccessEnabledValuesByUser(String bizCode,
			String columnCode, String ruleType, UserInfo userInfo) throws GeneralFailureException {
		// All arguments are checked before any lookup, and ruleType must be exactly FIELD or ROW,
		// compared case-sensitively.
		if (bizCode == null) {
			throw new GeneralFailureException("参数bizCode不能为空！");
		}
		if (columnCode == null) {
			throw new GeneralFailureException("参数columnCode不能为空！");
		}
		if (ruleType == null
				|| (!("FIELD".equals(ruleType) || "ROW"
						.equals(ruleType)))) {
			throw new GeneralFailureException("参数ruleType不能为空！且必须等于'ROW'或'FIELD'");
		}
		if (userInfo == null) {
			throw new GeneralFailureException("参数userInfo不能为空！");
		}
		if (LogUtil.isInfoEnabled()) {
			LogUtil.info("根据业务代码：" + bizCode + "，列名：" + columnCode
					+ "，规则类型：" + ruleType + "，用户：" + userInfo.getUserName()
					+ "(" + userInfo.getUserID() + ") ，查找相应的数据权限授权信息。。。");
		}

		List accessAbleColumnValues = new ArrayList();
		//1、根据业务代码表获得相对应的条件列（控制列）
		DataAccessBizTable bizTable = getDataAccessBizTableByBizCode(bizCode);

		if (bizTable == null) {

			if (LogUtil.isInfoEnabled()) {
				LogUtil.info("根据给定的条件，无法找到相应的数据授权信息：没有相关的业务代码定义。");
			}
			//没有定义则表示没有数据权限控制,可以访问所有数据
			accessAbleColumnValues.add("ALL_SCOPE");
			// The list holds only the ALL_SCOPE marker. The same marker comes back when the table
			// has no control columns or none matches columnCode, so callers must test for it
			// rather than treat it as a column value.
			return accessAbleColumnValues;
		}

		String dacID = null;
		String defaultCtrlLevel = null;
		List ctrlColumnList = bizTable.getDataAccessControlColumn();
		if(ctrlColumnList==null||ctrlColumnList.size()<1) {
			if (LogUtil.isInfoEnabled()) {
				LogUtil.info("根据给定的条件，无法找到相应的数据授权信息：业务代码 "
						+ bizCode + " 没有定义控制字段。");
			}
			//没有定义则表示没有数据权限控制,可以访问所有数据
			accessAbleColumnValues.add("ALL_SCOPE");
			return accessAbleColumnValues;
		}
		
		// Takes the first control column whose code equals columnCode; its ID and default control
		// level are what the DAO call below needs.
		for(int i=0;ctrlColumnList!=null&&i<ctrlColumnList.size();i++) {
			DataAccessCtrlColumn ctrlColumn=(DataAccessCtrlColumn)ctrlColumnList.get(i);
			if(columnCode.equals(ctrlColumn.getColumnCode())){
				dacID=ctrlColumn.getId();
				defaultCtrlLevel=ctrlColumn.getDefaultCtrlLevel();
				break;
			}
		}
		if (dacID == null) {
			if (LogUtil.isInfoEnabled()) {
				LogUtil.info("根据给定的条件，无法找到相应的数据授权信息，字段 "
						+ columnCode + " 没有被定义为控制字段！");
			}
			//没有定义则表示没有数据权限控制,可以访问所有数据
			accessAbleColumnValues.add("ALL_SCOPE");
			return accessAbleColumnValues;
		}

		DataAccessDAO dao = (DataAccessDAO) BasicFactory
				.getImpl(DataAccessDAO.class);
		accessAbleColumnValues = dao
				.getUsersDataAccessEnableScopeByColumnID(dacID,
						defaultCtrlLevel, ruleType, userInfo);
		return accessAbleColumnValues;
	}
	
	/**
	 * 根据数据权限，生成SQL条件子句
	 * @param querySql
	 * @param userInfo
	 * @param bizCodeList
	 * @return
	 * @throws GeneralFailureException
	 */
	public String getSQLWithDataAuth(String querySql, UserInfo userInfo,List bizCodeList)throws GeneralFailureException{
		// An empty query is only logged and returned unchanged, whereas a missing user or user ID
		// throws.
		if (StringUtils.isEmpty(querySql)) {
			LogUtil.error("根据用户数据权限生成SQL条件出错，SQL不能为空！");
			return querySql;
		}
		if (userInfo == null || StringUtils.isEmpty(userInfo.getUserID())) {
			LogUtil.error("根据用户数据权限生成SQL条件出错，用户不能为空！");
			throw new GeneralFailureException("根据用户数据权限生成SQL条件出错，用户不能为空！");
		}
		String userID = userInfo.getUserID();
		// Delegated user IDs come first and the user's own ID is appended last, so a rule
		// authorized to any of them counts.
		List devolveUserIDs = userInfo.getDevolveUserIDs();//该用户被下放的授权信息
		// 设置用户ID列表，本用户ID放在最后
		List userIDs = null;
		if (devolveUserIDs != null && devolveUserIDs.isEmpty() == false) {
			userIDs = new ArrayList (devolveUserIDs);
		} else {
			userIDs = new ArrayList();
		}
		userIDs.add(userID);
		// Works on a copy, so removing empty strings leaves the caller's list untouched. If no
		// codes remain, or none maps to a table with control columns, the query is returned as is.
		List ls = new ArrayList(bizCodeList);
		try {
			ls = (List)CollectionUtils.removeEmptyString(ls);
		} catch (Exception ex) {
			throw new GeneralFailureException("处理业务代码集合中的空数据时出错！");
		}
		if (CollectionUtils.isEmpty(ls)) return querySql;
		
		List bizTableList = getDataAccessBizTableByBizCodes(ls);
		if (bizTableList == null || bizTableList.isEmpty()) return querySql;
		
		// Each control column of each table may rewrite the query, and each rewrite's output is
		// the next one's input, so restrictions accumulate.
		for (int i = 0; i < bizTableList.size(); i++) {
			DataAccessBizTable bizTable = (DataAccessBizTable) bizTableList.get(i);
			
			List ctrlColsList = bizTable.getDataAccessControlColumn();	
			
			for (int j = 0; j < ctrlColsList.size(); j++) {
				DataAccessCtrlColumn ctrlCol =(DataAccessCtrlColumn) ctrlColsList.get(j);
				
				
				// 检查行数据过滤控制是否存在
				List dataAccessRuleList = getDataAccessRowRule(ctrlCol.getId(), userIDs);
				ctrlCol.setDataAccessRule(dataAccessRuleList);
				if (dataAccessRuleList != null && dataAccessRuleList.isEmpty() == false) {
					// 将规则中的列值放入相应的启用或禁用列表中
					List ableList = new ArrayList();
					List disableList = new ArrayList();
					HashMap map = new HashMap();
					for (int k = 0; k < dataAccessRuleList.size(); k++) {
						DataAccessRule rowRule = (DataAccessRule) dataAccessRuleList.get(k);
						List ruleValueScopeList = rowRule.getDataAccessRuleValueScope();
						for (int m = 0; m < ruleValueScopeList.size(); m++) {
							DataAccessRuleValueScope ruleValueScope = (DataAccessRuleValueScope) ruleValueScopeList
									.get(m);
							// Example with default DISABLE: scopes X=VIEWABLE and Y=EDITABLE both
							// go to ableList. With any other default, scopes X=VIEWABLE and
							// Y=DISABLE put only Y in disableList, and the VIEWABLE scope is
							// ignored.
							String ctrlLevel = ruleValueScope.getCtrlLevel();
							String ctrlColumnValue = ruleValueScope.getCtrlColumnValue();
							if ("DISABLE".equals(ctrlCol.getDefaultCtrlLevel())) { //默认为不允许访问，则只将规则设为可访问的项加入到查询控制条件中
								if ("VIEWABLE"
										.equals(ctrlLevel)) {
									ableList.add(ctrlColumnValue);
								} else if ("EDITABLE"
										.equals(ctrlLevel)) {
									ableList.add(ctrlColumnValue);
								}
							} else if ("DISABLE"
									.equals(ctrlLevel)) {
								disableList.add(ctrlColumnValue);
							}
						}
					}
					//有允许访问的值则按允许列表限制，否则按禁止列表限制
					if (ableList != null && ableList.isEmpty() == false) {
						// The default level decides which list can receive values, so at most one
						// is filled. If neither has values, the map passed to buildSQL is empty.
						map.put("ABLE", ableList);
					} else if (disableList != null
							&& disableList.isEmpty() == false) {
						map.put("DISABLE", disableList);
					}

					//窜改SQL
					querySql = this.getSqlBuilder().buildSQL(querySql, bizTable
							.getBizTableName(), ctrlCol.getColumnCode(), map);

				} else {
					//已配置的业务数据对应的某个控制字段没有控制规则，
					if ("DISABLE"
							.equals(ctrlCol.getDefaultCtrlLevel())) {
						// 如果为不允许访问，并且没有配置控制字段为允许访问，则该业务数据不允许访问
						throw new GeneralFailureException("您无权访问当前数据资源！请联系系统管理员。");
					} else if ("VIEWABLE"
							.equals(ctrlCol.getDefaultCtrlLevel())
							|| "EDITABLE"
									.equals(ctrlCol.getDefaultCtrlLevel())) {
						// 如果为允许访问，则不窜改SQL
						;
					} else {
						// Without row rules, a DISABLE default denies access by throwing, and
						// VIEWABLE or EDITABLE leaves the query unchanged. Any other default
						// level, null included, reaches this exception.
						throw new GeneralFailureException("系统未知错误！请联系系统管理员。");
					}
				}
			}
		}

		return querySql;
	}
	
	/**
	 * Each call builds a new SqlBuilder, so no builder is shared between rewrites.
	 */
	private SqlBuilder getSqlBuilder() {
		return new SqlBuilder();
	}

}

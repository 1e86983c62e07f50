/*
 * Builds a paged HTML list of SEC_ACCREDITED_LOG rows, newest first, filtered by the search
 * conditions that DbUtil takes from the request record.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public class AccreditedLogDAOImpl extends SecurityDAOImpl implements AccreditedLogDAO
{
	
	/**
	 * Sets the table and primary key names that the inherited SecurityDAOImpl operations work on.
	 */
	public AccreditedLogDAOImpl()
	{
		this.setTableName("SEC_ACCREDITED_LOG");
		this.setPkName("LOG_ID");
	}
	
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException
	{
		ListUtil ls=new ListUtil();
		ls.setJndiName("platform"); //设置JNDI参数
		List list = DbUtil.getWhereAndLink(rec); // 获得查询条件和链接参数
		String strWhere = (String) list.get(0);
		String strLink  = (String) list.get(1);
		
		// The always-true 2>1 lets the conditions from DbUtil be appended right after WHERE,
		// without checking whether any conditions exist.
		String sql = "select TYPE,USER_NAME,GROUP_NAME,ROLE_NAME,PERM_NAME,REMARK,CREATOR_NAME,CREATE_DATE,LOG_ID from SEC_ACCREDITED_LOG where 2>1 ";
		sql +=strWhere;
		sql +=" order by CREATE_DATE desc";
		LogUtil.info("根据条件获取委派日志的列表sql========"+sql+"");
		ls.setSql(sql);//列表的sql		
		String[] title={"操作类型","用户名","组织名","角色名","权限名","操作其它信息","操作人","操作时间"};	
		ls.setImagePath("../../images/");	
		ls.setTitle(title);//列表头		
		ls.setSelfLink("list.do?"+strLink);		
		ls.setRequestData(rec);//提交的数据	
		String[] tableTDWidth={"14%","6%","15%","15%","15%","15%","5%","15%"};//列宽
		ls.setTableTDWidth(tableTDWidth);
		// Maps select column 9, LOG_ID, to the LOG_ID query parameter. The eight titles and eight
		// widths cover the eight columns before it.
		int[] queryStringCode={9};//提取pk的数据
		String[] queryStringName={"LOG_ID"};//PK的
		ls.setQueryStringCode(queryStringCode, queryStringName);
		return ls;
	}
	
}

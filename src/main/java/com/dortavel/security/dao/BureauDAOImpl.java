/*
 * Data access for SEC_BUREAUS. create and update run checkDataRecord on BUREAU_CODE and
 * BUREAU_NAME before they delegate to SecurityDAOImpl. delete takes the key from the record's
 * BUREAU_ID field. getHtmlList builds a paged list, ordered by code, with edit and delete links.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public class BureauDAOImpl extends SecurityDAOImpl implements BureauDAO
{
	
	public BureauDAOImpl()
	{
		this.setTableName("SEC_BUREAUS");
		this.setPkName("BUREAU_ID");
	}
	public Object create(DataRecord rec) throws GeneralFailureException
	{
		checkDataRecord(rec);
		Object ret=super.create(rec);

		return ret;
	}
	
	public int update(DataRecord rec) throws GeneralFailureException
	{
		checkDataRecord(rec);
		return super.update(rec);
	}
	/**
	 * Runs before every create and update, so a GeneralFailureException from checkRecordExist
	 * stops the operation before the write.
	 */
	private void checkDataRecord(DataRecord rec) throws GeneralFailureException
	{
		super.checkRecordExist(rec, "BUREAU_CODE", "局别代码");
		super.checkRecordExist(rec, "BUREAU_NAME", "局别简码");
		
		
	}
	public int delete(DataRecord rec) throws GeneralFailureException {
		// Delegates to the inherited delete by primary key, with the key read as a string from
		// BUREAU_ID.
		return this.delete(rec.getString("BUREAU_ID"));
	}

	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException
	{
		ListUtil ls=new ListUtil();
		ls.setJndiName("platform"); //设置JNDI参数
		List list = DbUtil.getWhereAndLink(rec); // 获得查询条件和链接参数
		String strWhere = (String) list.get(0);
		String strLink  = (String) list.get(1);
		
		String sql = "select BUREAU_CODE,BUREAU_NAME,BUREAU_FULL_NAME,BUREAU_CHI_NAME,PHONE,FAX,ADDRESS,BUREAU_ID from SEC_BUREAUS where 2>1";
		sql +=strWhere;
		sql +=" order by BUREAU_CODE";
		LogUtil.info(" 根据条件获取组列表sql========"+sql+"");
		ls.setSql(sql);//列表的sql		
		String[] title={"局别代码","局别简码","局全称","局简称","联系电话","传真","联系地址","操作"};	
		ls.setTitle(title);//列表头		
		ls.setSelfLink("list.do?"+strLink);		
		ls.setPageNo(rec.getString("pageNo"));//当前页号
		ls.setImagePath("../../images/");	
		// Maps select column 8, BUREAU_ID, to the BUREAU_ID parameter that the row actions carry.
		int[] queryStringCode={8};//提取pk的数据
		String[] queryStringName={"BUREAU_ID"};//PK的
		ls.setQueryStringCode(queryStringCode, queryStringName);
		String[] actionName={"修改","删除"};
		String[] actionLink={"edit.do","delete.do?"+strLink};		
		ls.setAction(actionName, actionLink);	
		// The first script opens the edit page in an 800 by 600 window and cancels normal
		// navigation. The second script follows the delete link only if the user confirms.
		String[] actionScript={" onclick='openWindowWithWH(this.href,800,600);return false '  ", " onclick=' if(confirm(\"是否确认删除此记录\")==true )  return true; else return false;'"};
		ls.setActionScript(actionScript);	
		return ls;
	}
	
}

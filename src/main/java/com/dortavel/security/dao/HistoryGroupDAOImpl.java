/*
 * Builds the paged HTML list of groups stored in SEC_GROUPS_HIST. DbUtil turns the request record
 * into a WHERE fragment and a matching link query string. Both are fed into one ListUtil, together
 * with column titles, sort order, page number and a view link for each row.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

public class HistoryGroupDAOImpl extends  SecurityDAOImpl implements  HistoryGroupDAO{
	public HistoryGroupDAOImpl(){
		this.setTableName("SEC_GROUPS_HIST");
		this.setPkName("GROUP_ID");
	}
	 
	/**
	 * 取得历史回收站的group列表
	 * @param rec DataRecord对象
	 * @return ListUtil对象
	 */
	@Override
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException{
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		List list = DbUtil.getWhereAndLink(rec); 
		String strWhere=(String)list.get(0);
		String strLink=(String)list.get(1);
		// exchangeID is added to the paging link but not to the WHERE clause, so it survives page
		// changes without filtering rows.
		if(!"".equals(rec.getString("exchangeID")))
		strLink += "&exchangeID="+rec.getString("exchangeID");
		// The condition 1=1 keeps the statement valid when strWhere is empty.
		String sql = "select GROUP_ID,GROUP_NAME,GROUP_NO,TYPE,HR_GROUP_ID,remark from SEC_GROUPS_hist where 1=1 ";
		sql += strWhere;
		sql += " order by GROUP_NAME";
		LogUtil.info(" 根据条件获取组列表sql========" + sql);
		ls.setSql(sql);
		String[] title = { "组ID","组名","编号", "类别", "人事库机构ID","备注"};		
		ls.setTitle(title);
		ls.setSelfLink("../security/grouphistAction.do?method=list&"+strLink);
		String contentLink = "../security/grouphistAction.do?method=view";
		ls.setContentLink(contentLink);
		String  contentScript = " onclick='openWindow(this.href);return false '";
		ls.setContentScript(contentScript);
		ls.setOrder(rec.getString("order"), rec.getString("sort"));
		ls.setPageNo(rec.getString("pageNo"));
		ls.setImagePath("../../images/");
		// Column 1, GROUP_ID, is attached to each row's view link, which the script above opens in
		// a window.
		int[] queryStringCode = { 1 };
		String[] queryStringName = { "GROUP_ID" };
		ls.setQueryStringCode(queryStringCode, queryStringName);
		String[] tableTDWidth = { "10%", "20%", "10%", "10%", "5%", "45%" };
		ls.setTableTDWidth(tableTDWidth);
		return ls;

	}
}

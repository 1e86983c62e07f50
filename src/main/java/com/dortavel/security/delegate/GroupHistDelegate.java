/*
 * Provides list views of group history. getHtmlList forwards to the HistoryGroupDAO, and
 * getDirectDeptsHtmlByUserID builds an HTML table of every group linked to a user in the
 * user-group history, whether that group is still current or archived.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.list.ListUtil;
import com.dortavel.security.dao.HistoryGroupDAO;
import com.dortavel.security.dao.SecurityDAOFactory;

public class GroupHistDelegate extends SecurityDelegate{
	private HistoryGroupDAO groupHistDao = SecurityDAOFactory.getHistoryGroupDAO();
	public GroupHistDelegate(){
		super.dao = groupHistDao;
	}
	
	@Override
	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException{
		return groupHistDao.getHtmlList(rec);		
	}
	
	public String getDirectDeptsHtmlByUserID(String userID) throws GeneralFailureException{
		// The id must be non-empty ASCII digits, because it is joined into the SQL below as a bare
		// number.
		if(TextUtil.isEmpty(userID))throw new GeneralFailureException("根据人员编号获取所属部门集合出错，人员编号不能为空！");
		for (int i = 0; i < userID.length(); i++) {
			char c = userID.charAt(i);
			if (c < '0' || c > '9') throw new GeneralFailureException("根据人员编号获取所属部门集合出错，人员编号格式不正确！");
		}
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform"); //设置数据库
		// Both halves filter on the same history relation table; rows found in SEC_GROUPS are
		// labelled 现状组织 and those in SEC_GROUPS_hist 历史组织. UNION drops duplicate rows, and the
		// ORDER BY added next sorts the combined result.
		String sql = "select GROUP_ID,GROUP_NAME,GROUP_NO,'现状组织' as histtype,TYPE,HR_GROUP_ID,remark from SEC_GROUPS where group_id in (select group_id from sec_user_group_rel_hist where user_id="+
		userID+")"+
		"union "+
		"select GROUP_ID,GROUP_NAME,GROUP_NO,'历史组织' as histtype,TYPE,HR_GROUP_ID,remark from SEC_GROUPS_hist "+
		""+
		"where group_id in (select group_id from sec_user_group_rel_hist where user_id="+
		userID+")";
		sql += " order by GROUP_NO";
		LogUtil.info(" 根据条件获取组列表sql========" + sql); //打印sql
		ls.setSql(sql); //内容sql
		// Seven titles and seven widths, one for each selected column in order.
		String[] title = {"组ID","组名","编号","是否历史","类别","人事库机构ID","备注"}; 
		ls.setTitle(title);
		ls.setSelfLink("list.do"); //链接
		ls.setImagePath("../../images/");
		String[] tableTDWidth = {"10%","15%","10%","10%","5%","5%","45%"};
		ls.setTableTDWidth(tableTDWidth);//设置表格单元宽度
		ls.setIsShowRealRecord(true);
		return ls.getHtmlList();
	}
}

/*
 * Configures a ListUtil page over RIGHT_FLAT_MSG rows whose MSG_STATE is '1'. It plugs in
 * Exchang2HrListColFormat to relabel codes and Exchang2HrListAction to pick the actions for each
 * row.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.DbUtil;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListUtil;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Exchang2HrDAOImpl extends SecurityDAOImpl implements
		Exchang2HrDAO {
	private final static Log logger = LogFactory
			.getLog(Exchang2HrDAOImpl.class);

	public Exchang2HrDAOImpl() {
		super();
		setTableName("right_flat_msg");
		setPkName("ID");
	}

	public ListUtil getHtmlList(DataRecord rec) throws GeneralFailureException {
		ListUtil ls = new ListUtil();
		ls.setJndiName("platform");
		// Element 0 is an SQL condition appended after MSG_STATE='1'. Element 1 is a query-string
		// fragment appended to the self link and the finish link, so paging and finishing keep the
		// filter.
		List list = DbUtil.getWhereAndLink(rec);
		String strWhere = (String) list.get(0);
		String strLink = (String) list.get(1);
		String sql = "select MSG_OBJ,MSG_TYPE,OBJ_NAME,OBJ_ID,OBJ_PARENT_NAME,OBJ_PARENT_ID,MSG_DATETIME,ID from RIGHT_FLAT_MSG "
				+ "WHERE MSG_STATE='1' ";
		sql += strWhere;
		if (logger.isDebugEnabled()){
			logger.debug(strWhere);
		}
		sql += " order by ID";
		LogUtil.info("根据条件获取权限人事交互的列表sql========"+sql);
		ls.setSql(sql);
		String[] title = { "对象类别", "操作类型", "对象名称", "对象ID", "隶属关系名称", "隶属关系ID",
				"操作时间","操作"};
		ls.setImagePath("../../images/");
		ls.setTitle(title);
		ls.setSelfLink("exchang2hr.do?action=list"+strLink);
		ls.setRequestData(rec);
		Exchang2HrListColFormat colFormat = new Exchang2HrListColFormat();
		ls.setListColFormats(colFormat);
		// Column numbers count the selected columns from 1, so ID is column 8; {1,2,8} pass
		// MSG_OBJ, MSG_TYPE and ID into each row's action links.
		ls.setRecIdColumnNo(8);
		ls.setListAction(new Exchang2HrListAction());
		int queryStringCode[] = { 1, 2, 8 };
		String[] queryStringName = { "MSG_OBJ", "MSG_TYPE", "ID"};
		ls.setQueryStringCode(queryStringCode, queryStringName);
		String[] actionName = { "处理","完成"};
		String[] actionLink = { "exchang2hr.do?action=deal",
				"exchang2hr.do?action=finish"+strLink};
		ls.setAction(actionName, actionLink);
		// There is one script per action. The first opens the link in an 800 by 600 window instead
		// of navigating, and the second asks for confirmation before following it.
		String[] actionScript={" onclick='openWindowWithWH(this.href,800,600);return false '  "," onclick=' if(confirm(\"是否确认完成该同步任务\")==true )  return true; else return false;'"};
		ls.setActionScript(actionScript);
		return ls;
	}
}

/*
 * Chooses an action code for each list row. It reloads the row by ID through Exchang2HrDelegate
 * and returns "11" when MSG_TYPE is "3", otherwise "10". A failed lookup or missing column is
 * logged and yields "10".
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.commons.util.list.ListAction;
import com.dortavel.security.delegate.Exchang2HrDelegate;

public class Exchang2HrListAction implements ListAction {

	public Exchang2HrListAction() {

	}

	public String getActionCode(String recId) {
		
		Exchang2HrDelegate delegate=new Exchang2HrDelegate();
		// Starts as empty, so the comparison below still runs after a logged failure.
		String msgType="";
		try {
			Row row=(Row) delegate.findRecordByID(recId);
			msgType=row.getString("MSG_TYPE");
		} catch (NoSuchColumnException ex) {
			LogUtil.error("无列：MSG_TYPE",ex);
		} catch (GeneralFailureException ex) {
			LogUtil.error("查找权限同步人事任务异常",ex);
		}
		if("3".equals(msgType.trim())){
			return "11";
		}else{
			return "10";
		}
		
	}
}

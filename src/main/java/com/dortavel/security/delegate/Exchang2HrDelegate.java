/*
 * Maps local user and group ids to and from the ids of the HR system, each by one lookup on
 * sec_users or sec_groups, and marks an HR exchange message in right_flat_msg as finished.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.security.dao.Exchang2HrDAO;
import com.dortavel.security.dao.SecurityDAOFactory;

public class Exchang2HrDelegate extends SecurityDelegate{
	private Exchang2HrDAO exDAO = SecurityDAOFactory.getExchang2HrDAO();
	
	public Exchang2HrDelegate(){
		super();
		// Field initializers run after super() and before this line, so exDAO is already set when
		// it becomes the inherited dao.
		super.dao = exDAO;
	}
	
	/**
	 * Doubles single quotes and turns null into the bare NULL keyword, so a'b becomes 'a''b' in
	 * the queries below.
	 */
	private static String quote(String value) {
		if (value == null)
			return "NULL";
		return "'" + value.replace("'", "''") + "'";
	}
	
	public void finishExchange(String exchangeID) throws GeneralFailureException {
		// A finished message gets msg_state 2; the row is chosen by its ID.
		dao.update("update right_flat_msg set msg_state=2 where ID=" + quote(exchangeID));
		LogUtil.info("完成人事交互任务！");
	}
	public String getUserIdByHrEmpId(String empID) throws GeneralFailureException{
		return dao.getColValue("select user_id from sec_users where HR_USER_ID=" + quote(empID));
	}
	public String getHrEmpIdByUserId(String userID) throws GeneralFailureException{
		return dao.getColValue("select HR_USER_ID  from sec_users where user_id="+quote(userID));
	}
	public String getGroupIdByHrOrganId(String organID) throws GeneralFailureException{
		return dao.getColValue("select group_id from sec_groups where HR_GROUP_ID=" + quote(organID));
	}
	
	public String getHrOrganIdByGroupId(String groupID) throws GeneralFailureException{
		return dao.getColValue("select HR_GROUP_ID from sec_groups where group_id=" + quote(groupID));
	}

}

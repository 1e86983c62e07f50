/*
 * Gives each user-role relation row its action code: 1 when the list is not flagged isAccred=true,
 * otherwise 1 only if the current staffID created that row, else 0.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.list.ListAction;

public class Role2UserListAction implements ListAction {
	private DataRecord rec;

	public String getActionCode(String recId) {
		String code = "0";
		String staffID = rec.getString("staffID");
		String creatorID = "";
		if (!"true".equals(rec.getString("isAccred"))) {
			return "1";
		}
		SecurityDAO dao = SecurityDAOFactory.getSecurityDAO();
		// setDataRecord must run first; if the lookup fails the trace is printed and creatorID
		// stays empty, giving 0 for a non-empty staffID.
		try {
			creatorID = dao.getColValue("select CREATOR_ID from SEC_USER_ROLE_REL where UR_ID=" + recId);
		} catch (GeneralFailureException ex) {
			ex.printStackTrace();
		}
		if (staffID.equals(creatorID)) {
			code = "1";
		}
		return code;
	}

	public void setDataRecord(DataRecord rec) {
		this.rec = rec;

	}

}

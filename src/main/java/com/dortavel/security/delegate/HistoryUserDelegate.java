/*
 * Builds a UserInfo for a user in the history tables. getUserInfoByUserID reads the user row
 * through the inherited lookup on HistoryUserDAO. setUserGroupRelInfo then adds the organisation
 * from the history user-group relation joined to the history groups.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.NoSuchColumnException;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.log.LogUtil;
import com.dortavel.security.dao.HistoryUserDAO;
import com.dortavel.security.dao.SecurityDAOFactory;
import com.dortavel.security.ext.UserInfo;

import java.util.List;

/**
 * <p>Title: HistoryUser Delegate</p>
 * <p>Description: 历史人员记录DAO代理层
 * </p>
 */
public class HistoryUserDelegate extends SecurityDelegate{	
	private HistoryUserDAO historyUserDAO = SecurityDAOFactory.getHistoryUserDAO();

	public HistoryUserDelegate(){
		super.dao = this.historyUserDAO;
	}

	//--- 根据USERID获得人的信息
	public UserInfo getUserInfoByUserID(String userID) throws GeneralFailureException{
		UserInfo userInfo = new UserInfo();
		userInfo.setUserID(userID);
		Row userRow = null;
		// A missing row, or any GeneralFailureException from the lookup, ends here with a UserInfo
		// that holds only the id and N/A names, with no group data.
		try{
			userRow = (Row)findRecordByID(userID);
			if(userRow == null)
				throw new GeneralFailureException("没有人员编号为 " + userID + " 的历史人员");
		}catch(GeneralFailureException e){
            userInfo.setUserName("N/A");
            userInfo.setOrganName("N/A");
            return userInfo;
        }
        // If a column is missing, the fields after it in this block stay unset, but the group
        // lookup below still runs.
        try {
            userInfo.setEmpNo(userRow.getString("EMP_EMPNO"));
            userInfo.setUserAccount(userRow.getString("ACCOUNT"));
            userInfo.setUserName(userRow.getString("USER_NAME"));
            userInfo.setNickName(userRow.getString("NICK_NAME"));
            userInfo.setMobileTel(userRow.getString("MOBILE1"));
            userInfo.setOfficeTel(userRow.getString("OFFICE_PHONE"));
            userInfo.setEmail(userRow.getString("EMAIL"));
            userInfo.setHrUserID(userRow.getString("HR_USER_ID"));
        } catch (NoSuchColumnException e) {
            LogUtil.error("无对应列！",e);
        }
        setUserGroupRelInfo(userInfo);
        return userInfo;
	}
	
	
	/**
	 * 设置USER GROUPREL相关数据到用户信息
	 * @param userInfo
     * @throws com.dortavel.commons.exception.GeneralFailureException
     */
	private void setUserGroupRelInfo(UserInfo userInfo) throws GeneralFailureException{
		String sql = "select gh.group_id,gh.group_name,ugh.user_id from sec_user_group_rel_hist ugh,sec_groups_hist gh where ugh.group_id = gh.group_id and user_id="+userInfo.getUserID();
		List ugList = this.findRecords(sql);
		// With no relation row, the organ fields are left as they were: unset rather than N/A.
		if(ugList == null || ugList.isEmpty())
			return;
		// Only the first row is used. The query has no ORDER BY, so for a user with several
		// history groups the database decides which one this is.
		Row ugInfo = (Row)ugList.get(0);
		try {
			userInfo.setOrganID(ugInfo.getString("GROUP_ID"));
			userInfo.setOrganName(ugInfo.getString("GROUP_NAME"));
		} catch (NoSuchColumnException e) {
			LogUtil.error("无对应列！",e);
		}   	
	}
}

/*
 * Handles the user side of a merge, driven by a processFlag on the incoming record. With true, it
 * moves the HOME_ID user to history and may give the PLAN_ID user the home user's account. With
 * false, it only records that no processing is needed. With business, it uses MergeDelegete to
 * replace user references to HOME_ID with PLAN_ID across the configured business tables. Each
 * branch writes a status to the merge record, and the incoming record is then passed to the DAO's
 * update; processBusinessUserData runs the business replacement for every pending record.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.security.dao.MergeUserDAO;
import com.dortavel.security.dao.MergeUserDAOImpl;

import java.util.List;

import org.apache.log4j.Logger;

public class MergeUserDelegate extends SecurityDelegate {
	private static final Logger logger = Logger
			.getLogger(MergeUserDelegate.class);

	private MergeUserDAO mergeUserDAO = new MergeUserDAOImpl();

	public MergeUserDelegate() {
		this.dao = mergeUserDAO;
	}

	@Override
	public Object create(DataRecord rec) throws GeneralFailureException {
		// Adds nothing to the inherited create except casting its result to DataRecord.
		DataRecord userInfo = (DataRecord) super.create(rec);
		return userInfo;
	}

	public void processBusinessUserData() throws GeneralFailureException {

		if (logger.isDebugEnabled())
			logger.debug("processBusinessUserData begin");

		List needProcessUserList = mergeUserDAO
				.getAllNeedProcessBusinessUserData();
		MergeDelegete md = new MergeDelegete();
		for (int i = 0; needProcessUserList != null
				&& i < needProcessUserList.size(); i++) {
			Row row = (Row) needProcessUserList.get(i);
			String homeUserId = row.getString("HOME_ID");
			String planUserId = row.getString("PLAN_ID");
			String mergeId = row.getString("MERGER_ID");
			row.getString("STATUS");
			MergeResult mr = md.process(homeUserId, planUserId,
					"u");
			mr.getUpdatedCount();
			int failedSql = mr.getFailedSqlCount();
			// One failed table is enough for the error status, even when others succeeded.
			if (failedSql > 0) { // 错误
				updateStatus(mergeId, "业务处理出错，请查看日志");
			} else { // 成功
				updateStatus(mergeId, "已完成");
			}
		}

		if (logger.isDebugEnabled())
			logger.debug("processBusinessUserData begin");
	}

	@Override
	public int update(DataRecord rec) throws GeneralFailureException {
		String processFlag = rec.getString("processFlag");//true表示需要处理，false表示不需要处理，business表示需要处理业务数据
		if("true".equals(processFlag))
		{
			Row rergeRow = (Row) mergeUserDAO.getRecordByID(rec
					.getString("MERGER_ID"));
			String planUserId = rergeRow.getString("PLAN_ID");
			String homeUserId = rergeRow.getString("HOME_ID");
			// An empty HOME_ID skips the lookups, the history move and the account copy, but the
			// status below is still written.
			if(!TextUtil.isEmpty(homeUserId)){
				UserDelegate userDelegate = new UserDelegate();
				Row landUser = null;
				Row planUser = null;
				try {
					// A failed lookup is rethrown with a message naming the missing user; no data
					// has been changed at that point.
					planUser = (Row)userDelegate.findRecordByID(planUserId);
				} catch(GeneralFailureException e) {//找不到相应规划用户就提示
					throw new GeneralFailureException("没有找到相应的规划用户！");
				}
				try {
					landUser = (Row)userDelegate.findRecordByID(homeUserId);
				} catch(GeneralFailureException e) {//找不到相应国土用户就提示
					throw new GeneralFailureException("没有找到相应的国土用户！");
				}
				//国土用户转历史库，如果规划用户没有账号而国土用户有，则将国土用户账号置给规划用户
				DataRecord dr = new DataRecord();
				dr.setString("USER_ID", homeUserId);
				userDelegate.turnHis(dr);//先转历史库，再置账号
				// The account is copied only when the plan user has none and the home user has
				// one, so an existing plan account is never overwritten.
				if(TextUtil.isEmpty(planUser.getString("ACCOUNT"))
						&&!TextUtil.isEmpty(landUser.getString("ACCOUNT"))){
					DataRecord userDr = new DataRecord();
					userDr.setString("ACCOUNT", landUser.getString("ACCOUNT"));
					userDr.setString("USER_ID", planUserId);
					userDelegate.update(userDr);
				}
			}
			
			updateStatus(rec.getString("MERGER_ID"),"业务需处理");
		}else if("false".equals(processFlag))
		{
			updateStatus(rec.getString("MERGER_ID"),"不需处理");
		}else if("business".equals(processFlag))
		{
			Row rergeRow = (Row) mergeUserDAO.getRecordByID(rec
					.getString("MERGER_ID"));
			String planUserId = rergeRow.getString("PLAN_ID");
			String homeUserId = rergeRow.getString("HOME_ID");
			MergeResult mr = new MergeDelegete().process(homeUserId, planUserId, "u");
			mr.getUpdatedCount();
			int failedSql = mr.getFailedSqlCount();
			if(failedSql > 0){ //错误
				updateStatus(rec.getString("MERGER_ID"),"业务处理出错，请查看日志");
			}else{ //成功
				updateStatus(rec.getString("MERGER_ID"),"已完成");
			}
		}
		// Runs for every flag value, including a missing or unknown one, after any status update
		// above.
		int cnt = this.getDao().update(rec);
		return cnt;
	}

	/**
	 * Builds a record with only MERGER_ID and STATUS and hands it to the merge DAO's update.
	 */
	public void updateStatus(String mergerId, String status)
			throws GeneralFailureException {
		DataRecord dr = new DataRecord();
		dr.setString("MERGER_ID", mergerId);
		dr.setString("STATUS", status);
		mergeUserDAO.update(dr);
	}

}

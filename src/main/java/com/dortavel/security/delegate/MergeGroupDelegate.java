/*
 * Runs the group side of a merge. For a merge record, it uses MergeDelegete with type g to replace
 * group references to HOME_ID with PLAN_ID across the configured business tables. It then writes a
 * completed or error status back to that merge record. The batch method handles every pending
 * record the DAO returns; update handles the single record named by MERGER_ID and returns the
 * number of business rows changed.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.security.dao.MergeGroupDAO;
import com.dortavel.security.dao.MergeGroupDAOImpl;

import java.util.List;

import org.apache.log4j.Logger;

public class MergeGroupDelegate extends SecurityDelegate {
	private static final Logger logger = Logger
			.getLogger(MergeGroupDelegate.class);

	private MergeGroupDAO mergeGroupDAO = new MergeGroupDAOImpl();

	public MergeGroupDelegate() {
		// Makes the merge DAO also the object held in the inherited dao field.
		this.dao = mergeGroupDAO;
	}
	/**
	 * 处理业务数据
	 */
	public void processBusinessGroupData() throws GeneralFailureException{
		if (logger.isDebugEnabled())
            logger.debug("processBusinessGroupData() - start");
		List needProcessGroupList = mergeGroupDAO.getAllNeedProcessBusinessGroupData();
		MergeDelegete md = new MergeDelegete();
		for(int i=0; needProcessGroupList != null && i<needProcessGroupList.size(); i++){
			Row row = (Row)needProcessGroupList.get(i);
			String homdUserId = row.getString("HOME_ID");
			String planUserId = row.getString("PLAN_ID");
			String mergeId = row.getString("MERGER_ID");
			row.getString("STATUS");
			MergeResult mr = md.process(homdUserId, planUserId, "g");
			mr.getUpdatedCount();
			int failedSql = mr.getFailedSqlCount();
			// One failed table is enough to give the whole merge record the error status, even
			// when other tables were updated.
			if(failedSql > 0){ //错误
				updateStatus(mergeId,"业务处理出错，请查看日志");
			}else{ //成功
				updateStatus(mergeId,"已完成");
			}
		}
		if (logger.isDebugEnabled())
            logger.debug("processBusinessGroupData() - end");
	}

	@Override
	public int update(DataRecord rec) throws GeneralFailureException {
		
		Row rergeRow = (Row) mergeGroupDAO.getRecordByID(rec
				.getString("MERGER_ID"));
		String planUserId = rergeRow.getString("PLAN_ID");
		String homeUserId = rergeRow.getString("HOME_ID");
		MergeResult mr = new MergeDelegete().process(homeUserId, planUserId, "g");
		int count = mr.getUpdatedCount();
		int failedSql = mr.getFailedSqlCount();
		// HOME_ID is passed as the old ID and PLAN_ID as the new one, so group references move
		// from the home ID to the plan ID.
		if(failedSql != 0){ //错误
			updateStatus(rec.getString("MERGER_ID"),"业务处理出错，请查看日志");
		}else{ //成功
			updateStatus(rec.getString("MERGER_ID"),"已完成");
		}
		return count;
	}

	/**
	 * Builds a record with only MERGER_ID and STATUS and hands it to the merge DAO's update.
	 */
	public void updateStatus(String mergerId, String status) throws GeneralFailureException{
		DataRecord dr = new DataRecord();
		dr.setString("MERGER_ID", mergerId);
		dr.setString("STATUS", status);
		mergeGroupDAO.update(dr);
	}
}

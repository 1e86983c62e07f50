/*
 * Writes audit records for operations on users, groups, roles and permissions. addOperationLog
 * splits a code such as "U4" into a one-letter object kind and a number, then takes the TYPE label
 * from getOperateType. It fills the id and name columns that fit that kind and number, stamps the
 * creation time and hands the record to the DAO from SecurityDAOFactory. The constructor also
 * installs that DAO as the superclass dao. getOperateType has fallback labels for unknown numbers
 * and for unknown letters.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.TextUtil;
import com.dortavel.commons.util.TimeUtil;
import com.dortavel.security.dao.AccreditedLogDAO;
import com.dortavel.security.dao.SecurityDAOFactory;

import org.apache.log4j.Logger;

/**
 * @ClassName: AccreditedLogDelegate
 * @Description: 权属日志的Delegate
 */
public class AccreditedLogDelegate extends SecurityDelegate {
	
	private static final Logger logger = Logger.getLogger(AccreditedLogDelegate.class);
	
	private AccreditedLogDAO logDAO = SecurityDAOFactory.getAccreditedLogDAO();
	
	/**
	 * @Description:构造函数
	 */
	public AccreditedLogDelegate() {
		// Gives the inherited delegate methods the same DAO instance that addOperationLog writes
		// through.
		super.dao = logDAO;
	}

	/**
	 * @Description: 增加权属操作日志
	 * @param userId
	 * @param userName
	 * @param logType
	 * @param operateId
	 * @param operateName
	 * @param relObjectId
	 * @param relObjectName
	 * @param remark
	 * @throws GeneralFailureException 
	 */
	public void addOperationLog(String userId, String userName, String logType,
			String operateId, String operateName, String relObjectId,
			String relObjectName, String remark) throws GeneralFailureException {
		
		// A missing code, or one shorter than two characters, is only logged; no exception is
		// thrown and nothing is written.
		if(TextUtil.isEmpty(logType) || logType.length() < 2) {
			logger.error("操作类型调用信息有误，不能记录操作信息！");
		} else {
			String operObj = logType.substring(0, 1);
			// Everything after the first character must parse as an int; a code such as "UX"
			// throws NumberFormatException, which is unchecked and not the declared
			// GeneralFailureException.
			int operNo = Integer.parseInt(logType.substring(1, logType.length()));
			DataRecord logData = new DataRecord();
			logData.setString("CREATOR_ID", userId);
			logData.setString("CREATOR_NAME", userName);
			logData.setString("TYPE", getOperateType(operObj, operNo));
			
			// Codes U4 to U9 also record the related object as GROUP_ID/GROUP_NAME; for users the
			// remark is stored only when it is non-null.
			if(operObj.equals("U")) {
				logData.setString("USER_ID", operateId);
				logData.setString("USER_NAME", operateName);
				if(operNo > 3 && operNo < 10){
					logData.setString("GROUP_ID", relObjectId);
					logData.setString("GROUP_NAME", relObjectName);
				}
				if(remark != null) {
					logData.setString("REMARK", remark);
				}
			} else if(operObj.equals("G")) {
				logData.setString("GROUP_ID", operateId);
				logData.setString("GROUP_NAME", operateName);
				if(operNo > 9 && operNo < 16) {
					logData.setString("REMARK", remark);
				}
			} else if(operObj.equals("R")) {
				logData.setString("ROLE_ID", operateId);
				logData.setString("ROLE_NAME", operateName);
				if(operNo == 4 || operNo == 5){
					logData.setString("USER_ID", relObjectId);
					logData.setString("USER_NAME", relObjectName);
				} else if(operNo > 5 && operNo < 12){
					logData.setString("GROUP_ID", relObjectId);
					logData.setString("GROUP_NAME", relObjectName);
				}
			} else if(operObj.equals("P")) {
				logData.setString("PERM_ID", operateId);
				logData.setString("PERM_NAME", operateName);
				if(operNo == 4 || operNo == 5){
					logData.setString("ROLE_ID", relObjectId);
					logData.setString("ROLE_NAME", relObjectName);
				}
			}
			logData.setString("CREATE_DATE", TimeUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
			logDAO.create(logData);
		}
	}
	
	/**
	 * The letter match is case-sensitive; for example ("R", 7) returns the seventh role label,
	 * ("U", 11) returns the unknown-user label, and ("X", 1) falls through to the final label. A
	 * null operObj throws NullPointerException.
	 */
	public String getOperateType(String operObj, int operNo) {
		if(operObj.equals("U")) {
			switch (operNo) {
			case 1:
				return "新增用户";
			case 2:
				return "修改用户";
			case 3:
				return "删除用户";
			case 4:
				return "新增用户与组织关联";
			case 5:
				return "修改用户与组织关联";
			case 6:
				return "删除用户与组织关联";
			case 7:
				return "新增用户与岗位关联";
			case 8:
				return "修改用户与岗位关联";
			case 9:
				return "删除用户与岗位关联";
			case 10:
				return "用户变历史";

			default:
				return "未知用户操作";
			}
		} else if(operObj.equals("G")) {
			switch (operNo) {
			case 1:
				return "新增组织";
			case 2:
				return "修改组织";
			case 3:
				return "删除组织";
			case 4:
				return "新增岗位";
			case 5:
				return "修改岗位";
			case 6:
				return "删除岗位";
			case 7:
				return "新增通用岗位";
			case 8:
				return "修改通用岗位";
			case 9:
				return "删除通用岗位";
			case 10:
				return "新增组织与组织关联";
			case 11:
				return "删除组织与组织关联";
			case 12:
				return "新增岗位与岗位关联";
			case 13:
				return "删除岗位与岗位关联";
			case 14:
				return "新增通用岗位与通用岗位关联";
			case 15:
				return "删除通用岗位与通用岗位关联";
			case 16:
				return "组织变历史";
			
			default:
				return "未知组织操作";
			}
		} else if(operObj.equals("R")) {
			switch (operNo) {
			case 1:
				return "新增角色";
			case 2:
				return "修改角色";
			case 3:
				return "删除角色";
			case 4:
				return "新增角色与用户关联";
			case 5:
				return "删除角色与用户关联";
			case 6:
				return "新增角色与组织关联";
			case 7:
				return "删除角色与组织关联";
			case 8:
				return "新增角色与岗位关联";
			case 9:
				return "删除角色与岗位关联";
			case 10:
				return "新增角色与通用岗位关联";
			case 11:
				return "删除角色与通用岗位关联";
			
			default:
				return "未知角色操作";
			}
		} else if(operObj.equals("P")) {
			switch (operNo) {
			case 1:
				return "新增权限";
			case 2:
				return "修改权限";
			case 3:
				return "删除权限";
			case 4:
				return "新增权限与角色关联";
			case 5:
				return "删除权限与角色关联";
			
			default:
				return "未知权限操作";
			}
		}
		return "未知操作";
	}
}

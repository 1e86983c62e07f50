/*
 * Adds a keyword search over SEC_USERS to UserDelegate. The trimmed word is embedded into LIKE
 * patterns on user name, mobile and office phone. Matches are limited to address-list users who
 * are not outside users, and the query runs through the inherited dao.
 */
package com.dortavel.security.delegate;

import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.TextUtil;

import java.util.List;

	public class UserDelegateExt extends UserDelegate{

	public List getUsersByWord(String word) throws GeneralFailureException {
		if(TextUtil.isEmpty(word)){
			throw new GeneralFailureException("模糊查询人员信息出错，查询条件不能为空！");
		}
		// 转义单引号，防止SQL注入
		String keyword = word.trim().replace("'", "''");
		StringBuffer sqlBuffer = new StringBuffer ("SELECT USER_ID, HR_USER_ID, ACCOUNT, PASSWORD, USER_NAME, NICK_NAME, ");
		sqlBuffer.append("GENDER, OFFICE_PHONE, HOME_PHONE, MOBILE1, MOBILE2, FAX, EMAIL, REMARK, MOBILE_TYPE, IS_ADDRESSLIST_USER, ");
		sqlBuffer.append("EMP_EMPNO, IS_GIS, STATUS, IM_ACCOUNT, EMER_PHONE FROM SEC_USERS ");
		sqlBuffer.append("WHERE is_addresslist_user = 1 and IS_OUTSIDE_USER = 0 and (USER_NAME like '%");
		sqlBuffer.append(keyword);
		sqlBuffer.append("%' or MOBILE1 like '%");
		sqlBuffer.append(keyword);
		sqlBuffer.append("%' or OFFICE_PHONE like '%");
		sqlBuffer.append(keyword);
		sqlBuffer.append("%')");
		String sql = sqlBuffer.toString();
		return dao.findRecords(sql);
		
	}

}

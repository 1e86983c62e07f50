/*
 * Maps a value source type code to the class that computes a column's value range.
 * getValueSourceTypes lists the three codes with their labels, and these are the same codes
 * getDataAccessCtrlColumnUtil recognizes.
 */
package com.dortavel.security.util;

import com.dortavel.commons.exception.GeneralFailureException;

import java.util.ArrayList;
import java.util.List;

public class DataAccessCtrlColumnUtilFactory {
	/**
	 * 获取可取字段范围的值的来源类型
	 * @return valueSourceTypes
	 */
	public static List getValueSourceTypes() {
		List valueSourceTypes = new ArrayList();
		valueSourceTypes.add(new String[]{"CMM_CODE", "字典表"});
		valueSourceTypes.add(new String[]{"BIZ_TABLE", "业务表"});
		valueSourceTypes.add(new String[]{"SPECIFY", "自定义"});
		return valueSourceTypes;
	}
	
	/**
	 * 取数据访问控制的字段值范围取值类
	 * @param valueSourceType
	 * @return IDataAccessCtrlColumnUtil
	 */
	public static IDataAccessCtrlColumnUtil getDataAccessCtrlColumnUtil(String valueSourceType) throws GeneralFailureException {
		// Each call returns a new object, and an unknown or null code falls through to null.
		if ("CMM_CODE".equals(valueSourceType)) {
			return new DataAccessCtrlColumnUtil4CmmCode();
		} else if ("BIZ_TABLE".equals(valueSourceType)) {
			return new DataAccessCtrlColumnUtil4BizTable();
		} else if ("SPECIFY".equals(valueSourceType)) {
			return new DataAccessCtrlColumnUtil4Specify();
		} 
		return null;
	}
	
}

package com.dortavel.security.util;

import com.dortavel.commons.exception.GeneralFailureException;

import java.util.List;
import java.util.Map;

public interface IDataAccessCtrlColumnUtil {
	/**
	 * 获取获取控制字段取值的必要属性定义
	 * @return attrs
	 */
	public List getColumnAttrs() throws GeneralFailureException;
	
	/**
	 * 属性的取值可选项
	 * @return attrValueMap
	 * @throws GeneralFailureException
	 */
	public Map getValueOptions4AttrValue() throws GeneralFailureException;
	
	/**
	 * 根据属性字典取字段的取值范围列表
	 * @param attrMap
	 * @return columnValueScope
	 */
	public List getColumnValueScope(Map attrMap) throws GeneralFailureException;
	
}

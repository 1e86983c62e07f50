/*
 * Builds a column value range from two comma-separated lists given directly in the attributes,
 * pairing the i-th value with the i-th name. A missing value list gives an empty range.
 */
package com.dortavel.security.util;

import com.dortavel.commons.exception.GeneralFailureException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取字段值范围：自定义
 */
public class DataAccessCtrlColumnUtil4Specify implements IDataAccessCtrlColumnUtil {

	public List getColumnAttrs() throws GeneralFailureException {
		List attrs = new ArrayList();
		attrs.add(new String[]{"SPECIFY_VALUE_LIST", "自定义值列表（以半角逗号分隔）"});
		attrs.add(new String[]{"SPECIFY_NAME_LIST", "自定义名称列表（以半角逗号分隔）"});
		return attrs;
	}
	
	public Map getValueOptions4AttrValue() throws GeneralFailureException {
		return new HashMap();
	}

	public List getColumnValueScope(Map attrMap) throws GeneralFailureException {
		String specifyValueList = (String)attrMap.get("SPECIFY_VALUE_LIST");
		String specifyNameList = (String)attrMap.get("SPECIFY_NAME_LIST");
		
		List columnValueScope = new ArrayList();
		if (specifyValueList != null) {
			if (specifyNameList == null) {
				throw new GeneralFailureException("控制字段属性表定义错误：以半角逗号分隔的自定义值列表和自定义名称列表不对应");
			}
			// For example, "1,2" and "Male,Female" give the pairs {1,Male} and {2,Female}. Entries
			// are not trimmed, and String.split drops trailing empty entries, so "1,2," counts as
			// two.
			String[] values = specifyValueList.split(",");
			String[] names = specifyNameList.split(",");
			if (names.length != values.length) {
				throw new GeneralFailureException("控制字段属性表定义错误：以半角逗号分隔的自定义值列表和自定义名称列表不对应");
			}
			
			for (int i = 0; i < names.length; i++) {
				columnValueScope.add(new String[]{values[i], names[i]});
			}
		}
		
		return columnValueScope;
	}

}

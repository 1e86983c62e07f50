/*
 * Supplies the value range of a controlled column from the CMM_CODE dictionary table.
 * getValueOptions4AttrValue lists the only column names accepted for the value and name fields,
 * and checkedField enforces that list. getColumnValueScope queries rows with ACTION_CODE 'A' for
 * one class type and class code, returning value and name pairs in ORDER_NUMBER, CODE_ID order.
 */
package com.dortavel.security.util;

import com.dortavel.commons.database.GeneralDAO;
import com.dortavel.commons.database.GeneralDAOFactory;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取字段值范围：字典表
 */
public class DataAccessCtrlColumnUtil4CmmCode implements IDataAccessCtrlColumnUtil {
	
	public List getColumnAttrs() throws GeneralFailureException {
		List attrs = new ArrayList();
		attrs.add(new String[]{"CMM_CODE_CLASS_TYPE", "字典类型"});
		attrs.add(new String[]{"CMM_CODE_CLASS_CODE", "字典代码"});
		attrs.add(new String[]{"CMM_CODE_VALUE_FIELD", "字典取值对应的字段名"});
		attrs.add(new String[]{"CMM_CODE_NAME_FIELD", "值名称对应的字段名"});
		return attrs;
	}

	public Map getValueOptions4AttrValue() throws GeneralFailureException {
		//attrName -> attrValueOptions
		HashMap attrValueMap = new HashMap();
		//attr value options
		List attrValues = new ArrayList();
		
		//CMM_CODE_VALUE_FIELD
		attrValues.add(new String[]{"CODE_VALUE", "字典值"});
		attrValues.add(new String[]{"CODE_VALUE_APPEND", "扩展值"});
		attrValueMap.put("CMM_CODE_VALUE_FIELD", attrValues);
		
		//CMM_CODE_NAME_FIELD
		attrValues = new ArrayList();
		attrValues.add(new String[]{"CODE_NAME", "名称"});
		attrValues.add(new String[]{"STANDARD_NAME", "标准名称"});
		// This is a separate list from the one stored under CMM_CODE_VALUE_FIELD, so each key
		// keeps only its own two options.
		attrValueMap.put("CMM_CODE_NAME_FIELD", attrValues);
		
		return attrValueMap;
		
	}
	
	public List getColumnValueScope(Map attrMap) throws GeneralFailureException {
		// Column names cannot be quoted as literals, so they are checked against the option list,
		// while the class type and class code go in as escaped string literals.
		String sql = "select distinct " + checkedField(attrMap, "CMM_CODE_VALUE_FIELD") + " as VALUE," + 
					              checkedField(attrMap, "CMM_CODE_NAME_FIELD") + " as NAME, ORDER_NUMBER, CODE_ID" +
					 " from CMM_CODE" + 
					 " where ACTION_CODE='A'" + 
					 " and CLASS_TYPE='" + escapeSqlLiteral(attrMap.get("CMM_CODE_CLASS_TYPE")) + "'" + 
					 " and CLASS_CODE='" + escapeSqlLiteral(attrMap.get("CMM_CODE_CLASS_CODE")) + "'" + 
					 " order by ORDER_NUMBER, CODE_ID";
		// The default DAO is used without setting a JNDI name.
		GeneralDAO dao = GeneralDAOFactory.getGeneralDAO();
		List rows = dao.findRecords(sql);
		
		List columnValueScope = new ArrayList();
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				Row row = (Row)rows.get(i);
				String value = row.getString("VALUE");
				String name = row.getString("NAME");
				columnValueScope.add(new String[]{value, name});
			}
		}
		
		return columnValueScope;

	}

	// 取字段名属性值，只接受可选项中的字段名
	private String checkedField(Map attrMap, String attrName) throws GeneralFailureException {
		Object value = attrMap.get(attrName);
		// The match ignores case but returns the value as the caller wrote it, so "code_value"
		// passes and is used unchanged. A null or unlisted value throws IllegalArgumentException.
		List options = (List) getValueOptions4AttrValue().get(attrName);
		for (int i = 0; i < options.size(); i++) {
			if (((String[]) options.get(i))[0].equalsIgnoreCase((String) value)) {
				return (String) value;
			}
		}
		throw new IllegalArgumentException("Unsupported field for " + attrName);
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSqlLiteral(Object value) {
		// Doubles each single quote, so a'b becomes a''b; a null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

}

/*
 * Supplies the value range of a controlled column from any business table. getColumnAttrs names
 * the four attributes the caller must fill, and getColumnValueScope reads exactly those keys to
 * query distinct value and name pairs from the given JNDI data source.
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
 * 取字段值范围：业务表，即字段值范围从业务表里取
 */
public class DataAccessCtrlColumnUtil4BizTable implements IDataAccessCtrlColumnUtil {
	
	public List getColumnAttrs() throws GeneralFailureException {
		List attrs = new ArrayList();
		attrs.add(new String[]{"BIZ_JNDI_NAME", "数据来源JNDI名"});
		attrs.add(new String[]{"BIZ_TABLE_NAME", "数据来源业务表名"});
		attrs.add(new String[]{"BIZ_TABLE_VALUE_FIELD", "业务表中存储值的字段名"});
		attrs.add(new String[]{"BIZ_TABLE_NAME_FIELD", "业务表中存储值对应的名称的字段名"});
		return attrs;
	}
	
	public Map getValueOptions4AttrValue() throws GeneralFailureException {
		return new HashMap();
	}

	public List getColumnValueScope(Map attrMap) throws GeneralFailureException {
		// The attribute values are spliced into the SQL text as given. For example, value field
		// ID, name field TITLE and table T give "select distinct ID as VALUE,TITLE as NAME from
		// T".
		String sql = "select distinct " + attrMap.get("BIZ_TABLE_VALUE_FIELD") + " as VALUE," + 
					              attrMap.get("BIZ_TABLE_NAME_FIELD") + " as NAME" +
					 " from " + attrMap.get("BIZ_TABLE_NAME");
		
		GeneralDAO dao = GeneralDAOFactory.getGeneralDAO();
		dao.setJndiName((String)attrMap.get("BIZ_JNDI_NAME"));
		
		List rows = dao.findRecords(sql);
		
		List columnValueScope = new ArrayList();
		// A null result from the DAO yields an empty list.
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

}

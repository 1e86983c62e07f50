/*
 * Serializable bean describing one access-controlled column: its code, name, data source type,
 * default control level, id, a list of rules and a list of attributes. String constants name the
 * expected values for source type and control level, but the setters store any string. equals and
 * hashCode look only at the rule list, the attribute list and id. Two columns that differ only in
 * code, name, source type or level therefore compare equal. Both lists are raw and are kept as the
 * references passed to their setters.
 */
package com.dortavel.security.dataaccess.entity;

import java.io.Serializable;
import java.util.List;

public class DataAccessCtrlColumn implements Serializable {
 	private static final long serialVersionUID = 5811126562545908477L;
 	//字段信息Code
 	private String columnCode;
 	//字段名称
 	private String columnName;
 	//数据源类型
 	private String dataSourceType;
 	//由数据数据源类型构成的枚举类
	public static final String DATA_SOURCE_TYPE_CMM_CODE = "CMM_CODE";
	public static final String DATA_SOURCE_TYPE_BIZ_TABLE = "BIZ_TABLE";
	public static final String DATA_SOURCE_TYPE_SPECIFY = "SPECIFY";
	//默认控制级别
	private String defaultCtrlLevel;
	//由权限控制级别构成的枚举型
	public static final String DEFAULT_CTRL_TYPE_LEVEL_ABLE = "ABLE";
	public static final String DEFAULT_CTRL_TYPE_LEVEL_DISABLE = "DISABLE";
	public static final String DEFAULT_CTRL_TYPE_LEVEL_VIEWABLE = "VIEWABLE";
	public static final String DEFAULT_CTRL_TYPE_LEVEL_EDITABLE = "EDITABLE";
	//字段Id
	private String id;
 	//权限规则
 	private List DataAccessRule;
 	//字段属性
 	private  List dataCtrlColumnAttribute ;

	public DataAccessCtrlColumn(){}
	
	public String getColumnCode() {
		return columnCode;
	}
	
	public void setColumnCode(String code) {
		this.columnCode = code;
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public void setColumnName(String name) {
		this.columnName = name;
	}
	/**
	 * @return the dataSourceType
	 */
	public String getDataSourceType() {
		return dataSourceType;
	}
	/**
	 * @param dataSourceType the dataSourceType to set
	 */
	public void setDataSourceType(String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}
	/**
	 * @return the defaultCtrlLevel
	 */
	public String getDefaultCtrlLevel() {
		return defaultCtrlLevel;
	}
	/**
	 * @param defaultCtrlLevel the defaultCtrlLevel to set
	 */
	public void setDefaultCtrlLevel(String defaultCtrlLevel) {
		this.defaultCtrlLevel = defaultCtrlLevel;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the dataAccessRule
	 */
	public List getDataAccessRule() {
		return DataAccessRule;
	}
	/**
	 * @param dataAccessRule the dataAccessRule to set
	 */
	public void setDataAccessRule(List dataAccessRule) {
		DataAccessRule = dataAccessRule;
	}
	/**
	 * @return the dataCtrlColumnAttribute
	 */
	public List getDataCtrlColumnAttribute() {
		return dataCtrlColumnAttribute;
	}
	/**
	 * @param dataCtrlColumnAttribute the dataCtrlColumnAttribute to set
	 */
	public void setDataCtrlColumnAttribute(List dataCtrlColumnAttribute) {
		this.dataCtrlColumnAttribute = dataCtrlColumnAttribute;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((DataAccessRule == null) ? 0 : DataAccessRule.hashCode());
		result = PRIME * result
				+ ((dataCtrlColumnAttribute == null) ? 0 : dataCtrlColumnAttribute.hashCode());
		result = PRIME * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes rather than using instanceof, so an instance of a
		// subclass never equals a plain DataAccessCtrlColumn.
		if (getClass() != obj.getClass())
			return false;
		final DataAccessCtrlColumn other = (DataAccessCtrlColumn) obj;
		// Each field check treats two nulls as a match and null against non-null as a mismatch.
		if (DataAccessRule == null) {
			if (other.DataAccessRule != null)
				return false;
		} else if (!DataAccessRule.equals(other.DataAccessRule))
			return false;
		if (dataCtrlColumnAttribute == null) {
			if (other.dataCtrlColumnAttribute != null)
				return false;
		} else if (!dataCtrlColumnAttribute.equals(other.dataCtrlColumnAttribute))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
}

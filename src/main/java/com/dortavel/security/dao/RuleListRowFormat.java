/*
 * Formats list cells: in column 6 the control type FIELD or ROW is replaced by its Chinese label,
 * and all other columns and values pass through unchanged.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.util.list.ListRowFormatImpl;

class RuleListRowFormat extends ListRowFormatImpl
{
	public String formatColValues(int colNo)
	{
		String colValue = row.getString(colNo);
		if (colNo == 6)
		{
			/* 格式化第6列的控制类型 */
			if ("FIELD".equals(colValue))
			{
				colValue = "域（字段）控制";
			}
			else if ("ROW".equals(colValue))
			{
				colValue = "行记录控制";
			}
		}
		return colValue;
	}
}

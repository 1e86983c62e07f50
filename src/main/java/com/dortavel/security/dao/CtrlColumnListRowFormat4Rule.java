/*
 * Applies the same display mappings for columns 5 and 6 as CtrlColumnListRowFormat, and leaves
 * unmatched values and other columns as they are.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.util.list.ListRowFormatImpl;
import com.dortavel.security.util.DataAccessCtrlColumnUtilFactory;

import java.util.List;

class CtrlColumnListRowFormat4Rule extends ListRowFormatImpl {


	public CtrlColumnListRowFormat4Rule() {
		super();
	}

	public String formatColValues(int colNo) {
		String colValue = row.getString(colNo);

		if (colNo == 5) { //数据库值的格式化
			List valueSourceTypes = DataAccessCtrlColumnUtilFactory.
					getValueSourceTypes();

			for (int i = 0; i < valueSourceTypes.size(); i++) {
				String[] valueSourceType = (String[]) valueSourceTypes.get(i);

				// The first [code, label] pair whose code equals the cell supplies its label.
				if (colValue.equals(valueSourceType[0])) {
					colValue = valueSourceType[1];
					break;
				}
			}
		} else if (colNo == 6) { //控制权形式

			if ("DISABLE".equals(colValue)) {
				colValue = "不可见，或无权访问";
			} else if ("VIEWABLE".equals(colValue)) {
				colValue = "可见，但不可编辑";
			} else if ("EDITABLE".equals(colValue)) {
				colValue = "可编辑（包括可见）";
			}
		}

		return colValue;
	}
}

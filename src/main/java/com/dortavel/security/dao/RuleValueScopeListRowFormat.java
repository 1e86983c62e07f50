/*
 * Shows rows of a value-scope list in readable form by replacing the raw values in two columns.
 * setRow builds a lookup from value to display name once, from the options of the first row's
 * DAR_ID. formatColValues uses that lookup for column 3 and a fixed mapping of access levels for
 * column 4. setRow must run before formatColValues, because the lookup stays null until then.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.Row;
import com.dortavel.commons.util.list.ListRowFormatImpl;
import com.dortavel.security.delegate.DataAccessRuleValueScopeDelegate;

import java.util.HashMap;
import java.util.List;

class RuleValueScopeListRowFormat extends ListRowFormatImpl {

    // 用于存放：字段值 对应的 显示名称
    private HashMap columnNameByValue;

    /**
     * 设置当前行，首次调用时初始化字段值到显示名称的映射
     *
     * @param row
     */
    @Override
    public void setRow(Row row) {
        super.setRow(row);

        // The map is built only once, so later rows reuse it even if they carry another DAR_ID.
        // The map is created before the lookup runs, so if the lookup throws, the map stays empty
        // and is never retried.
        if (this.columnNameByValue == null) {
            try {
                columnNameByValue = new HashMap();
                DataAccessRuleValueScopeDelegate de = new DataAccessRuleValueScopeDelegate();
                // 获取该规则下所有字段值选项
                List columns = de.getAllColumnValueOptions(row.getString("DAR_ID"));
                if (columns != null && columns.size() > 0) {
                    for (int i = 0; i < columns.size(); i++) {
                        // Each option is a String array with the value at index 0 and its display
                        // name at index 1.
                        String[] scope = (String[]) columns.get(i);
                        columnNameByValue.put(scope[0], scope[1]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 一定要重写的函数，为了对字段值的特殊处理
     *
     * @param colNo
     * @return
     */
    @Override
    public String formatColValues(int colNo) {

        String colValue = row.getString(colNo);
        if (colNo == 3) {
            // A value with no entry in the map passes through unchanged.
            if (columnNameByValue.get(colValue) != null) {
                colValue = (String) columnNameByValue.get(colValue);
            }
        } else if (colNo == 4) {
            // DISABLE, VIEWABLE and EDITABLE become labels meaning not visible or no access,
            // visible but not editable, and editable including visible. Any other value passes
            // through as it is.
            if ("DISABLE".equals(colValue)) {
                colValue = "不可见，或无权访问";
            }
            else if ("VIEWABLE".equals(colValue)) {
                colValue = "可见，但不可编辑";
            }
            else if ("EDITABLE".equals(colValue)) {
                colValue = "可编辑（包括可见）";
            }
        }
        return colValue;
    }
}

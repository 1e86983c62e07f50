/*
 * Formats list cells: in column 1, code U is shown as 用户 (user) and G as 用户组 (user group). Every
 * other value and column passes through unchanged.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.util.list.ListRowFormatImpl;

class WarranteListRowFormat extends ListRowFormatImpl {
    public WarranteListRowFormat() {
    }

    @Override
    public String formatColValues(int colNo) {
        String colValue = row.getString(colNo);

        //U:用户
        //G:用户组
        if(colNo == 1) {
            if("U".equals(colValue)) {
                colValue = "用户";
            }
            else if("G".equals(colValue)) {
                colValue = "用户组";
            }
        }

        return colValue;
    }
}

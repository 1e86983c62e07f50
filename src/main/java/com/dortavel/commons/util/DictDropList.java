/*
 * Builds an HTML select from the active codes (ACTION_CODE 'A') of one class in CMM_CODE, ordered
 * by ORDER_NUMBER, then CODE_ID. The class code is bound as a statement parameter. Each row's
 * first column becomes the option value and its second the text through DropDownList.option, which
 * also marks the option equal to selected.
 */
package com.dortavel.commons.util;

import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.database.value.StringValue;
import com.dortavel.commons.exception.GeneralFailureException;

import java.util.ArrayList;
import java.util.List;

/**
 * 由代码表 CMM_CODE 中一类代码生成 HTML 下拉框。
 */
public class DictDropList
{
    /**
     * @param name 下拉框的名称
     * @param classCode 代码类别（CMM_CODE.CLASS_CODE）
     * @param selected 选中的值
     * @param attributes 下拉框的其他属性
     */
    public static String getDropList(String name, String classCode, String selected, String attributes)
            throws GeneralFailureException
    {
        GeneralDAOImpl dao = new GeneralDAOImpl();
        List values = new ArrayList();
        values.add(new StringValue(classCode));
        // The values must be set on the DAO before findRecords so that the ? placeholder is
        // filled.
        dao.setPstmtValues(values);
        List rows = dao.findRecords("select CODE_VALUE,CODE_NAME from CMM_CODE where ACTION_CODE='A' and CLASS_CODE=?"
                + " order by ORDER_NUMBER, CODE_ID");
        StringBuilder html = new StringBuilder("<select name=\"" + name + "\"" + (TextUtil.isEmpty(attributes) ? "" : " " + attributes) + ">");
        for (Object item : rows)
        {
            Row row = (Row) item;
            // Columns are read by position: 1 is CODE_VALUE and 2 is CODE_NAME, in the order of
            // the select list.
            html.append(DropDownList.option(row.getString(1), row.getString(2), selected));
        }
        return html.append("</select>").toString();
    }
}

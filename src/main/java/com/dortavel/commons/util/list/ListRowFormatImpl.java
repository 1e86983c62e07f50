/*
 * Per-row hook for ListUtil. Before drawing each row, ListUtil calls setActionCount and setRow,
 * then asks for cell values, the action code, the background colour and extra attributes.
 * Subclasses override these and read the protected row field.
 */
package com.dortavel.commons.util.list;

import com.dortavel.commons.database.Row;
import com.dortavel.commons.util.TextUtil;

/**
 * 列表行的格式化，子类按当前行 row 改写单元格的值、可用的操作、复选框与内容链接的脚本。
 */
public class ListRowFormatImpl
{
    /** 当前行 */
    protected Row row;

    /** 列表的操作个数 */
    private int actionCount;

    public void setRow(Row row)
    {
        this.row = row;
    }

    void setActionCount(int actionCount)
    {
        this.actionCount = actionCount;
    }

    /** 第 colNo 列（从 1 开始）显示的值 */
    public String formatColValues(int colNo)
    {
        // By default the cell text is only HTML-escaped.
        return TextUtil.escapeHtml(row.getString(colNo));
    }

    /** 第 i 个字符为 1 时显示第 i 个操作，默认全部显示 */
    public String getActionCode()
    {
        StringBuilder code = new StringBuilder();
        // The loop runs actionCount + 1 times, so 3 actions give "1111"; when ListUtil removes the
        // checkbox digit, one 1 still remains for each action.
        for (int i = 0; i <= actionCount; i++)
            code.append('1');
        return code.toString();
    }

    /** 行的背景色，空串为默认 */
    public String getBgcolor()
    {
        return "";
    }

    /** 内容链接的附加属性 */
    public String getContentScript()
    {
        return "";
    }

    /** 复选框的附加属性，如 checked */
    public String getCheckboxScript()
    {
        return "";
    }
}

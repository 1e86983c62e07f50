/*
 * Hook that rewrites one cell's text, given the row's id and the column number.
 */
package com.dortavel.commons.util.list;

/**
 * 列表单元格的格式化：colNo 从 1 开始。
 */
public interface ListColFormat
{
    String formatColValues(String colValue, String recID, int colNo);
}

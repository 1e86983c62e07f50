/*
 * Comparator that ListUtil uses to sort rows by one column. ListUtil sets the column and direction
 * through setOrder just before sorting. setNumberColType marks the columns that compare by numeric
 * value; all others compare as text.
 */
package com.dortavel.commons.util.list;

import com.dortavel.commons.database.Row;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * 列表排序：按指定列比较两行，设为数字类型的列按数值比较，其余按文本比较。
 */
public class ListComparatorImpl implements Comparator<Row>
{
    private final Set<Integer> numberCols = new HashSet<Integer>();

    /**
     * Column 1, ascending, until setOrder is called.
     */
    private int colNo = 1;

    private boolean desc;

    /** 第 colNo 列（从 1 开始）按数值排序 */
    public void setNumberColType(int colNo)
    {
        numberCols.add(colNo);
    }

    void setOrder(int colNo, boolean desc)
    {
        this.colNo = colNo;
        this.desc = desc;
    }

    public int compare(Row a, Row b)
    {
        String x = a.getString(colNo);
        String y = b.getString(colNo);
        int result;
        // "10" and "9" sort as 9, 10 in a number column but as "10", "9" as text.
        if (numberCols.contains(colNo))
            result = toNumber(x).compareTo(toNumber(y));
        else
            result = x.compareTo(y);
        return desc ? -result : result;
    }

    private static BigDecimal toNumber(String text)
    {
        try
        {
            return new BigDecimal(text.trim());
        }
        catch (NumberFormatException ex)
        {
            // Text that is not a number counts as zero, so it sorts among real zeros.
            return BigDecimal.ZERO;
        }
    }
}

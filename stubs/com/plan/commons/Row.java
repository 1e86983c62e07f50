// Stand-in for the com.plan framework (an older framework of the platform): a row of named values.
package com.plan.commons;

import java.util.List;
import java.util.Map;

/**
 * A row of a query result, or of values to save: column name to value. Names are matched without
 * regard to case.
 */
public interface Row extends Map<String, Object>
{
    /** The value as text, null when it is null or the column is absent. */
    String getString(String name);

    /** The value as an int; 0 when it is null, empty or the column is absent. */
    int getInt(String name);

    /** Sets the column's value, adding the column when it is new. */
    void addColumn(String name, Object value);

    /** The column names in order. */
    List getColumnNames();
}

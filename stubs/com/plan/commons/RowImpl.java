// Stand-in for the com.plan framework (an older framework of the platform): the Row implementation.
package com.plan.commons;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Columns in insertion order; a name given in another case finds (and replaces) the same column. */
public class RowImpl extends LinkedHashMap<String, Object> implements Row
{
    /** The stored spelling of the name, or the name itself when no column has it. */
    private Object storedKey(Object name)
    {
        if (name instanceof String && !super.containsKey(name))
        {
            for (String key : keySet())
            {
                if (key.equalsIgnoreCase((String) name))
                {
                    return key;
                }
            }
        }
        return name;
    }

    public Object get(Object name)
    {
        return super.get(storedKey(name));
    }

    public boolean containsKey(Object name)
    {
        return super.containsKey(storedKey(name));
    }

    public Object put(String name, Object value)
    {
        return super.put((String) storedKey(name), value);
    }

    public void putAll(Map<? extends String, ? extends Object> values)
    {
        for (Map.Entry<? extends String, ? extends Object> e : values.entrySet())
        {
            put(e.getKey(), e.getValue());
        }
    }

    public Object remove(Object name)
    {
        return super.remove(storedKey(name));
    }

    public String getString(String name)
    {
        Object value = get(name);
        if (value == null)
        {
            return null;
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }

    public int getInt(String name)
    {
        Object value = get(name);
        if (value instanceof Number)
        {
            return ((Number) value).intValue();
        }
        if (value == null || value.toString().trim().length() == 0)
        {
            return 0;
        }
        return new BigDecimal(value.toString().trim()).intValue();
    }

    public void addColumn(String name, Object value)
    {
        put(name, value);
    }

    public List getColumnNames()
    {
        return new ArrayList<String>(keySet());
    }
}

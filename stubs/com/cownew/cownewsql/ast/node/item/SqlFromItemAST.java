// Stand-in for the cownewsql library (com.cownew.cownewsql): common part of the FROM item nodes.
package com.cownew.cownewsql.ast.node.item;

import com.cownew.cownewsql.ast.node.SQLBaseAST;

/**
 * A FROM item with its alias, and the join text around it: joinPrefix before it (", " or
 * " LEFT JOIN ", empty for the first item) and joinSuffix after it (" ON ..." / " USING (...)").
 */
public abstract class SqlFromItemAST extends SQLBaseAST
{
    private final String alias;
    private final String joinPrefix;
    private final String joinSuffix;

    protected SqlFromItemAST(String alias, String joinPrefix, String joinSuffix)
    {
        this.alias = alias;
        this.joinPrefix = joinPrefix;
        this.joinSuffix = joinSuffix;
    }

    /** The alias, or null when the item has none. */
    public String getAlias()
    {
        return alias;
    }

    public String getJoinPrefix()
    {
        return joinPrefix;
    }

    public String getJoinSuffix()
    {
        return joinSuffix;
    }
}

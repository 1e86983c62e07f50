// Stand-in for the cownewsql library (com.cownew.cownewsql): a table (or view) in a FROM clause.
package com.cownew.cownewsql.ast.node.item;

/** A table or view; getTable() is its name as written (schema.name when qualified). */
public class SqlTableItemAST extends SqlFromItemAST
{
    private final String table;

    public SqlTableItemAST(String table, String alias, String joinPrefix, String joinSuffix)
    {
        super(alias, joinPrefix, joinSuffix);
        this.table = table;
        initialize(TYPE_TABLE_ITEM, table);
    }

    public String getTable()
    {
        return table;
    }
}

// Stand-in for the cownewsql library (com.cownew.cownewsql): an SQL expression node.
package com.cownew.cownewsql.ast.node.expr;

import com.cownew.cownewsql.ast.node.SQLBaseAST;

/**
 * Base of the expression nodes. Built with SQL text, it is an expression the tree keeps as that
 * text (a comparison, a function call, a literal...).
 */
public class SqlExprAST extends SQLBaseAST
{
    protected SqlExprAST()
    {
    }

    public SqlExprAST(String sqlText)
    {
        initialize(TYPE_RAW_EXPR, sqlText);
    }
}

// Stand-in for the cownewsql library (com.cownew.cownewsql): an integer literal node.
package com.cownew.cownewsql.ast.node.expr;

/** An integer literal, text as written (5). */
public class SqlIntExprAST extends SqlExprAST
{
    public SqlIntExprAST(String text)
    {
        initialize(TYPE_INT, text);
    }
}

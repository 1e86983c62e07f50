// Stand-in for the cownewsql library (com.cownew.cownewsql): an identifier (or quoted value) node.
package com.cownew.cownewsql.ast.node.expr;

/** A name such as a column or table alias, or a value given as its SQL text such as 'A'. */
public class SqlIdentifierExprAST extends SqlExprAST
{
    public SqlIdentifierExprAST(String text)
    {
        initialize(TYPE_IDENTIFIER, text);
    }
}

// Stand-in for the cownewsql library (com.cownew.cownewsql): an IN / NOT IN node.
package com.cownew.cownewsql.ast.node.expr;

import antlr.collections.AST;

/** left IN (list) or left NOT IN (list); the operator is IN or NOT_IN, the right side a SqlListExprAST. */
public class SqlInExprAST extends SqlBinaryOpExprAST
{
    public SqlInExprAST(AST ast)
    {
        super(ast);
    }
}

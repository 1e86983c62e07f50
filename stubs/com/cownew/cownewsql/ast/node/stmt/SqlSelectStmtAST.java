// Stand-in for the cownewsql library (com.cownew.cownewsql): a SELECT statement.
package com.cownew.cownewsql.ast.node.stmt;

import com.cownew.cownewsql.ast.node.expr.SqlQueryExprAST;

import java.util.ArrayList;
import java.util.List;

/** A SELECT statement; getSubQuery() is its first SELECT block (the head of its UNION chain). */
public class SqlSelectStmtAST extends SqlStmtBaseAST
{
    private final SqlQueryExprAST subQuery;

    public SqlSelectStmtAST(SqlQueryExprAST subQuery)
    {
        super(null);
        setType(TYPE_SELECT_STATEMENT);
        this.subQuery = subQuery;
    }

    public SqlQueryExprAST getSubQuery()
    {
        return subQuery;
    }

    public List getChildASTList()
    {
        List children = new ArrayList();
        children.add(subQuery);
        return children;
    }
}

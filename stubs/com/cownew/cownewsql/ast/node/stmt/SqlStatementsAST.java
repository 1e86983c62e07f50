// Stand-in for the cownewsql library (com.cownew.cownewsql): the statements of one SQL text.
package com.cownew.cownewsql.ast.node.stmt;

import com.cownew.cownewsql.ast.node.SQLBaseAST;

import java.util.ArrayList;
import java.util.List;

/** The root node: its children are the statements (SqlStmtBaseAST), in order. */
public class SqlStatementsAST extends SQLBaseAST
{
    private final List statements = new ArrayList();

    public SqlStatementsAST()
    {
        setType(TYPE_STATEMENTS);
    }

    public void addStatement(SqlStmtBaseAST statement)
    {
        statements.add(statement);
    }

    public List getChildASTList()
    {
        return statements;
    }
}

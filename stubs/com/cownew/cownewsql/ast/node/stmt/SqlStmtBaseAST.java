// Stand-in for the cownewsql library (com.cownew.cownewsql): a parsed SQL statement.
package com.cownew.cownewsql.ast.node.stmt;

import com.cownew.cownewsql.ast.node.SQLBaseAST;

/** A statement. Statements other than SELECT are not modelled and keep their SQL text. */
public class SqlStmtBaseAST extends SQLBaseAST
{
    public SqlStmtBaseAST(String sqlText)
    {
        initialize(TYPE_STATEMENT, sqlText);
    }
}

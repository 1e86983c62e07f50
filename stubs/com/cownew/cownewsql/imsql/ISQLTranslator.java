// Stand-in for the cownewsql library (com.cownew.cownewsql): a translator printing a query tree as one database's SQL.
package com.cownew.cownewsql.imsql;

import com.cownew.cownewsql.ast.node.expr.SqlQueryExprAST;
import com.cownew.cownewsql.imsql.common.TranslateException;

public interface ISQLTranslator
{
    /** The SQL of the query and the blocks UNIONed to it. */
    String translateExpr(SqlQueryExprAST query) throws TranslateException;
}

// Stand-in for the cownewsql library (com.cownew.cownewsql): a sub-query in a FROM clause.
package com.cownew.cownewsql.ast.node.item;

import com.cownew.cownewsql.ast.node.expr.SqlQueryExprAST;

import java.util.ArrayList;
import java.util.List;

/** (SELECT ...) alias */
public class SqlSubQueryTableItemAST extends SqlFromItemAST
{
    private final SqlQueryExprAST subQuery;

    public SqlSubQueryTableItemAST(SqlQueryExprAST subQuery, String alias, String joinPrefix, String joinSuffix)
    {
        super(alias, joinPrefix, joinSuffix);
        this.subQuery = subQuery;
        setType(TYPE_SUBQUERY_ITEM);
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

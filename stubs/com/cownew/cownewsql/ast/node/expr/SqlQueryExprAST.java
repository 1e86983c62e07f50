// Stand-in for the cownewsql library (com.cownew.cownewsql): one SELECT block, with the blocks UNIONed to it.
package com.cownew.cownewsql.ast.node.expr;

import java.util.ArrayList;
import java.util.List;

/**
 * One SELECT. The tree models its FROM items (getTableSourceList) and its WHERE condition; the rest
 * of the SELECT is kept as SQL text (the template) in which FROM_MARK and WHERE_MARK stand for
 * those two parts. Set operations are a chain: getUnionSqlQueryExprAST() is the next SELECT and
 * getUnionOperator() the operator (UNION, UNION ALL, MINUS...) before it. openText/closeText are
 * written around the block: parentheses, and on the first and last block of a chain the WITH
 * before and ORDER BY after the whole set operation.
 */
public class SqlQueryExprAST extends SqlExprAST
{
    public static final String FROM_MARK = "__cownew_from_mark__";
    public static final String WHERE_MARK = "__cownew_where_mark__";

    private String template;
    private final List tableSourceList = new ArrayList();
    private SqlExprAST whereClause;
    private SqlQueryExprAST unionSqlQueryExprAST;
    private String unionOperator;
    private String openText = "";
    private String closeText = "";

    public SqlQueryExprAST(String template)
    {
        setType(TYPE_QUERY);
        this.template = template;
    }

    public String getTemplate()
    {
        return template;
    }

    /** The FROM items in order: SqlTableItemAST and SqlSubQueryTableItemAST. */
    public List getTableSourceList()
    {
        return tableSourceList;
    }

    public SqlExprAST getWhereClause()
    {
        return whereClause;
    }

    public void setWhereClause(SqlExprAST whereClause)
    {
        this.whereClause = whereClause;
    }

    public SqlQueryExprAST getUnionSqlQueryExprAST()
    {
        return unionSqlQueryExprAST;
    }

    public String getUnionOperator()
    {
        return unionOperator;
    }

    public void setUnion(String operator, SqlQueryExprAST next)
    {
        this.unionOperator = operator;
        this.unionSqlQueryExprAST = next;
    }

    public String getOpenText()
    {
        return openText;
    }

    public void setOpenText(String openText)
    {
        this.openText = openText;
    }

    public String getCloseText()
    {
        return closeText;
    }

    public void setCloseText(String closeText)
    {
        this.closeText = closeText;
    }

    public List getChildASTList()
    {
        List children = new ArrayList(tableSourceList);
        if (whereClause != null)
        {
            children.add(whereClause);
        }
        return children;
    }
}

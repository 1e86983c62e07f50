// Stand-in for the cownewsql library (com.cownew.cownewsql): a value list node, as in IN (...).
package com.cownew.cownewsql.ast.node.expr;

import java.util.ArrayList;
import java.util.List;

/** A parenthesised list of expressions. getList() is the live list of element nodes. */
public class SqlListExprAST extends SqlExprAST
{
    private List list = new ArrayList();

    public SqlListExprAST()
    {
        setType(TYPE_LIST);
    }

    public List getList()
    {
        return list;
    }

    public void setList(List list)
    {
        this.list = list;
    }

    public List getChildASTList()
    {
        return list;
    }

    public String getText()
    {
        StringBuilder sql = new StringBuilder("(");
        for (int i = 0; i < list.size(); i++)
        {
            sql.append(i > 0 ? ", " : "").append(list.get(i));
        }
        return sql.append(')').toString();
    }
}

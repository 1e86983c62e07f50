// Stand-in for the cownewsql library (com.cownew.cownewsql): prints a query tree as Oracle 9i SQL.
package com.cownew.cownewsql.imsql.dialect;

import com.cownew.cownewsql.ast.node.expr.SqlExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlQueryExprAST;
import com.cownew.cownewsql.ast.node.item.SqlFromItemAST;
import com.cownew.cownewsql.ast.node.item.SqlSubQueryTableItemAST;
import com.cownew.cownewsql.ast.node.item.SqlTableItemAST;
import com.cownew.cownewsql.imsql.ISQLTranslator;
import com.cownew.cownewsql.imsql.common.TranslateException;

import java.util.List;

/**
 * Writes each SELECT block from its template, its FROM items and its WHERE tree, and joins the
 * blocks of a UNION chain with their operators. Table and sub-query aliases are written without
 * AS, which Oracle does not accept there.
 */
public class Oracle9iTranslator implements ISQLTranslator
{
    public String translateExpr(SqlQueryExprAST query) throws TranslateException
    {
        if (query == null)
        {
            throw new TranslateException("没有要翻译的查询");
        }
        StringBuilder sql = new StringBuilder();
        SqlQueryExprAST previous = null;
        for (SqlQueryExprAST block = query; block != null; block = block.getUnionSqlQueryExprAST())
        {
            if (previous != null)
            {
                sql.append(' ').append(previous.getUnionOperator()).append(' ');
            }
            sql.append(block.getOpenText()).append(translateBlock(block)).append(block.getCloseText());
            previous = block;
        }
        return sql.toString();
    }

    private String translateBlock(SqlQueryExprAST block) throws TranslateException
    {
        String text = block.getTemplate();
        String fromKey = " FROM " + SqlQueryExprAST.FROM_MARK;
        if (text.contains(fromKey))
        {
            text = text.replace(fromKey, " FROM " + translateFrom(block.getTableSourceList()));
        }
        String whereKey = " WHERE " + SqlQueryExprAST.WHERE_MARK;
        if (!text.contains(whereKey))
        {
            throw new TranslateException("查询模板中没有WHERE位置：" + text);
        }
        SqlExprAST where = block.getWhereClause();
        return text.replace(whereKey, where == null ? "" : " WHERE " + where.getText());
    }

    private String translateFrom(List items) throws TranslateException
    {
        if (items.isEmpty())
        {
            throw new TranslateException("FROM子句没有表");
        }
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < items.size(); i++)
        {
            SqlFromItemAST item = (SqlFromItemAST) items.get(i);
            sql.append(i == 0 ? "" : item.getJoinPrefix());
            if (item instanceof SqlTableItemAST)
            {
                sql.append(((SqlTableItemAST) item).getTable());
            }
            else
            {
                sql.append('(').append(translateExpr(((SqlSubQueryTableItemAST) item).getSubQuery())).append(')');
            }
            if (item.getAlias() != null)
            {
                sql.append(' ').append(item.getAlias());
            }
            sql.append(item.getJoinSuffix());
        }
        return sql.toString();
    }
}

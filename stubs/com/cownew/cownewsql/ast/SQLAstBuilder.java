// Stand-in for the cownewsql library (com.cownew.cownewsql): builds its SQL syntax tree; the parsing is done by JSqlParser.
package com.cownew.cownewsql.ast;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import com.cownew.cownewsql.ast.node.enumdef.BinaryOprtTypeEnum;
import com.cownew.cownewsql.ast.node.expr.SqlBinaryOpExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlIdentifierExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlInExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlIntExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlListExprAST;
import com.cownew.cownewsql.ast.node.expr.SqlQueryExprAST;
import com.cownew.cownewsql.ast.node.item.SqlFromItemAST;
import com.cownew.cownewsql.ast.node.item.SqlSubQueryTableItemAST;
import com.cownew.cownewsql.ast.node.item.SqlTableItemAST;
import com.cownew.cownewsql.ast.node.stmt.SqlSelectStmtAST;
import com.cownew.cownewsql.ast.node.stmt.SqlStatementsAST;
import com.cownew.cownewsql.ast.node.stmt.SqlStmtBaseAST;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.parser.ParseException;
import net.sf.jsqlparser.parser.TokenMgrException;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.Statements;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SetOperationList;

/**
 * Parses SQL text with JSqlParser and turns each SELECT into SqlQueryExprAST blocks: FROM items
 * (tables, and sub-queries turned into blocks in turn), the WHERE condition as AND / OR / IN nodes
 * over expressions kept as text, UNION chains. Shapes the tree cannot carry back to SQL (a PIVOT,
 * a LATERAL or table-function FROM item...) are refused with a RecognitionException rather than
 * being left out of the tree.
 */
public class SQLAstBuilder
{
    private static final String QUERY_MARK = "__cownew_query_mark__";
    private static final String ITEM_MARK = "__cownew_item_mark__";

    public static SqlStatementsAST getStatementsAST(String sql) throws RecognitionException, TokenStreamException
    {
        SqlStatementsAST statements = new SqlStatementsAST();
        for (Statement statement : parse(sql))
        {
            if (statement instanceof Select)
            {
                statements.addStatement(new SqlSelectStmtAST(toQuery((Select) statement)));
            }
            else
            {
                // In this stub a statement other than SELECT gets no nodes of its own and keeps
                // only its SQL text; cownewsql's own builder parses INSERT, UPDATE, DELETE and DDL
                // statements into nodes, which it needs in order to translate them between
                // databases.
                statements.addStatement(new SqlStmtBaseAST(statement.toString()));
            }
        }
        return statements;
    }

    /** Parsed in the calling thread (CCJSqlParserUtil's own parse runs a thread per call). */
    private static Statements parse(String sql) throws RecognitionException, TokenStreamException
    {
        try
        {
            try
            {
                return CCJSqlParserUtil.newParser(sql).withAllowComplexParsing(false).Statements();
            }
            catch (ParseException simple)
            {
                return CCJSqlParserUtil.newParser(sql).withAllowComplexParsing(true).Statements();
            }
        }
        catch (ParseException ex)
        {
            RecognitionException error;
            if (ex.currentToken != null && ex.currentToken.next != null)
            {
                error = new RecognitionException(ex.getMessage(), null,
                        ex.currentToken.next.beginLine, ex.currentToken.next.beginColumn);
            }
            else
            {
                error = new RecognitionException(ex.getMessage());
            }
            error.initCause(ex);
            throw error;
        }
        catch (TokenMgrException ex)
        {
            throw new TokenStreamException(ex.getMessage(), ex);
        }
    }

    /** The first block of the query, the others chained to it. */
    private static SqlQueryExprAST toQuery(Select select) throws RecognitionException
    {
        if (select instanceof PlainSelect)
        {
            return toBlock((PlainSelect) select);
        }
        if (select instanceof SetOperationList)
        {
            SetOperationList setOperation = (SetOperationList) select;
            List<Select> selects = setOperation.getSelects();
            SqlQueryExprAST first = null;
            SqlQueryExprAST last = null;
            for (int i = 0; i < selects.size(); i++)
            {
                SqlQueryExprAST part = toQuery(selects.get(i));
                if (last == null)
                {
                    first = part;
                }
                else
                {
                    last.setUnion(setOperation.getOperation(i - 1).toString(), part);
                }
                last = lastBlock(part);
            }
            // the text of the whole set operation around its parts: WITH before, ORDER BY after
            setOperation.setSelects(new ArrayList<Select>(List.of(queryPlaceholder())));
            setOperation.setOperations(new ArrayList<>());
            wrap(first, setOperation.toString());
            return first;
        }
        if (select instanceof ParenthesedSelect)
        {
            ParenthesedSelect parenthesed = (ParenthesedSelect) select;
            SqlQueryExprAST first = toQuery(parenthesed.getSelect());
            parenthesed.setSelect(queryPlaceholder());
            wrap(first, parenthesed.toString());
            return first;
        }
        throw new RecognitionException("不支持的查询：" + select);
    }

    private static PlainSelect queryPlaceholder()
    {
        return new PlainSelect().addSelectItems(new Column(QUERY_MARK));
    }

    /** Puts the text before and after the query placeholder around the chain that starts at first. */
    private static void wrap(SqlQueryExprAST first, String text) throws RecognitionException
    {
        String mark = queryPlaceholder().toString();
        int at = text.indexOf(mark);
        if (at < 0)
        {
            throw new RecognitionException("无法处理的查询结构：" + text);
        }
        SqlQueryExprAST last = lastBlock(first);
        first.setOpenText(text.substring(0, at) + first.getOpenText());
        last.setCloseText(last.getCloseText() + text.substring(at + mark.length()));
    }

    private static SqlQueryExprAST lastBlock(SqlQueryExprAST block)
    {
        while (block.getUnionSqlQueryExprAST() != null)
        {
            block = block.getUnionSqlQueryExprAST();
        }
        return block;
    }

    private static SqlQueryExprAST toBlock(PlainSelect select) throws RecognitionException
    {
        List<SqlFromItemAST> items = new ArrayList<SqlFromItemAST>();
        if (select.getFromItem() != null)
        {
            items.add(toFromItem(select.getFromItem(), "", ""));
            if (select.getJoins() != null)
            {
                for (Join join : select.getJoins())
                {
                    FromItem right = join.getRightItem();
                    join.setRightItem(new Table(ITEM_MARK));
                    String text = join.toString();
                    int at = text.indexOf(ITEM_MARK);
                    String before = text.substring(0, at).trim();
                    String after = text.substring(at + ITEM_MARK.length());
                    items.add(toFromItem(right, before.length() == 0 ? ", " : " " + before + " ", after));
                }
            }
            select.setFromItem(new Table(SqlQueryExprAST.FROM_MARK));
            select.setJoins(null);
        }
        Expression where = select.getWhere();
        select.setWhere(new Column(SqlQueryExprAST.WHERE_MARK));

        SqlQueryExprAST block = new SqlQueryExprAST(select.toString());
        block.getTableSourceList().addAll(items);
        block.setWhereClause(where == null ? null : toExpr(where));
        return block;
    }

    private static SqlFromItemAST toFromItem(FromItem item, String joinPrefix, String joinSuffix)
            throws RecognitionException
    {
        Alias alias = item.getAlias();
        if (alias != null && alias.getAliasColumns() != null && !alias.getAliasColumns().isEmpty())
        {
            throw new RecognitionException("不支持带列名的别名：" + item);
        }
        String aliasName = alias == null ? null : alias.getName();
        String aliasText = alias == null ? "" : alias.toString();
        if (item instanceof Table)
        {
            Table table = (Table) item;
            // anything else written with the table (PIVOT, SAMPLE, hints) would be lost
            if (!item.toString().equals(table.getFullyQualifiedName() + aliasText))
            {
                throw new RecognitionException("不支持的FROM项：" + item);
            }
            return new SqlTableItemAST(table.getFullyQualifiedName(), aliasName, joinPrefix, joinSuffix);
        }
        if (item instanceof ParenthesedSelect)
        {
            ParenthesedSelect parenthesed = (ParenthesedSelect) item;
            SqlQueryExprAST subQuery = toQuery(parenthesed.getSelect());
            parenthesed.setSelect(queryPlaceholder());
            // anything else written with the sub-query (LATERAL, PIVOT, ORDER BY after it) would be lost
            if (!item.toString().equals("(" + queryPlaceholder() + ")" + aliasText))
            {
                throw new RecognitionException("不支持的FROM项：" + item);
            }
            return new SqlSubQueryTableItemAST(subQuery, aliasName, joinPrefix, joinSuffix);
        }
        throw new RecognitionException("不支持的FROM项：" + item);
    }

    /** AND, OR and IN (value list) become nodes; any other expression is kept as its SQL text. */
    private static SqlExprAST toExpr(Expression expression)
    {
        if (expression instanceof Parenthesis)
        {
            SqlExprAST inner = toExpr(((Parenthesis) expression).getExpression());
            if (inner instanceof SqlBinaryOpExprAST)
            {
                ((SqlBinaryOpExprAST) inner).setParenthesized(true);
                return inner;
            }
        }
        else if (expression instanceof AndExpression)
        {
            AndExpression and = (AndExpression) expression;
            return binary(new SqlBinaryOpExprAST(null), BinaryOprtTypeEnum.AND,
                    toExpr(and.getLeftExpression()), toExpr(and.getRightExpression()));
        }
        else if (expression instanceof OrExpression)
        {
            OrExpression or = (OrExpression) expression;
            return binary(new SqlBinaryOpExprAST(null), BinaryOprtTypeEnum.OR,
                    toExpr(or.getLeftExpression()), toExpr(or.getRightExpression()));
        }
        else if (expression instanceof InExpression)
        {
            InExpression in = (InExpression) expression;
            if (in.getRightExpression() instanceof ParenthesedExpressionList && !in.isGlobal()
                    && in.getOldOracleJoinSyntax() == 0 && in.getOraclePriorPosition() == 0)
            {
                SqlListExprAST list = new SqlListExprAST();
                for (Object value : (ParenthesedExpressionList<?>) in.getRightExpression())
                {
                    list.getList().add(value instanceof LongValue
                            ? new SqlIntExprAST(value.toString()) : new SqlExprAST(value.toString()));
                }
                return binary(new SqlInExprAST(null), in.isNot() ? BinaryOprtTypeEnum.NOT_IN : BinaryOprtTypeEnum.IN,
                        toOperand(in.getLeftExpression()), list);
            }
        }
        // In this stub any other expression, such as a comparison, a function call or a literal,
        // stays as one node holding its SQL text; cownewsql's own builder breaks these into
        // operator and function nodes, which it needs in order to rewrite functions for each
        // database.
        return new SqlExprAST(expression.toString());
    }

    /** A column becomes an identifier, or alias "." column. */
    private static SqlExprAST toOperand(Expression expression)
    {
        if (expression instanceof Column)
        {
            Column column = (Column) expression;
            Table table = column.getTable();
            SqlExprAST operand;
            if (table == null || table.getName() == null)
            {
                operand = new SqlIdentifierExprAST(column.getColumnName());
            }
            else
            {
                operand = binary(new SqlBinaryOpExprAST(null), BinaryOprtTypeEnum.DOT,
                        new SqlIdentifierExprAST(table.getFullyQualifiedName()),
                        new SqlIdentifierExprAST(column.getColumnName()));
            }
            if (operand.getText().equals(column.toString()))
            {
                return operand;
            }
        }
        return new SqlExprAST(expression.toString());
    }

    private static SqlBinaryOpExprAST binary(SqlBinaryOpExprAST node, BinaryOprtTypeEnum operator,
            SqlExprAST left, SqlExprAST right)
    {
        node.setOperator(operator);
        node.setLeftExpr(left);
        node.setRightExpr(right);
        return node;
    }
}

/*
 * Part of the Oracle-on-H2 stand-in (see OracleOnH2Driver): rewrites Oracle's old outer joins
 * "where a.x = b.y(+)" into "from a left join b on a.x = b.y", in every SELECT of a statement
 * (unions, sub-queries), and reads the table of a hierarchical query "start with ... connect by ..."
 * through a recursive query (see connectByToRecursive). Parsing and printing are handed to JSqlParser.
 * SQL without "(+)" or CONNECT BY, or that JSqlParser can't read, is passed on unchanged.
 */
package standin.h2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.OldOracleJoinBinaryExpression;
import net.sf.jsqlparser.expression.operators.relational.SupportsOldOracleJoinSyntax;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;

public class OracleJoins
{
    private static final Pattern CONNECT_BY = Pattern.compile("(?i)\\bCONNECT\\s+BY\\b");

    public static String toAnsi(String sql)
    {
        if (sql == null || !sql.contains("(+)") && !CONNECT_BY.matcher(sql).find())
            return sql;
        try
        {
            Statement statement = CCJSqlParserUtil.parse(sql);
            if (!(statement instanceof Select))
                return sql;
            rewrite((Select) statement);
            return statement.toString();
        }
        catch (Exception ex)
        {
            return sql;
        }
    }

    private static void rewrite(Select select)
    {
        if (select.getWithItemsList() != null)
            for (WithItem with : select.getWithItemsList())
                rewrite(with.getSelect());
        if (select instanceof PlainSelect)
            rewritePlain((PlainSelect) select);
        else if (select instanceof SetOperationList)
            for (Select part : ((SetOperationList) select).getSelects())
                rewrite(part);
        else if (select instanceof ParenthesedSelect)
            rewrite(((ParenthesedSelect) select).getSelect());
    }

    /** 找出表达式中的子查询并改写 */
    private static void rewriteInside(Expression expression)
    {
        if (expression != null)
            expression.accept(new ExpressionVisitorAdapter()
            {
                public void visit(ParenthesedSelect select)
                {
                    rewrite(select);
                }

                public void visit(Select select)
                {
                    rewrite(select);
                }
            });
    }

    private static void rewritePlain(PlainSelect select)
    {
        List<FromItem> items = new ArrayList<FromItem>();
        if (select.getFromItem() != null)
            items.add(select.getFromItem());
        boolean onlyCommas = true;
        if (select.getJoins() != null)
            for (Join join : select.getJoins())
            {
                items.add(join.getFromItem());
                onlyCommas &= join.isSimple();
                for (Expression on : join.getOnExpressions())
                    rewriteInside(on);
            }
        for (FromItem item : items)
            if (item instanceof ParenthesedSelect)
                rewrite((ParenthesedSelect) item);
        if (select.getSelectItems() != null)
            for (SelectItem<?> item : select.getSelectItems())
                rewriteInside(item.getExpression());
        rewriteInside(select.getWhere());
        if (select.getOracleHierarchical() != null)
            connectByToRecursive(select);
        if (select.getWhere() == null || !onlyCommas)
            return;

        List<Expression> conditions = new ArrayList<Expression>();
        split(select.getWhere(), conditions);
        Map<String, List<Expression>> outer = new LinkedHashMap<String, List<Expression>>();
        List<Expression> rest = new ArrayList<Expression>();
        for (Expression condition : conditions)
        {
            String table = optionalTable(condition);
            if (table == null)
                rest.add(condition);
            else
            {
                ((OldOracleJoinBinaryExpression) condition).setOldOracleJoinSyntax(OldOracleJoinBinaryExpression.NO_ORACLE_JOIN);
                if (!outer.containsKey(table))
                    outer.put(table, new ArrayList<Expression>());
                outer.get(table).add(condition);
            }
        }
        if (outer.isEmpty())
            return;

        List<FromItem> inner = new ArrayList<FromItem>();
        Map<String, FromItem> optional = new LinkedHashMap<String, FromItem>();
        for (FromItem item : items)
        {
            String name = nameOf(item);
            if (name != null && outer.containsKey(name))
                optional.put(name, item);
            else
                inner.add(item);
        }
        if (inner.isEmpty() || optional.size() != outer.size())
            return;
        List<Join> joins = new ArrayList<Join>();
        for (int i = 1; i < inner.size(); i++)
        {
            Join join = new Join();
            join.setCross(true);
            join.setRightItem(inner.get(i));
            joins.add(join);
        }
        for (Map.Entry<String, FromItem> entry : inDependencyOrder(optional, outer, inner))
        {
            Join join = new Join();
            join.setLeft(true);
            join.setRightItem(entry.getValue());
            join.addOnExpression(and(outer.get(entry.getKey())));
            joins.add(join);
        }
        select.setFromItem(inner.get(0));
        select.setJoins(joins);
        select.setWhere(rest.isEmpty() ? null : and(rest));
    }

    /**
     * Reads the one FROM item T A of "select ... from T A where W start with S connect by [nocycle] C"
     * through H2's recursive query: PRIOR_ROWS holds, for every row of the tree, the values of C's
     * PRIOR expressions (PRIOR_1 ...) and the path of those values from its START WITH row. The rows
     * read are the rows of T A that meet S, then every row of T A joined to a PRIOR_ROWS row by C with
     * PRIOR x read as the parent's value, so a row reached along two paths is read twice, as in Oracle.
     * A row whose PRIOR values are already on its path is not reached again, as NOCYCLE has it (without
     * NOCYCLE Oracle reports such a loop as an error). W, the ORDER BY and the select list stay on the
     * block. A block with joins is left as it is.
     */
    private static void connectByToRecursive(PlainSelect select)
    {
        FromItem item = select.getFromItem();
        String name = item.getAlias() != null ? item.getAlias().getName()
                : item instanceof Table ? ((Table) item).getName() : null;
        if (name == null || (select.getJoins() != null && !select.getJoins().isEmpty()))
            return;
        OracleHierarchicalExpression tree = select.getOracleHierarchical();
        final List<String> prior = new ArrayList<String>();
        tree.getConnectExpression().accept(new ExpressionVisitorAdapter()
        {
            protected void visitBinaryExpression(BinaryExpression expression)
            {
                super.visitBinaryExpression(expression);
                if (!(expression instanceof SupportsOldOracleJoinSyntax))
                    return;
                SupportsOldOracleJoinSyntax comparison = (SupportsOldOracleJoinSyntax) expression;
                boolean left = comparison.getOraclePriorPosition() == SupportsOldOracleJoinSyntax.ORACLE_PRIOR_START;
                if (!left && comparison.getOraclePriorPosition() != SupportsOldOracleJoinSyntax.ORACLE_PRIOR_END)
                    return;
                String value = (left ? expression.getLeftExpression() : expression.getRightExpression()).toString();
                if (!prior.contains(value))
                    prior.add(value);
                Column parent = new Column(new Table("PRIOR_ROWS"), "PRIOR_" + (prior.indexOf(value) + 1));
                if (left)
                    expression.setLeftExpression(parent);
                else
                    expression.setRightExpression(parent);
                comparison.setOraclePriorPosition(SupportsOldOracleJoinSyntax.NO_ORACLE_PRIOR);
            }
        });
        if (prior.isEmpty())
            return;

        String columns = "";
        for (int i = 1; i <= prior.size(); i++)
            columns += "PRIOR_" + i + ", ";
        String values = String.join(", ", prior);
        String roots = item + " WHERE " + tree.getStartExpression();
        String children = item + " JOIN PRIOR_ROWS ON (" + tree.getConnectExpression()
                + ") AND NOT ARRAY_CONTAINS(PRIOR_ROWS.PRIOR_PATH, ARRAY[" + values + "])";
        String from = "SELECT * FROM (WITH RECURSIVE PRIOR_ROWS(" + columns + "PRIOR_PATH) AS (SELECT " + values
                + ", ARRAY[ARRAY[" + values + "]] FROM " + roots + " UNION ALL SELECT " + values
                + ", PRIOR_ROWS.PRIOR_PATH || ARRAY[ARRAY[" + values + "]] FROM " + children + ") SELECT " + name
                + ".* FROM " + roots + " UNION ALL SELECT " + name + ".* FROM " + children + ") " + name;
        try
        {
            select.setFromItem(((PlainSelect) CCJSqlParserUtil.parse(from)).getFromItem());
        }
        catch (JSQLParserException ex)
        {
            throw new IllegalArgumentException(ex);
        }
        select.setOracleHierarchical(null);
    }

    /**
     * The optional tables in an order where each one's join condition names only tables joined
     * before it ("a.x = b.y(+) and b.z = c.w(+)" joins b before c); FROM order where it allows.
     */
    private static List<Map.Entry<String, FromItem>> inDependencyOrder(Map<String, FromItem> optional,
            Map<String, List<Expression>> outer, List<FromItem> inner)
    {
        final java.util.Set<String> joined = new java.util.HashSet<String>();
        for (FromItem item : inner)
            joined.add(String.valueOf(nameOf(item)));
        List<Map.Entry<String, FromItem>> pending = new ArrayList<Map.Entry<String, FromItem>>(optional.entrySet());
        List<Map.Entry<String, FromItem>> ordered = new ArrayList<Map.Entry<String, FromItem>>();
        while (!pending.isEmpty())
        {
            Map.Entry<String, FromItem> next = pending.get(0);
            for (Map.Entry<String, FromItem> entry : pending)
            {
                final java.util.Set<String> named = new java.util.HashSet<String>();
                and(outer.get(entry.getKey())).accept(new ExpressionVisitorAdapter()
                {
                    public void visit(Column column)
                    {
                        if (column.getTable() != null)
                            named.add(column.getTable().getName().toUpperCase());
                    }
                });
                named.remove(entry.getKey());
                if (joined.containsAll(named))
                {
                    next = entry;
                    break;
                }
            }
            pending.remove(next);
            ordered.add(next);
            joined.add(next.getKey());
        }
        return ordered;
    }

    private static void split(Expression expression, List<Expression> conditions)
    {
        if (expression instanceof AndExpression)
        {
            split(((AndExpression) expression).getLeftExpression(), conditions);
            split(((AndExpression) expression).getRightExpression(), conditions);
        }
        else
            conditions.add(expression);
    }

    private static Expression and(List<Expression> conditions)
    {
        Expression result = conditions.get(0);
        for (int i = 1; i < conditions.size(); i++)
            result = new AndExpression(result, conditions.get(i));
        return result;
    }

    /** 带 (+) 的条件中可缺省一侧的表名（别名），大写；不是外连接条件时为 null */
    private static String optionalTable(Expression condition)
    {
        if (!(condition instanceof OldOracleJoinBinaryExpression))
            return null;
        OldOracleJoinBinaryExpression join = (OldOracleJoinBinaryExpression) condition;
        Expression side;
        if (join.getOldOracleJoinSyntax() == OldOracleJoinBinaryExpression.ORACLE_JOIN_RIGHT)
            side = join.getLeftExpression();
        else if (join.getOldOracleJoinSyntax() == OldOracleJoinBinaryExpression.ORACLE_JOIN_LEFT)
            side = join.getRightExpression();
        else
            return null;
        if (!(side instanceof Column) || ((Column) side).getTable() == null)
            return null;
        return ((Column) side).getTable().getName().toUpperCase();
    }

    private static String nameOf(FromItem item)
    {
        if (item.getAlias() != null)
            return item.getAlias().getName().toUpperCase();
        if (item instanceof Table)
            return ((Table) item).getName().toUpperCase();
        return null;
    }
}

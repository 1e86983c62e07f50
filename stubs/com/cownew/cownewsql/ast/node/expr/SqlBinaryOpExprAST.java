// Stand-in for the cownewsql library (com.cownew.cownewsql): a binary operator node (AND, OR, IN, NOT IN, ".").
package com.cownew.cownewsql.ast.node.expr;

import antlr.collections.AST;

import com.cownew.cownewsql.ast.node.enumdef.BinaryOprtTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * left operator right. The node's type is the operator's value (setOperator, or setType with the
 * value). As text, an OR under an AND is put in parentheses, and so is a node that stood in
 * parentheses in the parsed SQL.
 */
public class SqlBinaryOpExprAST extends SqlExprAST
{
    private SqlExprAST leftExpr;
    private SqlExprAST rightExpr;
    private boolean parenthesized;

    public SqlBinaryOpExprAST(AST ast)
    {
        if (ast != null)
        {
            initialize(ast);
        }
    }

    public BinaryOprtTypeEnum getOperator()
    {
        return BinaryOprtTypeEnum.getEnum(getType());
    }

    public void setOperator(BinaryOprtTypeEnum operator)
    {
        setType(operator.getValue());
    }

    public SqlExprAST getLeftExpr()
    {
        return leftExpr;
    }

    public void setLeftExpr(SqlExprAST leftExpr)
    {
        this.leftExpr = leftExpr;
    }

    public SqlExprAST getRightExpr()
    {
        return rightExpr;
    }

    public void setRightExpr(SqlExprAST rightExpr)
    {
        this.rightExpr = rightExpr;
    }

    /** Whether the node is written inside parentheses. */
    public void setParenthesized(boolean parenthesized)
    {
        this.parenthesized = parenthesized;
    }

    public boolean isParenthesized()
    {
        return parenthesized;
    }

    public List getChildASTList()
    {
        List children = new ArrayList();
        if (leftExpr != null)
        {
            children.add(leftExpr);
        }
        if (rightExpr != null)
        {
            children.add(rightExpr);
        }
        return children;
    }

    public String getText()
    {
        BinaryOprtTypeEnum operator = getOperator();
        if (operator == null)
        {
            throw new IllegalStateException("binary node without an operator: type " + getType());
        }
        String left = operandText(leftExpr, operator);
        String right = operandText(rightExpr, operator);
        String sql = operator == BinaryOprtTypeEnum.DOT ? left + "." + right
                : left + " " + operator.getSql() + " " + right;
        return parenthesized ? "(" + sql + ")" : sql;
    }

    private static String operandText(SqlExprAST operand, BinaryOprtTypeEnum operator)
    {
        if (operand == null)
        {
            throw new IllegalStateException("binary node " + operator.getSql() + " without an operand");
        }
        String text = operand.getText();
        if (operator == BinaryOprtTypeEnum.AND && operand instanceof SqlBinaryOpExprAST
                && ((SqlBinaryOpExprAST) operand).getOperator() == BinaryOprtTypeEnum.OR
                && !((SqlBinaryOpExprAST) operand).isParenthesized())
        {
            return "(" + text + ")";
        }
        return text;
    }
}

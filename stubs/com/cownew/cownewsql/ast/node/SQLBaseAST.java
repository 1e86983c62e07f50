// Stand-in for the cownewsql library (com.cownew.cownewsql): base class of its SQL syntax tree nodes.
package com.cownew.cownewsql.ast.node;

import antlr.CommonAST;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every node. getType() tells the node kind (for binary operators the value of
 * BinaryOprtTypeEnum), getText() and toString() give the node as SQL text.
 */
public class SQLBaseAST extends CommonAST
{
    // node kinds that are not binary operators (these never equal a BinaryOprtTypeEnum value)
    protected static final int TYPE_RAW_EXPR = 200;
    protected static final int TYPE_IDENTIFIER = 201;
    protected static final int TYPE_INT = 202;
    protected static final int TYPE_LIST = 203;
    protected static final int TYPE_QUERY = 204;
    protected static final int TYPE_TABLE_ITEM = 205;
    protected static final int TYPE_SUBQUERY_ITEM = 206;
    protected static final int TYPE_STATEMENTS = 207;
    protected static final int TYPE_STATEMENT = 208;
    protected static final int TYPE_SELECT_STATEMENT = 209;

    public SQLBaseAST()
    {
    }

    /** The node's children in order; a node without children gives an empty list. */
    public List getChildASTList()
    {
        return new ArrayList();
    }

    public String toString()
    {
        return getText();
    }
}

/*
 * Collects Nodes by id and links them into trees lazily. addNode only stores the node and marks
 * the structure dirty. getNode, getTopnodeById and orderby call link, which rebuilds every child
 * list from the parent ids while dirty. All public methods synchronize on the repository, so
 * linking never interleaves with additions.
 */
package com.dortavel.commons.navigator.node;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 节点仓库：收集 Node，按各节点的上级编号把它们连成树。
 * 节点可以按任意先后加入，取节点时才建立上下级关系；同一编号后加入的节点替换先加入的。
 */
public class NodeRepository
{
    /** 编号到节点，按加入的先后 */
    private Map nodes = new LinkedHashMap();
    /** 加入节点后尚未重新建立上下级关系 */
    private boolean dirty = false;
    /** 是否按编号给下级节点排序 */
    private boolean ordered = false;

    public NodeRepository()
    {
    }

    public synchronized void addNode(Node node)
    {
        // A repeated id replaces the old node but keeps the first insertion position, as
        // LinkedHashMap does on re-put.
        nodes.put(node.getId(), node);
        // Changing a node's parent id after adding it does not set dirty; the change shows only
        // after the next addNode or orderby.
        dirty = true;
    }

    /**
     * 按编号取节点
     * @return 没有此编号的节点时为 null
     */
    public synchronized Node getNode(String id)
    {
        link();
        return (Node) nodes.get(id);
    }

    /**
     * 取以指定编号的节点为顶的树
     * @return 树顶节点，其下级已连好；没有此编号的节点时为 null
     */
    public synchronized Node getTopnodeById(String id)
    {
        return getNode(id);
    }

    /**
     * 把每个节点的下级按编号排序：都是数字的编号按数值，否则按字符串。
     * 未调用时下级节点按加入的先后排列。
     */
    public synchronized void orderby()
    {
        // Ordering stays on for every later rebuild; forcing dirty re-sorts the existing lists
        // now.
        ordered = true;
        dirty = true;
        link();
    }

    /** 按上级编号重新建立上下级关系；上级不在仓库中或是自身的节点不挂到任何节点下 */
    private void link()
    {
        if (!dirty)
            return;
        // Clearing all lists first keeps a rebuild from retaining stale or duplicated children.
        for (Iterator it = nodes.values().iterator(); it.hasNext();)
            ((Node) it.next()).getChildren().clear();
        for (Iterator it = nodes.values().iterator(); it.hasNext();)
        {
            Node node = (Node) it.next();
            Node parent = node.getParentId() == null ? null : (Node) nodes.get(node.getParentId());
            // Nodes whose parent is absent or is the node itself stay unattached and act as roots.
            if (parent != null && parent != node)
                parent.getChildren().add(node);
        }
        if (ordered)
        {
            for (Iterator it = nodes.values().iterator(); it.hasNext();)
                Collections.sort(((Node) it.next()).getChildren(), ID_ORDER);
        }
        dirty = false;
    }

    /** 按编号比较：都是数字时按数值（先比长度），否则按字符串 */
    private static final Comparator ID_ORDER = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            String id1 = ((Node) o1).getId();
            String id2 = ((Node) o2).getId();
            // Null ids sort before all others, and two nulls compare equal.
            if (id1 == null || id2 == null)
                return id1 == null ? (id2 == null ? 0 : -1) : 1;
            if (isDigits(id1) && isDigits(id2))
            {
                String n1 = stripZeros(id1);
                String n2 = stripZeros(id2);
                // Once zeros are stripped, the longer digit string is the larger number, with no
                // parsing and no overflow: "9" sorts before "010". "007" and "7" compare equal and
                // keep their order, since the sort is stable.
                if (n1.length() != n2.length())
                    return n1.length() - n2.length();
                return n1.compareTo(n2);
            }
            return id1.compareTo(id2);
        }
    };

    private static boolean isDigits(String text)
    {
        // Empty ids count as non-numeric and fall back to string order.
        if (text.length() == 0)
            return false;
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (ch < '0' || ch > '9')
                return false;
        }
        return true;
    }

    private static String stripZeros(String digits)
    {
        int i = 0;
        // Stops one short of the end, so an all-zero id becomes "0", not empty.
        while (i < digits.length() - 1 && digits.charAt(i) == '0')
            i++;
        return digits.substring(i);
    }
}

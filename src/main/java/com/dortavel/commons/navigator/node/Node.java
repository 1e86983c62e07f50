/*
 * Tree node with an id, a parent id, a name, a url and a mutable list of direct children, which
 * NodeRepository fills from the parent ids. getProgeniture walks the subtree depth-first and
 * collects each descendant once, so cyclic data cannot loop forever.
 */
package com.dortavel.commons.navigator.node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 导航树（权限树、导航菜单树）上的一个节点：编号、上级编号、名称、链接地址和下级节点。
 * 上下级关系由 NodeRepository 根据上级编号建立。
 */
public class Node
{
    /** 节点编号 */
    private String id;
    /** 上级节点编号 */
    private String parentId;
    /** 节点名称 */
    private String name;
    /** 链接地址，可为空 */
    private String url;
    /** 直接下级节点 */
    private List children = new ArrayList();

    public Node()
    {
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getParentId()
    {
        return parentId;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /** 直接下级节点，元素为 Node */
    public List getChildren()
    {
        // Returns the live list, so changes made through it alter the tree; NodeRepository clears
        // and refills it on each relink.
        return children;
    }

    /**
     * 全部后代节点（下级、下级的下级……），不含自身，先深后广的顺序；
     * 数据中出现循环时每个节点只取一次。
     * @return Collection 元素为 Node
     */
    public Collection getProgeniture()
    {
        List result = new ArrayList();
        Set seen = new HashSet();
        seen.add(this);
        // Seeding seen with this node stops a cycle that leads back to the root from adding the
        // root itself.
        collect(this, result, seen);
        return result;
    }

    private static void collect(Node node, List result, Set seen)
    {
        for (int i = 0; i < node.children.size(); i++)
        {
            Node child = (Node) node.children.get(i);
            // seen compares nodes by identity, since Node does not override equals. For example, A
            // with children B (which has child C) and D yields B, C, D.
            if (seen.add(child))
            {
                result.add(child);
                collect(child, result, seen);
            }
        }
    }
}

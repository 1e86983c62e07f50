/*
 * A general tree node holding any value, a parent link and a child list that is created on first
 * use. setParent and setChild set both directions of the link together. dump prints a subtree with
 * two more spaces of indent per level.
 */
package com.dortavel.security.util;

import java.util.ArrayList;
import java.util.List;

public class TreeNode
{
    TreeNode parent;
    List children;
    Object value;

    public TreeNode(Object obj)
    {
        this.value = obj;
    }

    public TreeNode getParent()
    {
        return parent;
    }

    public void setParent(TreeNode parent)
    {
        // A null parent is ignored. Each call appends this node to the new parent's children again
        // and does not remove it from an earlier parent's list.
        if(parent!=null)
        {
            this.parent = parent;
            parent.setChild(this);
        }
    }

    public List getChilds()
    {
        return children;
    }
    /**
     * The list is stored as given; the parent links of the listed nodes are not set.
     */
    public void setChilds(List childs)
    {
        this.children = childs;
    }
    public void setChild(TreeNode child)
    {
        if(children == null)
        {
            children = new ArrayList();
        }
        child.parent = this;
        children.add(child);
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public String toString()
    {
        return "obj=" + value
              ;
    }

    public String toString(String prefix)
    {
        return prefix + this.toString();
    }

    public void dump(String prefix)
    {

        System.out.println(this.toString(prefix));
        TreeNode child;
       
        // A node with no child list prints only itself, and null entries are skipped.
        for (int i = 0;  (children!= null) &&i < children.size(); i++)
        {
            child = (TreeNode)children.get(i);
            if(child!=null)
            {
            	child.dump(prefix + "  ");
            }
        }
    }
    
   

    public static void main(String[] args)
    {
        TreeNode o1 = new TreeNode("1");
        TreeNode o21 = new TreeNode("21");
        TreeNode o22 = new TreeNode("22");

        TreeNode o211 = new TreeNode("o211");
        TreeNode o212 = new TreeNode("o212");
        o211.setParent(o21);
        o212.setParent(o21);

        o21.setParent(o1);
        o22.setParent(o1);

        o1.dump(" ");
    }
}

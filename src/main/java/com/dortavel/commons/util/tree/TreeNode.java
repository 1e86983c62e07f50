/*
 * Carries one node for TreeUtil.drawTree, which skips nodes with a null ID, groups the rest under
 * their parent ID in collection order, and turns the name, click action and open mode into a list
 * item. A node whose parent ID is null or equals its own ID is never drawn as a child, though it
 * can still be the root.
 */
package com.dortavel.commons.util.tree;

/**
 * TreeUtil 所画树上的一个节点：节点编号、上级节点编号、显示内容、点击动作和打开方式。
 * 同一编号可以出现多次（挂在不同的上级下）。
 */
public class TreeNode
{
    /** 节点编号 */
    private String id;
    /** 上级节点编号 */
    private String parentID;
    /** 显示内容，原样写入 HTML（可带 font 等标记） */
    private String idName;
    /**
     * 点击动作。以“javascript:”开头时，其后是写给链接的事件属性，
     * 如 onClick='go(\"1\");return false'，双引号按 JavaScript 字符串的写法转义；
     * 否则是链接地址。
     */
    private String jsText;
    /** 打开方式：S 本窗口，R 右侧框架，B 新窗口，T 顶层窗口，P 上层框架 */
    private String openMode;

    public TreeNode()
    {
    }

    public String getID()
    {
        return id;
    }

    public void setID(String id)
    {
        this.id = id;
    }

    public String getParentID()
    {
        return parentID;
    }

    public void setParentID(String parentID)
    {
        this.parentID = parentID;
    }

    public String getIDName()
    {
        return idName;
    }

    public void setIDName(String idName)
    {
        this.idName = idName;
    }

    public String getJSText()
    {
        return jsText;
    }

    public void setJSText(String jsText)
    {
        this.jsText = jsText;
    }

    public String getOpenMode()
    {
        return openMode;
    }

    /**
     * Matched ignoring case; null or any letter other than S, R, B, T or P gives a link with no
     * target attribute.
     */
    public void setOpenMode(String openMode)
    {
        this.openMode = openMode;
    }
}

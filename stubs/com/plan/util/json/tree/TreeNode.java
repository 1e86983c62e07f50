// Stand-in for the com.plan framework (an older framework of the platform): a node of a JSON tree.
package com.plan.util.json.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree node written as {id, text, iconCls, state, attributes, children}, the node format of
 * jQuery EasyUI trees. Properties without a value (no attributes, no children) are left out,
 * and so is the parent id.
 */
public class TreeNode
{
    private String id;
    private String text;
    private String iconCls;
    private String state;
    String parentId;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    final List<TreeNode> children = new ArrayList<TreeNode>();

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getIconCls()
    {
        return iconCls;
    }

    public void setIconCls(String iconCls)
    {
        this.iconCls = iconCls;
    }

    /** "open" or "closed". */
    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    /** The id of the parent node; not written to the JSON. */
    public String getParentId()
    {
        return parentId;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public void addAttribute(String name, String value)
    {
        attributes.put(name, value);
    }

    public Map<String, String> getAttributes()
    {
        return attributes.isEmpty() ? null : attributes;
    }

    public List<TreeNode> getChildren()
    {
        return children.isEmpty() ? null : children;
    }
}

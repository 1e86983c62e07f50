// Stand-in for the com.plan framework (an older framework of the platform): the nodes a JSON tree is built from.
package com.plan.util.json.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds nodes by id in the order they were added (a later node with the same id replaces the
 * earlier one). prepare() hangs every node under the node its parent id names.
 */
public class Repository
{
    private final Map<String, TreeNode> nodes = new LinkedHashMap<String, TreeNode>();

    public void addNode(TreeNode node)
    {
        nodes.put(node.getId(), node);
    }

    /** Links the nodes into trees: each node becomes a child of its parent, siblings in added order. */
    public void prepare()
    {
        for (TreeNode node : nodes.values())
        {
            node.children.clear();
        }
        for (TreeNode node : nodes.values())
        {
            TreeNode parent = node.parentId == null ? null : nodes.get(node.parentId);
            if (parent != null && parent != node)
            {
                parent.children.add(node);
            }
        }
    }

    /** The nodes directly under rootId (each carrying its own subtree after prepare()), in added order. */
    public List getTopnodes(String rootId)
    {
        List<TreeNode> top = new ArrayList<TreeNode>();
        for (TreeNode node : nodes.values())
        {
            if (rootId != null && rootId.equals(node.parentId) && !rootId.equals(node.getId()))
            {
                top.add(node);
            }
        }
        return top;
    }
}

package com.dortavel.security.extjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortavel.security.extjs.tree.JsonTreeNode;

import net.sf.json.JSONObject;

import org.junit.Test;

/** The ExtJS tree JSON of a node with children and leaves. */
public class JsonTreeNodeTest
{
    @Test
    public void treeBecomesNestedJsonWithLeavesMarked() throws Exception
    {
        JsonTreeNode root = new JsonTreeNode();
        root.setId("1");
        root.setText("市局 \"总部\"");
        JsonTreeNode child = new JsonTreeNode();
        child.setId("2");
        child.setText("办公室");
        root.addChildren(child);

        JSONObject json = JSONObject.fromObject(root.toString());
        assertEquals("市局 \"总部\"", json.getString("text"));
        JSONObject first = json.getJSONArray("children").getJSONObject(0);
        assertEquals("2", first.getString("id"));
        assertTrue(first.getBoolean("leaf"));
        assertTrue(!json.has("leaf") || !json.getBoolean("leaf"));
    }
}

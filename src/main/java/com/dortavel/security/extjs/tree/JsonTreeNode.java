/*
 * Builds an ExtJS tree from linked nodes and renders it to JSON on demand. Callers set id and text
 * on each node and attach children with addChildren. toString walks the subtree depth-first,
 * writing each node and then its children in order. An identity map of the nodes on the current
 * path cuts cycles, and quote escapes each string so the output stays valid JSON.
 */
package com.dortavel.security.extjs.tree;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * ExtJS 树的一个节点。toString() 得到该节点及其全部下级的 JSON，格式为 ExtJS TreeLoader 所读的
 * {"id":"1","text":"名称","children":[...]}，没有下级的节点为 {"id":"2","text":"名称","leaf":true}。
 */
public class JsonTreeNode
{
    private String id;
    private String text;
    /** 下级节点 */
    private List children = new ArrayList();

    public JsonTreeNode()
    {
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /** 加一个下级节点，按加入的先后排列 */
    public void addChildren(JsonTreeNode child)
    {
        // Neither null nor duplicates are checked; a node added twice is written twice, once per
        // entry.
        children.add(child);
    }

    /** 节点及其全部下级的 JSON；数据中出现循环时，已在上级路径中的节点不再往下写 */
    public String toString()
    {
        StringBuffer json = new StringBuffer();
        // IdentityHashMap compares by reference, so separate nodes with the same id and text are
        // not confused; only the very same object already on the path is skipped.
        write(json, new IdentityHashMap());
        return json.toString();
    }

    private void write(StringBuffer json, Map path)
    {
        // Marks this node as on the path before its children are examined, so a child pointing
        // back to it or to any ancestor is left out. For example, for A→B→A, A is written with
        // child B, and B is written as a leaf.
        path.put(this, this);
        json.append("{\"id\":");
        quote(json, id);
        json.append(",\"text\":");
        quote(json, text);
        List subs = new ArrayList();
        for (int i = 0; i < children.size(); i++)
        {
            if (!path.containsKey(children.get(i)))
                subs.add(children.get(i));
        }
        // A node is written as a leaf when all its children were skipped as well as when it has
        // none, so a cut cycle still yields a valid node.
        if (subs.isEmpty())
        {
            json.append(",\"leaf\":true");
        }
        else
        {
            json.append(",\"children\":[");
            for (int i = 0; i < subs.size(); i++)
            {
                if (i > 0)
                    json.append(',');
                ((JsonTreeNode) subs.get(i)).write(json, path);
            }
            json.append(']');
        }
        json.append('}');
        // Removing the node on the way out keeps only ancestors in the map, so a node shared by
        // two branches is written in full under both.
        path.remove(this);
    }

    /** 写 JSON 字符串，null 写作 null */
    private static void quote(StringBuffer json, String value)
    {
        if (value == null)
        {
            // A null id or text is written as the bare JSON literal null, without quotes.
            json.append("null");
            return;
        }
        json.append('"');
        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            switch (ch)
            {
                case '"':
                    json.append("\\\"");
                    break;
                case '\\':
                    json.append("\\\\");
                    break;
                case '\n':
                    json.append("\\n");
                    break;
                case '\r':
                    json.append("\\r");
                    break;
                case '\t':
                    json.append("\\t");
                    break;
                default:
                    if (ch < 0x20 || ch == '\u2028' || ch == '\u2029')
                    {
                        String hex = Integer.toHexString(ch);
                        json.append("\\u");
                        for (int k = hex.length(); k < 4; k++)
                            json.append('0');
                        json.append(hex);
                    }
                    else
                    {
                        json.append(ch);
                    }
            }
        }
        json.append('"');
    }
}

/*
 * Renders a Node tree as nested HTML lists with every node expanded. createXTree writes the outer
 * div and ul, then passes one shared buffer and an empty set to drawNode, which walks the tree
 * depth-first. drawNode adds its node to the set before drawing the children and removes it
 * afterwards. The set therefore holds only the current node and its ancestors. A child already on
 * that path is skipped, so cyclic data ends instead of recursing forever, while a node reached
 * under two different parents is still drawn under both.
 */
package com.dortavel.commons.navigator.xtree;

import com.dortavel.commons.util.TextUtil;

import com.dortavel.commons.navigator.node.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 把 Node 树画成 HTML 树（权限树、导航树）。
 * <p>
 * 输出不依赖脚本即可显示的嵌套列表，全部节点展开。有链接地址的节点写成指向该地址的链接；
 * 没有的写成单击调用页面函数 go(节点编号)、双击调用 dbGo(节点编号) 的链接，
 * 这两个函数由显示树的页面定义。
 * </p>
 */
public class XTreeUtil
{
    /**
     * Private so the class is used only through its static method.
     */
    private XTreeUtil()
    {
    }

    /**
     * 画出以 top 为顶的树
     * @param top 树顶节点，为 null 时得到空串
     * @return 树的 HTML
     */
    public static String createXTree(Node top)
    {
        if (top == null)
            return "";
        StringBuffer html = new StringBuffer();
        html.append("<div class=\"xtree\">\n<ul>\n");
        drawNode(html, top, new HashSet());
        html.append("</ul>\n</div>\n");
        return html.toString();
    }

    /** 画一个节点及其全部下级；path 是从树顶到当前节点，数据中出现循环时不再往下画 */
    private static void drawNode(StringBuffer html, Node node, Set path)
    {
        // A null id becomes the empty string, so the data-id attribute and the go/dbGo argument
        // stay well formed.
        String id = node.getId() == null ? "" : node.getId();
        html.append("<li data-id=\"").append(TextUtil.escapeHtml(id)).append("\">");
        String url = node.getUrl();
        // A url made only of whitespace counts as absent and falls back to the script link.
        if (url != null && url.trim().length() > 0)
        {
            html.append("<a href=\"").append(TextUtil.escapeHtml(url.trim())).append("\">");
        }
        else
        {
            // The id is first escaped for a single-quoted JavaScript string, then the whole
            // literal is HTML-escaped because it sits inside an attribute; id a'b becomes 'a\'b'
            // and then &#39;a\&#39;b&#39;.
            String arg = TextUtil.escapeHtml("'" + escapeJs(id) + "'");
            html.append("<a href=\"#\" onclick=\"go(").append(arg).append(");return false\" ondblclick=\"dbGo(")
                    .append(arg).append(");return false\">");
        }
        html.append(TextUtil.escapeHtml(node.getName() == null ? "" : node.getName())).append("</a>");
        path.add(node);
        // Children are collected first so that no empty nested ul is written when there are none
        // or all are already on the path.
        List subs = new ArrayList();
        for (int i = 0; i < node.getChildren().size(); i++)
        {
            Node child = (Node) node.getChildren().get(i);
            if (!path.contains(child))
                subs.add(child);
        }
        if (!subs.isEmpty())
        {
            html.append("\n<ul>\n");
            for (int i = 0; i < subs.size(); i++)
                drawNode(html, (Node) subs.get(i), path);
            html.append("</ul>\n");
        }
        path.remove(node);
        html.append("</li>\n");
    }

    /** 写进 JavaScript 单引号字符串时转义反斜杠和单引号 */
    private static String escapeJs(String text)
    {
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

}

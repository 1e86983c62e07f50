/*
 * Renders a collection of TreeNode objects as a fully expanded nested HTML list. drawTree first
 * files every child under its parent ID in one pass, then writes the optional script tags and an
 * outer div carrying the settings, then recurses through drawNode, which writes each li and calls
 * drawLink for its content. The settings are read only while drawTree runs, so setters must be
 * called before it. A path set shared by the recursion holds the IDs on the current branch, so
 * cycles in the data stop the descent.
 */
package com.dortavel.commons.util.tree;

import com.dortavel.commons.util.TextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 把一组 TreeNode 画成 HTML 树。
 * <p>
 * drawTree() 输出的是不依赖脚本即可显示的嵌套列表：每个节点一个 li，节点内容写在链接里，
 * 链接带节点的点击动作（见 TreeNode.setJSText）和打开方式；全部节点展开显示。
 * 设了脚本路径时在前面引入 treeDetectBrowser.js、treeMenu.js，
 * 图标、框架、保持状态、高亮等设置写成外层 div 的 data-* 属性，供 treeMenu.js 折叠、高亮时读取。
 * 字符型设置取 '1' 为开启，其它为关闭。
 * </p>
 */
public class TreeUtil
{
    /** 全部节点 */
    private Collection nodes;
    /** 根节点编号 */
    private String rootID;

    /**
     * Only the character '1' switches a flag on; '0', 'Y' or any other value leaves it off, and
     * each flag is copied unchanged into its data-* attribute.
     */
    private char useIcons = '0';
    private char useFrames = '0';
    private char perserveState = '0';
    private char highLight = '0';
    private String highLight_BG = "";
    private String iconPath = "";
    /**
     * When null or blank, the matching script tag is left out; the data-* attributes on the div
     * are written either way.
     */
    private String treeDetectBrowserJSPath;
    private String treeMenuJSPath;

    /**
     * @param nodes  TreeNode 集合，同一上级下的节点按集合中的先后显示
     * @param rootID 根节点编号。集合中有此编号的节点时从它画起；没有时，上级为此编号的节点作为顶层节点
     */
    public TreeUtil(Collection nodes, String rootID)
    {
        // A null collection becomes an empty list, so drawTree then writes just the wrapper div
        // with an empty ul.
        this.nodes = nodes == null ? new ArrayList() : nodes;
        this.rootID = rootID;
    }

    /** 是否在节点前显示图标（有下级的用 folder.gif，没有的用 doc.gif，取自图标路径） */
    public void setUseIcons(char useIcons)
    {
        this.useIcons = useIcons;
    }

    /** 树是否放在框架中：为 '1' 时打开方式 R 的链接打开到名为 basefrm 的框架 */
    public void setUseFrames(char useFrames)
    {
        this.useFrames = useFrames;
    }

    /** 是否在页面刷新后保持节点的展开状态（由 treeMenu.js 处理） */
    public void setPerserveState(char perserveState)
    {
        this.perserveState = perserveState;
    }

    /** 是否高亮显示选中的节点（由 treeMenu.js 处理） */
    public void setHighLight(char highLight)
    {
        this.highLight = highLight;
    }

    /** 高亮节点的背景色 */
    public void setHighLight_BG(String highLight_BG)
    {
        this.highLight_BG = highLight_BG;
    }

    /** 图标文件所在路径（相对于页面），以 / 结尾 */
    public void setIconPath(String iconPath)
    {
        this.iconPath = iconPath;
    }

    /** treeDetectBrowser.js 的路径（相对于页面） */
    public void setTreeDetectBrowserJSPath(String treeDetectBrowserJSPath)
    {
        this.treeDetectBrowserJSPath = treeDetectBrowserJSPath;
    }

    /** treeMenu.js 的路径（相对于页面） */
    public void setTreeMenuJSPath(String treeMenuJSPath)
    {
        this.treeMenuJSPath = treeMenuJSPath;
    }

    /**
     * 画树
     * @return 树的 HTML
     */
    public StringBuffer drawTree()
    {
        // 按上级编号归集下级节点，节点挂在自己下面（根节点的自关联）时不算作下级
        Map children = new LinkedHashMap();
        TreeNode root = null;
        for (Iterator it = nodes.iterator(); it.hasNext();)
        {
            TreeNode node = (TreeNode) it.next();
            if (node == null || node.getID() == null)
                continue;
            // Only the first node with the root ID is kept as the root, but every node, the root
            // included, is still filed under its parent below.
            if (root == null && node.getID().equals(rootID))
                root = node;
            // Nodes with a null parent, or a parent equal to their own ID, stay out of the child
            // map, so they are drawn only if they are the root.
            if (node.getParentID() == null || node.getParentID().equals(node.getID()))
                continue;
            // LinkedHashMap keys and ArrayList values keep collection order, which becomes the
            // sibling order in the HTML.
            List list = (List) children.get(node.getParentID());
            if (list == null)
            {
                list = new ArrayList();
                children.put(node.getParentID(), list);
            }
            list.add(node);
        }

        StringBuffer html = new StringBuffer();
        if (!isEmpty(treeDetectBrowserJSPath))
            html.append("<script type=\"text/javascript\" src=\"").append(TextUtil.escapeHtml(treeDetectBrowserJSPath))
                    .append("\"></script>\n");
        if (!isEmpty(treeMenuJSPath))
            html.append("<script type=\"text/javascript\" src=\"").append(TextUtil.escapeHtml(treeMenuJSPath))
                    .append("\"></script>\n");
        html.append("<div class=\"tree\"");
        html.append(" data-use-icons=\"").append(useIcons).append("\"");
        html.append(" data-use-frames=\"").append(useFrames).append("\"");
        html.append(" data-preserve-state=\"").append(perserveState).append("\"");
        html.append(" data-highlight=\"").append(highLight).append("\"");
        html.append(" data-highlight-bg=\"").append(TextUtil.escapeHtml(highLight_BG)).append("\"");
        html.append(" data-icon-path=\"").append(TextUtil.escapeHtml(iconPath)).append("\">\n");
        html.append("<ul>\n");
        // One set serves the whole recursion: drawNode adds an ID on entry and removes it on exit,
        // so the set holds exactly the IDs on the current branch.
        Set path = new HashSet();
        if (root != null)
        {
            drawNode(html, root, children, path);
        }
        else
        {
            // With no node carrying rootID, the nodes whose parent is rootID become the top items;
            // for rootID "0" with A (parent 0) and B (parent A), A is drawn at the top with B
            // nested, and with no such nodes the ul stays empty.
            List tops = (List) children.get(rootID);
            for (int i = 0; tops != null && i < tops.size(); i++)
                drawNode(html, (TreeNode) tops.get(i), children, path);
        }
        html.append("</ul>\n");
        html.append("</div>\n");
        return html;
    }

    /**
     * 画一个节点及其全部下级。path 是从根到当前节点的编号，数据中出现循环时不再往下画
     */
    private void drawNode(StringBuffer html, TreeNode node, Map children, Set path)
    {
        // The ID goes in before the children are filtered, so a child with the same ID as this
        // node is dropped too; for data A→B→A, drawing B sees path {A, B} and skips its child A.
        path.add(node.getID());
        // 已在上级路径中的下级不再画，避免循环
        List subs = new ArrayList();
        List all = (List) children.get(node.getID());
        for (int i = 0; all != null && i < all.size(); i++)
        {
            TreeNode sub = (TreeNode) all.get(i);
            if (!path.contains(sub.getID()))
                subs.add(sub);
        }
        html.append("<li data-id=\"").append(TextUtil.escapeHtml(node.getID())).append("\">");
        if (useIcons == '1')
        {
            // The icon follows the filtered list, so a node whose only children close a cycle gets
            // doc.gif instead of folder.gif.
            html.append("<img src=\"").append(TextUtil.escapeHtml(iconPath)).append(subs.isEmpty() ? "doc.gif" : "folder.gif")
                    .append("\" alt=\"\"/> ");
        }
        drawLink(html, node);
        if (!subs.isEmpty())
        {
            html.append("\n<ul>\n");
            for (int i = 0; i < subs.size(); i++)
                drawNode(html, (TreeNode) subs.get(i), children, path);
            html.append("</ul>\n");
        }
        html.append("</li>\n");
        // Removing the ID on the way out lets the same ID be drawn again under another parent
        // elsewhere in the tree.
        path.remove(node.getID());
    }

    /** 节点内容：有点击动作时写成链接，没有时写成文字 */
    private void drawLink(StringBuffer html, TreeNode node)
    {
        // A null name is written as empty text; in both branches the name is appended without
        // escaping.
        String name = node.getIDName() == null ? "" : node.getIDName();
        String js = node.getJSText();
        if (isEmpty(js))
        {
            html.append("<span>").append(name).append("</span>");
            return;
        }
        // The prefix test ignores case over the 11 characters of "javascript:"; javascript:
        // onClick='go(\"1\")' becomes <a href="#" onClick='go("1")'>, and the open mode is not
        // used on this branch.
        if (js.regionMatches(true, 0, "javascript:", 0, 11))
        {
            // 动作是事件属性，按 JavaScript 字符串的写法去掉转义后写进链接
            html.append("<a href=\"#\" ").append(unescapeJs(js.substring(11).trim())).append(">");
        }
        else
        {
            html.append("<a href=\"").append(TextUtil.escapeHtml(js)).append("\"");
            String target = getTarget(node.getOpenMode());
            if (target != null)
                html.append(" target=\"").append(target).append("\"");
            html.append(">");
        }
        html.append(name).append("</a>");
    }

    /** 打开方式对应的链接目标 */
    private String getTarget(String openMode)
    {
        // R maps to the basefrm frame only when useFrames is '1'; otherwise this returns null and
        // the link gets no target attribute.
        if ("R".equalsIgnoreCase(openMode))
            return useFrames == '1' ? "basefrm" : null;
        if ("B".equalsIgnoreCase(openMode))
            return "_blank";
        if ("T".equalsIgnoreCase(openMode))
            return "_top";
        if ("P".equalsIgnoreCase(openMode))
            return "_parent";
        if ("S".equalsIgnoreCase(openMode))
            return "_self";
        return null;
    }

    /** 去掉 JavaScript 字符串中的转义：\" 为 "，\' 为 '，\\ 为 \ */
    private static String unescapeJs(String text)
    {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            // A backslash at the end, or before any character other than a quote or backslash, is
            // kept as written; \"a\\b\" becomes "a\b".
            if (ch == '\\' && i + 1 < text.length())
            {
                char next = text.charAt(i + 1);
                if (next == '"' || next == '\'' || next == '\\')
                {
                    sb.append(next);
                    i++;
                    continue;
                }
            }
            sb.append(ch);
        }
        return sb.toString();
    }


    private static boolean isEmpty(String text)
    {
        return text == null || text.trim().length() == 0;
    }
}

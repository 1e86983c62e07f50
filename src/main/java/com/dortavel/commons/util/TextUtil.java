/*
 * Null-tolerant text helpers for building HTML and SQL fragments. split is a thin array wrapper
 * over splitToList, and toDbInString builds on split to quote each part. escapeHtml is used by the
 * list, tree and drop-down builders for every text they place in markup.
 */
package com.dortavel.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本处理工具。
 */
public class TextUtil
{
    /** null、空串或只有空白时为真 */
    public static boolean isEmpty(String text)
    {
        return text == null || text.trim().length() == 0;
    }

    /** 集合各元素以逗号连接；集合为空时为 null，放进 in (...) 仍是合法且不匹配任何行的 SQL */
    public static String convert2Str(Collection c)
    {
        // The result is the four-letter text null, not a Java null.
        if (c == null || c.isEmpty())
            return "null";
        StringBuilder text = new StringBuilder();
        for (Object item : c)
            text.append(text.length() > 0 ? "," : "").append(item);
        return text.toString();
    }

    public static String replace(String text, String from, String to)
    {
        // Every literal occurrence is replaced; a null text stays null.
        return text == null ? null : text.replace(from, to);
    }

    public static String replaceIgnoreCase(String text, String from, String to)
    {
        if (text == null)
            return null;
        // from is quoted so regex characters in it match literally, and to is quoted so $ and \
        // are inserted as written; replacing "a.b" in "A.B x" with "$1" gives "$1 x".
        return Pattern.compile(Pattern.quote(from), Pattern.CASE_INSENSITIVE).matcher(text)
                .replaceAll(Matcher.quoteReplacement(to));
    }

    /** 按分隔符拆分，去掉各段两端空白，略去空段 */
    public static String[] split(String text, String separator)
    {
        List<String> list = splitToList(text, separator);
        return list.toArray(new String[list.size()]);
    }

    public static List<String> splitToList(String text, String separator)
    {
        List<String> list = new ArrayList<String>();
        if (text == null)
            return list;
        // The separator is quoted so "." or "|" split literally; " a, ,b " split on "," gives [a,
        // b].
        for (String part : text.split(Pattern.quote(separator)))
            if (part.trim().length() > 0)
                list.add(part.trim());
        return list;
    }

    /** 写入 HTML 时转义 &amp;、&lt;、&gt;、双引号、单引号；null 为空串 */
    public static String escapeHtml(String text)
    {
        if (text == null)
            return "";
        // & must be replaced first; otherwise the entities made by the later steps would be
        // escaped again, turning &lt; into &amp;lt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /** 逗号分隔的值转为 SQL in 子句中的字符串列表：'a','b' */
    public static String toDbInString(String values)
    {
        StringBuilder text = new StringBuilder();
        for (String value : split(values, ","))
            text.append(text.length() > 0 ? "," : "").append('\'').append(value.replace("'", "''")).append('\'');
        return text.toString();
    }
}

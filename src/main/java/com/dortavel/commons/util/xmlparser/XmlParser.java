package com.dortavel.commons.util.xmlparser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * 按元素名和取值查找 XML 文件中的元素。
 */
public class XmlParser
{
    private XmlParser()
    {
    }

    /**
     * 查找文件中所有名为 nodeName、文本（去掉首尾空白）等于 value 的元素，返回它们的文本。
     * 例如 systemSecurity.xml 中 &lt;permission&gt;&lt;permCode&gt;A&lt;/permCode&gt;...&lt;/permission&gt;，
     * getNodeListValue(路径, "permCode", "A") 得到 ["A"]，没有此权限编码时得到空列表。
     * @param path     文件路径，可以是 URL.getPath() 得到的带 %xx 编码的路径
     * @param nodeName 元素名
     * @param value    要找的文本；为 null 时返回所有名为 nodeName 的元素的文本
     * @return List 元素为 String，按文件中的先后
     * @throws DocumentException 文件不存在或不是合法的 XML
     */
    public static List getNodeListValue(String path, String nodeName, String value) throws DocumentException
    {
        Document doc = XmlUtil.parseXMLToDoc(path);
        List result = new ArrayList();
        collect(doc.getRootElement(), nodeName, value == null ? null : value.trim(), result);
        return result;
    }

    private static void collect(Element element, String nodeName, String value, List result)
    {
        if (element.getName().equals(nodeName))
        {
            String text = element.getTextTrim();
            if (value == null || value.equals(text))
                result.add(text);
        }
        for (Iterator it = element.elementIterator(); it.hasNext();)
            collect((Element) it.next(), nodeName, value, result);
    }
}

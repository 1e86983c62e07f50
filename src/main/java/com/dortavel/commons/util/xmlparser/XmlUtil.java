package com.dortavel.commons.util.xmlparser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * XML 文件的读写工具（基于 dom4j）。
 * 读文件时不解析外部实体和外部 DTD。
 */
public class XmlUtil
{
    private XmlUtil()
    {
    }

    /**
     * 读取 XML 文件
     * @param path 文件路径，可以是 URL.getPath() 得到的带 %xx 编码的路径
     * @return 文档
     * @throws DocumentException 文件不存在或不是合法的 XML
     */
    public static Document parseXMLToDoc(String path) throws DocumentException
    {
        SAXReader reader = SAXReader.createDefault();
        return reader.read(toFile(path));
    }

    /**
     * 把文档写入文件（UTF-8，缩进格式），文件已存在时覆盖，所在目录不存在时先建目录
     * @param doc  文档
     * @param path 文件路径
     * @throws IOException 写文件出错
     */
    public static void serializeToXML(Document doc, String path) throws IOException
    {
        File file = new File(path);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists())
            dir.mkdirs();
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");
        OutputStream out = new FileOutputStream(file);
        try
        {
            XMLWriter writer = new XMLWriter(out, format);
            writer.write(doc);
            writer.flush();
        }
        finally
        {
            out.close();
        }
    }

    /**
     * 读取一组同名节点的值。在 XML 文件中找出所有名为 parentName 的元素下名为 nodeName 的子元素，
     * 每个子元素的值放进一个 Map：它的各个属性（属性名到属性值），以及它的各个子元素（元素名到去掉首尾空白的文本，
     * 与属性同名时取子元素的）。例如 sso.xml：
     * <pre>
     * &lt;sso&gt;
     *   &lt;ssoSource&gt;
     *     &lt;default appContext="/oa" appLoginAction="/ssoLogin.do" appLogoutAction="/ssoLogout.do"/&gt;
     *     &lt;default&gt;
     *       &lt;appContext&gt;/mail&lt;/appContext&gt;
     *       &lt;appLoginAction&gt;/login.do&lt;/appLoginAction&gt;
     *     &lt;/default&gt;
     *   &lt;/ssoSource&gt;
     * &lt;/sso&gt;
     * </pre>
     * getNodeListValues(路径, "ssoSource", "default") 得到两个 Map，按文件中的先后。
     * @param path       文件路径，可以是 URL.getPath() 得到的带 %xx 编码的路径
     * @param parentName 上级元素名
     * @param nodeName   要读取的元素名
     * @return List 元素为 Map，没有匹配的元素时为空列表
     * @throws DocumentException 文件不存在或不是合法的 XML
     */
    public static List getNodeListValues(String path, String parentName, String nodeName) throws DocumentException
    {
        Document doc = parseXMLToDoc(path);
        List result = new ArrayList();
        collectNodeValues(doc.getRootElement(), parentName, nodeName, result);
        return result;
    }

    /** 从 element 起逐层查找名为 parentName 的元素，收集其下名为 nodeName 的子元素的值 */
    private static void collectNodeValues(Element element, String parentName, String nodeName, List result)
    {
        for (Iterator it = element.elementIterator(); it.hasNext();)
        {
            Element child = (Element) it.next();
            if (element.getName().equals(parentName) && child.getName().equals(nodeName))
                result.add(toMap(child));
            collectNodeValues(child, parentName, nodeName, result);
        }
    }

    /** 元素的属性和子元素文本 */
    private static Map toMap(Element element)
    {
        Map map = new LinkedHashMap();
        for (Iterator it = element.attributeIterator(); it.hasNext();)
        {
            Attribute attr = (Attribute) it.next();
            map.put(attr.getName(), attr.getValue());
        }
        for (Iterator it = element.elementIterator(); it.hasNext();)
        {
            Element child = (Element) it.next();
            map.put(child.getName(), child.getTextTrim());
        }
        return map;
    }

    /**
     * 要读取的文件。路径指向的文件不存在而路径中有 %xx 编码时（如 URL.getPath() 对空格、中文的编码），
     * 改用按 UTF-8 解码后的路径（解码后的文件存在时）。
     */
    static File toFile(String path)
    {
        File file = new File(path);
        if (!file.exists() && path.indexOf('%') >= 0)
        {
            try
            {
                File decoded = new File(URLDecoder.decode(path.replace("+", "%2B"), "UTF-8"));
                if (decoded.exists())
                    return decoded;
            }
            catch (UnsupportedEncodingException ex)
            {
                // UTF-8 总是支持的
            }
            catch (IllegalArgumentException ex)
            {
                // 不是合法的 %xx 编码，按原路径处理
            }
        }
        return file;
    }
}

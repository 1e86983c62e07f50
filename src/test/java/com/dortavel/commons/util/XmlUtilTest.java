/*
 * Builds a small sso.xml-like document in memory, writes it to a temporary file with XmlUtil, then
 * reads it back two ways: as a dom4j document and as one map per matching element.
 */
package com.dortavel.commons.util;

import static org.junit.Assert.assertEquals;

import com.dortavel.commons.util.xmlparser.XmlUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

/** XML written by XmlUtil reads back the same, and sso.xml-style node lists come back as maps. */
public class XmlUtilTest
{
    @Test
    public void writtenDocumentReadsBackWithItsNodeValues() throws Exception
    {
        Document doc = DocumentHelper.createDocument();
        Element source = doc.addElement("sso").addElement("ssoSource");
        // The non-ASCII text checks that the UTF-8 written by serializeToXML decodes back
        // unchanged.
        source.addElement("default").addAttribute("appContext", "/oa").addElement("appLogoutAction").addText("/退出.do");
        source.addElement("default").addAttribute("appContext", "/mail");
        File file = File.createTempFile("xmlutil", ".xml");
        file.deleteOnExit();
        XmlUtil.serializeToXML(doc, file.getPath());

        assertEquals("/退出.do", XmlUtil.parseXMLToDoc(file.getPath()).selectSingleNode("//appLogoutAction").getText());
        List list = XmlUtil.getNodeListValues(file.getPath(), "ssoSource", "default");
        assertEquals(2, list.size());
        assertEquals("/oa", ((Map) list.get(0)).get("appContext"));
        // The first map holds both an attribute and a child element's text, because toMap merges
        // the two into one map.
        assertEquals("/退出.do", ((Map) list.get(0)).get("appLogoutAction"));
        assertEquals("/mail", ((Map) list.get(1)).get("appContext"));
    }
}
